package com.ixtavio.overseas.ad.third.api

import android.util.TypedValue
import com.ixtavio.ad.overseas.base.utils.ScreenUtil
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.cmn.base.AppManager

/**
 * Description: 使用GoogleIconAdLayout对象时，可以设置 该对象，设置样式
 */
data class IconAdsDisplayParam constructor (
    var iconAdInnerCardSize: AdCardSize? = AdCardSize(50.dp2px(), 50.dp2px(), 12.dp2px()), //内层icon样式, 高度=宽度，圆角12dp
    var iconAdOutCardSize: AdCardSize? = AdCardSize(50.dp2px(), 50.dp2px(), 12.dp2px()), //外层icon样式, 高度=宽度，圆角12dp
    var rootCardSize: AdCardSize? = AdCardSize(66.dp2px(), -1, -1), //最外层样式
    var adChoicesPlacement: Int = ThirdAdParams.ADCHOICES_BOTTOM_RIGHT,

    /**标题样式**/
    var titleTextColor: Int = Integer.MAX_VALUE,
    var titleTextSize: Float = 12f,
    var titleTextSizeUnit: Int = TypedValue.COMPLEX_UNIT_SP,
    var titleMarginTop: Int = ScreenUtil.dp2px(AppManager.getInstance().context, 6),
)
