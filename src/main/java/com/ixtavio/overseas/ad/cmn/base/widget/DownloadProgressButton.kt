/*
 * The call-to-action button of the template ads. As a normal button it is a plain TextView. Once
 * setIsNormal(false) is called it draws its own rounded background by state: normal (0), downloading
 * (1) and paused (2) show the download progress as a filled part over the progress background,
 * finished (3) uses the finish colours. The text colour follows the state: over the filled part the
 * cover colour, else the not-cover colour.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.ixtavio.overseas.ad.cmn.base.R

/**
 * Every setter stores its value and calls refresh, which recolours the text and asks for a redraw;
 * onDraw then paints the state's background before TextView draws the text over it.
 */
class DownloadProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Any other state value is coloured and drawn like STATE_NORMAL by the else branches below.
     */
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_PAUSE = 2
        const val STATE_FINISH = 3
    }

    /**
     * The paint and rect are reused by every onDraw call so that drawing allocates nothing.
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgRect = RectF()

    /**
     * While true, refresh leaves the text colour alone and onDraw paints no background, so the
     * view acts as a plain TextView.
     */
    private var isNormal = true
    private var state = STATE_NORMAL
    private var progress = 0f

    private var backgroundColorNormal = Color.parseColor("#FF2F7BFF")
    private var backgroundColorFinish = Color.parseColor("#FF2F7BFF")
    private var progressBackgroundColor = Color.parseColor("#FFD5E3FF")
    private var progressBackgroundSecondColor = Color.parseColor("#FF2F7BFF")
    private var textColorNormal = Color.WHITE
    private var textColorFinish = Color.WHITE
    private var textCoverColor = Color.WHITE
    private var textNotCoverColor = Color.parseColor("#FF1B4DB3")

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    fun setIsNormal(normal: Boolean) {
        isNormal = normal
        refresh()
    }

    fun setState(state: Int) {
        this.state = state
        refresh()
    }

    /** Download progress in percent, 0 to 100. */
    fun setProgress(progress: Float) {
        // Keeps the clip width inside the view: 120 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        refresh()
    }

    fun setCurrentText(text: CharSequence?) {
        // A null text is shown as empty.
        this.text = text ?: ""
    }

    fun setProgressText(text: String?, progress: Float) {
        // Only builds the label and leaves the drawn bar alone: "Downloading " with 42.7 shows
        // "Downloading 42%", since toInt truncates toward zero.
        setCurrentText("${text.orEmpty()}${progress.toInt()}%")
    }

    fun setCurrentResume() {
        setCurrentText(context.getString(R.string.ad_download_resume))
    }

    fun setCurrentTextOpen() {
        setCurrentText(context.getString(R.string.ad_download_open))
    }

    fun setCurrentInstalling() {
        setCurrentText(context.getString(R.string.ad_download_installing))
    }

    /**
     * Colour setters take visible effect only after setIsNormal(false).
     */
    fun setBackgroundColorNormal(color: Int) {
        backgroundColorNormal = color
        refresh()
    }

    fun setBackgroundColorFinish(color: Int) {
        backgroundColorFinish = color
        refresh()
    }

    fun setProgressBackgroundColor(color: Int) {
        progressBackgroundColor = color
        refresh()
    }

    fun setProgressBackgroundSecondColor(color: Int) {
        progressBackgroundSecondColor = color
        refresh()
    }

    fun setTextColorNormal(color: Int) {
        textColorNormal = color
        refresh()
    }

    fun setTextColorFinish(color: Int) {
        textColorFinish = color
        refresh()
    }

    fun setTextCoverColor(color: Int) {
        textCoverColor = color
        refresh()
    }

    fun setTextNotCoverColor(color: Int) {
        textNotCoverColor = color
        refresh()
    }

    private fun refresh() {
        if (!isNormal) {
            setTextColor(
                when (state) {
                    // The text is centred, so from 50 percent on the fill reaches under it: 49.9
                    // gives the not-cover colour, 50 the cover colour.
                    STATE_DOWNLOADING, STATE_PAUSE -> if (progress >= 50f) textCoverColor else textNotCoverColor
                    STATE_FINISH -> textColorFinish
                    else -> textColorNormal
                }
            )
        }
        // Redraws in either mode, so switching back to normal also removes the custom background.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isNormal) {
            // Half the height gives round ends: a 40 px tall button gets radius 20.
            val radius = height / 2f
            bgRect.set(0f, 0f, width.toFloat(), height.toFloat())
            when (state) {
                STATE_DOWNLOADING, STATE_PAUSE -> {
                    bgPaint.color = progressBackgroundColor
                    canvas.drawRoundRect(bgRect, radius, radius, bgPaint)
                    canvas.save()
                    // The same rounded rect is drawn again but clipped to the filled width,
                    // keeping the round left end: width 200 at 30 percent fills 60 px. restore
                    // drops the clip before the text is drawn.
                    canvas.clipRect(0f, 0f, width * progress / 100f, height.toFloat())
                    bgPaint.color = progressBackgroundSecondColor
                    canvas.drawRoundRect(bgRect, radius, radius, bgPaint)
                    canvas.restore()
                }
                STATE_FINISH -> {
                    bgPaint.color = backgroundColorFinish
                    canvas.drawRoundRect(bgRect, radius, radius, bgPaint)
                }
                else -> {
                    bgPaint.color = backgroundColorNormal
                    canvas.drawRoundRect(bgRect, radius, radius, bgPaint)
                }
            }
        }
        // Called last so the text lies on top of the painted background.
        super.onDraw(canvas)
    }
}
