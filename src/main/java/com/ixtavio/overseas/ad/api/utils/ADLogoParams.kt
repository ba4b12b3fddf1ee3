/*
 * Holds the settings that ADLogoTvHelper.setAdLogoTvInfo reads to fill an ad-label TextView.
 * Because the constructor is private, instances come only from the nested Builder. Builder starts
 * each field at a default and lets chained setters overwrite fields in any order. build copies the
 * current values into a new instance whose fields are all read-only, so one Builder can produce
 * several instances.
 */
package com.ixtavio.overseas.ad.api.utils

import android.view.View

class ADLogoParams{

    val channel: Int
    val erId: String?
    val url: String?
    val content: String?
    val type: Int
    val onlyShowInRussia: Boolean
    val dialogLocationTag: Int
    /**
     * Applied to the label only outside the compliance path; a null value leaves any listener
     * already on the view in place.
     */
    val onClickListener: View.OnClickListener?

    private constructor(content: String?, channel: Int, onlyShowInRussia: Boolean,
                        erId: String?, url: String?, type: Int, dialogLocationTag: Int, onClickListener:  View.OnClickListener?) {
        this.channel = channel
        this.content = content;
        this.erId = erId
        this.url = url
        this.type = type
        this.onlyShowInRussia = onlyShowInRussia
        this.dialogLocationTag = dialogLocationTag
        this.onClickListener = onClickListener
    }

    class Builder {
        private var channel = 0
        private var content: String? = ""
        private var onClickListener: View.OnClickListener? = null
        /**
         * Defaults to letting the compliance dialog compute its own position; it is read only when
         * the compliance path handles the view.
         */
        private var dialogLocationTag: Int = ComplianceInfoCheckHelper.CALCULATE_DIALOG_LOCATION
        private var onlyShowInRussia = false
        private var erId: String? = null
        private var url: String? = null
        /**
         * ADLogoTvHelper logs this value without branching on it.
         */
        private var type = ADLogoTvHelper.TYPE_ALL

        fun setChannel(channel : Int) = apply { this.channel = channel }
        fun setContent(content: String?) = apply { this.content = content }
        fun setDialogLocationTag(dialogLocationTag: Int) = apply { this.dialogLocationTag = dialogLocationTag }
        fun setOnlyShowInRussia(onlyShowInRussia: Boolean) = apply { this.onlyShowInRussia = onlyShowInRussia }
        fun setErId(erId: String?) = apply { this.erId = erId  }
        fun setUrl(url: String?) = apply { this.url = url }
        fun setType(type: Int) = apply { this.type = type }
        fun setOnClickListener(onClickListener: View.OnClickListener) = apply { this.onClickListener = onClickListener }

        fun build() = ADLogoParams(content, channel, onlyShowInRussia, erId, url, type, dialogLocationTag, onClickListener)
    }
}
