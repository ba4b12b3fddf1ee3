package com.ixtavio.overseas.ad.biz.mix.interapi.vast

import android.util.Xml
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

/**
 * The parts of an inline VAST response that the player uses: the media file, the click-through address, the
 * skip offset and the tracking addresses (impression, click, error and the linear events by name).
 */
internal class VastAd {
    var mediaUrl: String? = null
    var clickThrough: String? = null
    /** Skip offset in ms, or -1 when the ad can't be skipped. */
    var skipOffsetMs = -1L
    /** Skip offset as a share of the duration (0..1), or -1. */
    var skipOffsetPercent = -1f
    val impressions = mutableListOf<String>()
    val clickTrackings = mutableListOf<String>()
    val errors = mutableListOf<String>()
    val trackings = mutableMapOf<String, MutableList<String>>()

    fun tracking(event: String): List<String> = trackings[event] ?: emptyList()

    fun skipOffsetMs(durationMs: Int): Long = when {
        skipOffsetMs >= 0 -> skipOffsetMs
        skipOffsetPercent >= 0 && durationMs > 0 -> (durationMs * skipOffsetPercent).toLong()
        else -> -1L
    }

    companion object {

        /** The ad of [xml]; throws when it is no VAST or names no media file. */
        fun parse(xml: String?): VastAd {
            require(!xml.isNullOrBlank()) { "empty VAST response" }
            val ad = VastAd()
            var mediaType: String? = null
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var event = parser.eventType
            var isVast = false
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "VAST" -> isVast = true
                        "Linear" -> parser.getAttributeValue(null, "skipoffset")?.let { ad.parseSkipOffset(it) }
                        "Impression" -> ad.impressions.addText(parser.nextText())
                        "Error" -> ad.errors.addText(parser.nextText())
                        "ClickThrough" -> ad.clickThrough = parser.nextText().trim().ifEmpty { null }
                        "ClickTracking" -> ad.clickTrackings.addText(parser.nextText())
                        "Tracking" -> {
                            val name = parser.getAttributeValue(null, "event") ?: ""
                            ad.trackings.getOrPut(name) { mutableListOf() }.addText(parser.nextText())
                        }
                        "MediaFile" -> {
                            val type = parser.getAttributeValue(null, "type")
                            val url = parser.nextText().trim()
                            // the first MP4 file wins, else the first file of any type
                            if (url.isNotEmpty() && (ad.mediaUrl == null || (mediaType != "video/mp4" && type == "video/mp4"))) {
                                ad.mediaUrl = url
                                mediaType = type
                            }
                        }
                    }
                }
                event = parser.next()
            }
            require(isVast) { "not a VAST document" }
            require(!ad.mediaUrl.isNullOrEmpty()) { "no MediaFile in VAST" }
            return ad
        }

        private fun MutableList<String>.addText(text: String?) {
            text?.trim()?.takeIf { it.isNotEmpty() }?.let { add(it) }
        }
    }

    /** "HH:MM:SS(.mmm)" or "n%". */
    private fun parseSkipOffset(value: String) {
        val v = value.trim()
        try {
            if (v.endsWith("%")) {
                skipOffsetPercent = v.dropLast(1).toFloat() / 100f
            } else {
                val parts = v.split(":")
                if (parts.size == 3) {
                    skipOffsetMs = ((parts[0].toLong() * 3600 + parts[1].toLong() * 60) * 1000 +
                            (parts[2].toDouble() * 1000).toLong())
                }
            }
        } catch (e: NumberFormatException) {
            skipOffsetMs = -1L
            skipOffsetPercent = -1f
        }
    }
}
