/*
 * Keeps the Activity and presenter given at construction for subclasses to share, and implements
 * no IWebWidget method itself.
 */
package com.ixtavio.ad.overseas.base.webview.widget;

import android.app.Activity;

import com.ixtavio.ad.overseas.base.webview.presenter.IWebPresenter;

public abstract class BaseWebWidget implements IWebWidget{
    protected Activity mActivity;
    protected IWebPresenter mIWebPresenter;

	public BaseWebWidget(Activity activity, IWebPresenter iWebPresenter) {
        mActivity = activity;
        mIWebPresenter = iWebPresenter;
    }



}
