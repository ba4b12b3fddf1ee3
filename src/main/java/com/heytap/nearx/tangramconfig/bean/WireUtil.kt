/*
 * Extension helpers for Wire protobuf code: element-wise redaction of lists and of map values, and
 * a loop that reads a message's fields by tag.
 */
package com.heytap.nearx.tangramconfig.bean

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import okio.ByteString

internal inline fun <T> List<T>.redactElements(adapter: ProtoAdapter<T>): List<T> = map {
    adapter.redact(it)
}

internal inline fun <K, V> Map<K, V>.redactElements(adapter: ProtoAdapter<V>): Map<K, V> = map {
    Pair(it.key, adapter.redact(it.value))
}.toMap()

/**
 * Reads between beginMessage and endMessage and calls tagHandler for each field until nextTag
 * returns -1.
 */
internal inline fun ProtoReader.forEachTag(tagHandler: (tag: Int) -> Any): ByteString {
    val token = beginMessage()
    var tag = nextTag()
    while (tag != -1) {
        tagHandler(tag)
        tag = nextTag()
    }
    endMessage(token)
    return ByteString.EMPTY
}

internal fun ProtoReader.readUnknownField(tag: Int) {

}
