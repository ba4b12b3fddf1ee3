/*
 * Supplies the Route-Data header value, which is always empty. The context is ignored.
 */
package com.ixtavio.ad.overseas.base.cmn.ext;

import android.content.Context;

/**
 * 请求头 Route-Data 的取值：本 SDK 不带路由数据，为空串
 */
public final class RouteDataTool {

    public static String getRouteDataValue(Context context) {
        return StringTool.DEFAULT_EMPTY_STRING;
    }
}
