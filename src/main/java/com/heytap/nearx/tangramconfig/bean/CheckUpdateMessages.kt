/*
 * The check-update protocol of the config server, hand-written in Wire 4 style (com.squareup.wire).
 * Field tags (the stand-in server standin.ConfigEndpoint uses the same):
 *   BatchCheckUpdateConfigRequest  1 product (repeated CheckUpdateConfigRequest), 2 common_system_condition
 *   CheckUpdateConfigRequest       1 product_id, 2 item (repeated CheckUpdateConfigItem), 3 system_condition,
 *                                  4 req_id, 5 custom_params (map), 6 product_version
 *   CheckUpdateConfigItem          1 config_code, 2 version, 3 config_version
 *   SystemCondition                1 adg_model, 2 build_number, 3 channel_id, 4 package_name, 5 preview,
 *                                  6 region_code, 7 version_code, 8 platform_os_version, 9 platform_android_version,
 *                                  10 version_name, 11 resolution_width, 12 resolution_height, 13 imei
 *   CommonSystemCondition          1 duid, 2 ouid, 3 guid, 4 model, 5 platform_brand, 6 android_version, 7 os_version
 *   BatchCheckUpdateConfigResponse 1 error_code, 2 product (repeated CheckUpdateConfigResponse)
 *   CheckUpdateConfigResponse      1 product_id, 2 product_max_version, 3 item (repeated UpdateConfigItem)
 *   UpdateConfigItem               1 config_code, 2 version, 3 url, 4 type, 5 config_version, 6 content
 */
package com.heytap.nearx.tangramconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import kotlin.reflect.KClass

/**
 * Base for every adapter in this file. Wire's encodeWithTag writes a length prefix from
 * encodedSize before the body, so a nested message is encoded once into a scratch Buffer here to
 * measure it and again into the output.
 */
internal abstract class MessageAdapter<M : Any>(type: KClass<M>) : ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type) {
    /**
     * The Buffer's Long size is narrowed to Int.
     */
    override fun encodedSize(value: M): Int = Buffer().also { encode(ProtoWriter(it), value) }.size.toInt()

    /**
     * Redaction returns the value unchanged, so no field of these messages is treated as
     * sensitive.
     */
    override fun redact(value: M): M = value
}

/**
 * File-private shorthands for Wire's string and int32 adapters, used by every message below.
 */
private val STRING = ProtoAdapter.STRING
private val INT32 = ProtoAdapter.INT32

/**
 * A plain data class rather than a Wire Message. It keeps no unknown fields: the bytes that
 * forEachTag returns are ignored, so unrecognised tags are read and dropped.
 */
data class BatchCheckUpdateConfigRequest(
    val product: List<CheckUpdateConfigRequest> = emptyList(),
    val common_system_condition: CommonSystemCondition? = null
) {
    /**
     * Callers add to product directly. build() takes a toList() snapshot, so items added to the
     * builder afterwards do not reach a built request.
     */
    class Builder {
        @JvmField
        val product: MutableList<CheckUpdateConfigRequest> = mutableListOf()
        @JvmField
        var common_system_condition: CommonSystemCondition? = null

        fun common_system_condition(value: CommonSystemCondition?) = apply { common_system_condition = value }

        fun build() = BatchCheckUpdateConfigRequest(product.toList(), common_system_condition)
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BatchCheckUpdateConfigRequest> =
            object : MessageAdapter<BatchCheckUpdateConfigRequest>(BatchCheckUpdateConfigRequest::class) {
                override fun encode(writer: ProtoWriter, value: BatchCheckUpdateConfigRequest) {
                    // Each request is written as its own tag-1 record, and an empty list writes
                    // nothing.
                    CheckUpdateConfigRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.product)
                    // encodeWithTag skips a null value, so an absent condition leaves tag 2 out
                    // entirely.
                    CommonSystemCondition.ADAPTER.encodeWithTag(writer, 2, value.common_system_condition)
                }

                override fun decode(reader: ProtoReader): BatchCheckUpdateConfigRequest {
                    val builder = Builder()
                    reader.forEachTag { tag ->
                        when (tag) {
                            // Every tag-1 record appends one request, in wire order.
                            1 -> builder.product.add(CheckUpdateConfigRequest.ADAPTER.decode(reader))
                            // If tag 2 appears more than once, the last decoded condition replaces
                            // the earlier ones rather than being merged.
                            2 -> builder.common_system_condition = CommonSystemCondition.ADAPTER.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return builder.build()
                }
            }
    }
}

/**
 * Nullable fields separate "unset" from zero. A null product_version writes no tag 6, while 0 is
 * written as tag 6 with value 0; this differs from Data, which omits identity values.
 */
data class CheckUpdateConfigRequest(
    val product_id: String? = null,
    val item: List<CheckUpdateConfigItem> = emptyList(),
    val system_condition: SystemCondition? = null,
    val req_id: String? = null,
    val custom_params: Map<String, String> = emptyMap(),
    val product_version: Int? = null
) {
    /**
     * custom_params has no chained setter; callers put entries into the map directly. build()
     * passes item through as given but snapshots custom_params with toMap().
     */
    class Builder {
        @JvmField
        var product_id: String? = null
        @JvmField
        var item: List<CheckUpdateConfigItem> = emptyList()
        @JvmField
        var system_condition: SystemCondition? = null
        @JvmField
        var req_id: String? = null
        @JvmField
        val custom_params: MutableMap<String, String> = mutableMapOf()
        @JvmField
        var product_version: Int? = null

        fun product_id(value: String?) = apply { product_id = value }
        /**
         * Replaces the whole list; it does not append to it.
         */
        fun item(value: List<CheckUpdateConfigItem>) = apply { item = value }
        fun system_condition(value: SystemCondition?) = apply { system_condition = value }
        fun req_id(value: String?) = apply { req_id = value }
        fun product_version(value: Int?) = apply { product_version = value }

        fun build() = CheckUpdateConfigRequest(product_id, item, system_condition, req_id, custom_params.toMap(), product_version)
    }

    companion object {
        /**
         * Each map entry is encoded as its own tag-5 record.
         */
        private val CUSTOM_PARAMS = ProtoAdapter.newMapAdapter(STRING, STRING)

        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> =
            object : MessageAdapter<CheckUpdateConfigRequest>(CheckUpdateConfigRequest::class) {
                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                    STRING.encodeWithTag(writer, 1, value.product_id)
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item)
                    SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                    STRING.encodeWithTag(writer, 4, value.req_id)
                    CUSTOM_PARAMS.encodeWithTag(writer, 5, value.custom_params)
                    INT32.encodeWithTag(writer, 6, value.product_version)
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                    val builder = Builder()
                    // Items are gathered here and set once at the end, because the builder's item
                    // property is a read-only list that can only be replaced.
                    val items = mutableListOf<CheckUpdateConfigItem>()
                    reader.forEachTag { tag ->
                        when (tag) {
                            1 -> builder.product_id = STRING.decode(reader)
                            2 -> items.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                            3 -> builder.system_condition = SystemCondition.ADAPTER.decode(reader)
                            4 -> builder.req_id = STRING.decode(reader)
                            // Entries from repeated tag-5 records are merged, and a later
                            // duplicate key overwrites the earlier value.
                            5 -> builder.custom_params.putAll(CUSTOM_PARAMS.decode(reader))
                            6 -> builder.product_version = INT32.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // items becomes the request's list through builder.item and build().
                    return builder.item(items).build()
                }
            }
    }
}

/**
 * version (tag 2) and config_version (tag 3) are separate wire fields, and either may be null
 * independently.
 */
data class CheckUpdateConfigItem(
    val config_code: String? = null,
    val version: Int? = null,
    val config_version: Int? = null
) {
    /**
     * The chained setters and the public fields set the same values.
     */
    class Builder {
        @JvmField
        var config_code: String? = null
        @JvmField
        var version: Int? = null
        @JvmField
        var config_version: Int? = null

        fun config_code(value: String?) = apply { config_code = value }
        fun version(value: Int?) = apply { version = value }
        fun config_version(value: Int?) = apply { config_version = value }

        fun build() = CheckUpdateConfigItem(config_code, version, config_version)
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> =
            object : MessageAdapter<CheckUpdateConfigItem>(CheckUpdateConfigItem::class) {
                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                    STRING.encodeWithTag(writer, 1, value.config_code)
                    INT32.encodeWithTag(writer, 2, value.version)
                    INT32.encodeWithTag(writer, 3, value.config_version)
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                    val builder = Builder()
                    reader.forEachTag { tag ->
                        when (tag) {
                            1 -> builder.config_code = STRING.decode(reader)
                            2 -> builder.version = INT32.decode(reader)
                            3 -> builder.config_version = INT32.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return builder.build()
                }
            }
    }
}

/**
 * Tags 1 to 13 follow the constructor order. A null field writes nothing.
 */
data class SystemCondition(
    val adg_model: String? = null,
    val build_number: String? = null,
    val channel_id: String? = null,
    val package_name: String? = null,
    val preview: Int? = null,
    val region_code: String? = null,
    val version_code: Int? = null,
    val platform_os_version: String? = null,
    val platform_android_version: String? = null,
    val version_name: String? = null,
    val resolution_width: Int? = null,
    val resolution_height: Int? = null,
    val imei: String? = null
) {
    /**
     * Only fields 1 to 9 have chained setters. version_name, resolution_width, resolution_height
     * and imei are set through their public fields.
     */
    class Builder {
        @JvmField
        var adg_model: String? = null
        @JvmField
        var build_number: String? = null
        @JvmField
        var channel_id: String? = null
        @JvmField
        var package_name: String? = null
        @JvmField
        var preview: Int? = null
        @JvmField
        var region_code: String? = null
        @JvmField
        var version_code: Int? = null
        @JvmField
        var platform_os_version: String? = null
        @JvmField
        var platform_android_version: String? = null
        @JvmField
        var version_name: String? = null
        @JvmField
        var resolution_width: Int? = null
        @JvmField
        var resolution_height: Int? = null
        @JvmField
        var imei: String? = null

        fun adg_model(value: String?) = apply { adg_model = value }
        fun build_number(value: String?) = apply { build_number = value }
        fun channel_id(value: String?) = apply { channel_id = value }
        fun package_name(value: String?) = apply { package_name = value }
        fun preview(value: Int?) = apply { preview = value }
        fun region_code(value: String?) = apply { region_code = value }
        fun version_code(value: Int?) = apply { version_code = value }
        fun platform_os_version(value: String?) = apply { platform_os_version = value }
        fun platform_android_version(value: String?) = apply { platform_android_version = value }

        fun build() = SystemCondition(
            adg_model, build_number, channel_id, package_name, preview, region_code, version_code,
            platform_os_version, platform_android_version, version_name, resolution_width, resolution_height, imei
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> = object : MessageAdapter<SystemCondition>(SystemCondition::class) {
            // Fields are written in tag order. decode accepts them in any order.
            override fun encode(writer: ProtoWriter, value: SystemCondition) {
                STRING.encodeWithTag(writer, 1, value.adg_model)
                STRING.encodeWithTag(writer, 2, value.build_number)
                STRING.encodeWithTag(writer, 3, value.channel_id)
                STRING.encodeWithTag(writer, 4, value.package_name)
                INT32.encodeWithTag(writer, 5, value.preview)
                STRING.encodeWithTag(writer, 6, value.region_code)
                INT32.encodeWithTag(writer, 7, value.version_code)
                STRING.encodeWithTag(writer, 8, value.platform_os_version)
                STRING.encodeWithTag(writer, 9, value.platform_android_version)
                STRING.encodeWithTag(writer, 10, value.version_name)
                INT32.encodeWithTag(writer, 11, value.resolution_width)
                INT32.encodeWithTag(writer, 12, value.resolution_height)
                STRING.encodeWithTag(writer, 13, value.imei)
            }

            // If a tag repeats, the last occurrence overwrites the builder field. Unknown tags are
            // read and dropped.
            override fun decode(reader: ProtoReader): SystemCondition {
                val b = Builder()
                reader.forEachTag { tag ->
                    when (tag) {
                        1 -> b.adg_model = STRING.decode(reader)
                        2 -> b.build_number = STRING.decode(reader)
                        3 -> b.channel_id = STRING.decode(reader)
                        4 -> b.package_name = STRING.decode(reader)
                        5 -> b.preview = INT32.decode(reader)
                        6 -> b.region_code = STRING.decode(reader)
                        7 -> b.version_code = INT32.decode(reader)
                        8 -> b.platform_os_version = STRING.decode(reader)
                        9 -> b.platform_android_version = STRING.decode(reader)
                        10 -> b.version_name = STRING.decode(reader)
                        11 -> b.resolution_width = INT32.decode(reader)
                        12 -> b.resolution_height = INT32.decode(reader)
                        13 -> b.imei = STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return b.build()
            }
        }
    }
}

/**
 * Device identifiers and platform strings, sent once per batch request under tag 2.
 */
data class CommonSystemCondition(
    val duid: String? = null,
    val ouid: String? = null,
    val guid: String? = null,
    val model: String? = null,
    val platform_brand: String? = null,
    val android_version: String? = null,
    val os_version: String? = null
) {
    /**
     * This builder has no chained setters, so every field is assigned through its public property.
     */
    class Builder {
        @JvmField
        var duid: String? = null
        @JvmField
        var ouid: String? = null
        @JvmField
        var guid: String? = null
        @JvmField
        var model: String? = null
        @JvmField
        var platform_brand: String? = null
        @JvmField
        var android_version: String? = null
        @JvmField
        var os_version: String? = null

        fun build() = CommonSystemCondition(duid, ouid, guid, model, platform_brand, android_version, os_version)
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CommonSystemCondition> =
            object : MessageAdapter<CommonSystemCondition>(CommonSystemCondition::class) {
                override fun encode(writer: ProtoWriter, value: CommonSystemCondition) {
                    STRING.encodeWithTag(writer, 1, value.duid)
                    STRING.encodeWithTag(writer, 2, value.ouid)
                    STRING.encodeWithTag(writer, 3, value.guid)
                    STRING.encodeWithTag(writer, 4, value.model)
                    STRING.encodeWithTag(writer, 5, value.platform_brand)
                    STRING.encodeWithTag(writer, 6, value.android_version)
                    STRING.encodeWithTag(writer, 7, value.os_version)
                }

                // If a tag repeats, the last occurrence wins. Unknown tags are skipped.
                override fun decode(reader: ProtoReader): CommonSystemCondition {
                    val b = Builder()
                    reader.forEachTag { tag ->
                        when (tag) {
                            1 -> b.duid = STRING.decode(reader)
                            2 -> b.ouid = STRING.decode(reader)
                            3 -> b.guid = STRING.decode(reader)
                            4 -> b.model = STRING.decode(reader)
                            5 -> b.platform_brand = STRING.decode(reader)
                            6 -> b.android_version = STRING.decode(reader)
                            7 -> b.os_version = STRING.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return b.build()
                }
            }
    }
}

/**
 * error_code stays null when tag 1 is absent, so "not sent" remains distinguishable from an
 * explicit 0.
 */
data class BatchCheckUpdateConfigResponse(
    val error_code: Int? = null,
    val product: List<CheckUpdateConfigResponse> = emptyList()
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BatchCheckUpdateConfigResponse> =
            object : MessageAdapter<BatchCheckUpdateConfigResponse>(BatchCheckUpdateConfigResponse::class) {
                override fun encode(writer: ProtoWriter, value: BatchCheckUpdateConfigResponse) {
                    INT32.encodeWithTag(writer, 1, value.error_code)
                    CheckUpdateConfigResponse.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.product)
                }

                // There is no builder here; the fields collect in locals and the response is built
                // once the message ends.
                override fun decode(reader: ProtoReader): BatchCheckUpdateConfigResponse {
                    var errorCode: Int? = null
                    val product = mutableListOf<CheckUpdateConfigResponse>()
                    reader.forEachTag { tag ->
                        when (tag) {
                            1 -> errorCode = INT32.decode(reader)
                            // Each tag-2 record appends one per-product response, in wire order.
                            2 -> product.add(CheckUpdateConfigResponse.ADAPTER.decode(reader))
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return BatchCheckUpdateConfigResponse(errorCode, product)
                }
            }
    }
}

/**
 * One product's answer: its id, its highest version and the config items to update.
 */
data class CheckUpdateConfigResponse(
    val product_id: String? = null,
    val product_max_version: Int? = null,
    val item: List<UpdateConfigItem> = emptyList()
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> =
            object : MessageAdapter<CheckUpdateConfigResponse>(CheckUpdateConfigResponse::class) {
                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                    STRING.encodeWithTag(writer, 1, value.product_id)
                    INT32.encodeWithTag(writer, 2, value.product_max_version)
                    UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.item)
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                    var productId: String? = null
                    var maxVersion: Int? = null
                    val item = mutableListOf<UpdateConfigItem>()
                    reader.forEachTag { tag ->
                        when (tag) {
                            1 -> productId = STRING.decode(reader)
                            2 -> maxVersion = INT32.decode(reader)
                            // Each tag-3 record appends one item, in wire order.
                            3 -> item.add(UpdateConfigItem.ADAPTER.decode(reader))
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return CheckUpdateConfigResponse(productId, maxVersion, item)
                }
            }
    }
}

/**
 * url (tag 3) and content (tag 6) are independent fields, so an item may carry either, both or
 * neither.
 */
data class UpdateConfigItem(
    val config_code: String? = null,
    val version: Int? = null,
    val url: String? = null,
    val type: Int? = null,
    val config_version: Int? = null,
    val content: ByteString? = null
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = object : MessageAdapter<UpdateConfigItem>(UpdateConfigItem::class) {
            override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                STRING.encodeWithTag(writer, 1, value.config_code)
                INT32.encodeWithTag(writer, 2, value.version)
                STRING.encodeWithTag(writer, 3, value.url)
                INT32.encodeWithTag(writer, 4, value.type)
                INT32.encodeWithTag(writer, 5, value.config_version)
                ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.content)
            }

            override fun decode(reader: ProtoReader): UpdateConfigItem {
                // Slot index is the tag minus 1, so tag 1 fills v[0] (config_code) and tag 4 fills
                // v[3] (type). The casts below hold only because each slot is filled by a single
                // branch of one type.
                val v = arrayOfNulls<Any>(6)
                reader.forEachTag { tag ->
                    when (tag) {
                        // String fields: tag 1 is config_code in v[0] and tag 3 is url in v[2].
                        1, 3 -> v[tag - 1] = STRING.decode(reader)
                        // Int fields: tag 2 is version in v[1], tag 4 is type in v[3] and tag 5 is
                        // config_version in v[4]. A repeated tag overwrites its slot.
                        2, 4, 5 -> v[tag - 1] = INT32.decode(reader)
                        // The content bytes are decoded as a ByteString into the last slot.
                        6 -> v[5] = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A slot that no tag filled stays null, so a field missing from the wire becomes
                // null.
                return UpdateConfigItem(
                    v[0] as String?, v[1] as Int?, v[2] as String?, v[3] as Int?, v[4] as Int?, v[5] as ByteString?
                )
            }
        }
    }
}
