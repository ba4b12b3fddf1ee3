/*
 * Holds the click, video and jump details of one monitoring event, filled in through a chained
 * Builder and copied into read-only properties when build() runs. Callers set only the values they
 * know: unset numbers stay 0, and unset strings and the URL list stay null. Later changes to the
 * Builder do not affect an event already built, except that the content URL list is shared by
 * reference.
 */
package com.ixtavio.ad.overseas.base.utils

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils
 */
open class MonitorTrackEvent private constructor(builder: Builder) {

    /**
     * Each property reads its matching Builder field once, at construction; mClickPosType comes
     * from mClickPositionType.
     */
    val mVideoPlayedTime: Int = builder.mVideoPlayedTime
    val mClickDownX: Int = builder.mClickDownX
    val mClickDownY: Int = builder.mClickDownY
    val mClickUpX: Int = builder.mClickUpX
    val mClickUpY: Int = builder.mClickUpY
    val mClickPosType: String? = builder.mClickPositionType
    val mClickResultType: String? = builder.mClickResultType
    val mClickAdIndex: Int = builder.mClickAdIndex
    val mActSource: String? = builder.mActSource
    val mJumpRet: String? = builder.mJumpRet
    val mContentUrls: List<String>? = builder.mContentUrls

    /**
     * Every setter assigns one field and returns the same Builder, so calls can be chained before
     * build().
     */
    class Builder {
        var mVideoPlayedTime: Int = 0                   // 视频播放时长
        var mClickDownX: Int = 0                        // 点击按下时 x 坐标
        var mClickDownY: Int = 0                        // 点击按下时 y 坐标
        var mClickUpX: Int = 0                          // 点击松开时 x 坐标
        var mClickUpY: Int = 0                          // 点击松开时 y 坐标

        var mClickPositionType: String? = null               // 广告点击位置
        var mClickResultType: String? = null                 // 点击结果类型
        var mClickAdIndex: Int = 0                      // 如果是互动广告点击的子素材index
        var mActSource: String? = null                       // 跳转来源, actSource
        var mJumpRet: String? = null
        var mContentUrls: List<String>? = null

        fun setVideoPlayedTime(videoPlayTime: Int): Builder {
            mVideoPlayedTime = videoPlayTime
            return this
        }

        fun setClickDownX(clickDownX: Int): Builder {
            mClickDownX = clickDownX
            return this
        }

        fun setClickDownY(clickDownY: Int): Builder {
            mClickDownY = clickDownY
            return this
        }

        fun setClickUpX(clickUpX: Int): Builder {
            mClickUpX = clickUpX
            return this
        }

        fun setClickUpY(clickUpY: Int): Builder {
            mClickUpY = clickUpY
            return this
        }

        fun setClickPositionType(clickPositionType: String): Builder {
            this.mClickPositionType = clickPositionType
            return this
        }

        fun setClickResultType(clickResultType: String): Builder {
            this.mClickResultType = clickResultType
            return this
        }

        fun setClickAdIndex(clickAdIndex: Int): Builder {
            this.mClickAdIndex = clickAdIndex
            return this
        }

        fun setActSource(actSource: String): Builder {
            this.mActSource = actSource
            return this
        }

        fun setJumpRet(jumpRet: String): Builder {
            this.mJumpRet = jumpRet
            return this
        }

        /**
         * The list is stored as passed, untrimmed and not copied, so the event sees any later
         * changes made to a mutable list.
         */
        fun setContentUrls(contentUrls: List<String>): Builder {
            StringBuilder().let {
                for (i in contentUrls.indices) {
                    it.append(contentUrls[i].trim())
                    if (i < contentUrls.size - 1) {
                        it.append(",")
                    }
                }
            }
            this.mContentUrls = contentUrls
            return this
        }

        /**
         * Can be called more than once; each call snapshots the current field values into a new
         * event.
         */
        fun build(): MonitorTrackEvent {
            return MonitorTrackEvent(this)
        }
    }
}
