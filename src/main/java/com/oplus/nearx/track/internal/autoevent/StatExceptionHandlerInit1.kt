/*
 * Turns a stored exception record into a tracked crash event. The entity's fields are copied into
 * a JSON object and sent through the tracker for the entity's own module ID. The call is then
 * logged, and true is returned so the caller treats the exception as handled.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.ExceptionAdapter
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.db.ExceptionEntity
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONObject

internal class StatExceptionHandlerInit1 : ExceptionAdapter() {

    override fun recordException(entity: ExceptionEntity): Boolean {
        // The event type and name begin with a literal dollar sign, escaped so Kotlin does not
        // read them as string templates.
        TrackApi.getInstance(entity.moduleId).track("\$preset_event", "\$app_crash",JSONObject().also {
            TrackParseUtil.convertToJsonByTrackField(entity, it)
        })
        logger.d("TrackCrash", "recordException----->" + entity.exception)
        return true //对异常已处理
    }

}
