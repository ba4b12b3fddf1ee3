/*
 * Names the ad area a click landed on by integer code and maps raw codes back to areas, falling
 * back to CLICK_AREA_OTHER for unknown input.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class ClickArea (val value:Int){
    CLICK_AREA_TITLE(1),
    CLICK_AREA_PIC(2),
    CLICK_AREA_CTA_BUTTON(3),
    CLICK_AREA_AD_LOGO(4),
    CLICK_AREA_ADVERTISER(5),
    CLICK_AREA_OTHER(6),
    CLICK_AREA_ICON(7),
    CLICK_AREA_DESC(8),
    CLICK_AREA_MORE_BUTTON(9),
    CLICK_AREA_VIDEO(10);

    companion object{
        @JvmStatic
        fun fromValue(value:Int?): ClickArea {
            enumValues<ClickArea>().forEach {
                if(it.value==value){
                    return it
                }
            }
            return CLICK_AREA_OTHER
        }

        @JvmStatic
        fun fromValue(value:String?): ClickArea {
            enumValues<ClickArea>().forEach {
                if(it.value.toString()==value){
                    return it
                }
            }
            return CLICK_AREA_OTHER
        }
    }
}
