/*
 * Abstract factory that creates a template ad view from a context and attributes.
 */
package com.ixtavio.overseas.ad.api.template;

import android.content.Context;

public abstract class AbstractTemplateViewFactory {

    public abstract ITemplateAdView createTemplateView(Context context, TemplateAdViewAttributes attributes);
}
