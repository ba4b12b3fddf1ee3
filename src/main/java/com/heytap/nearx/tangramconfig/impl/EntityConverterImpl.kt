/*
 * Turns stored CoreEntity rows into values of a requested Java type, and rewrites query maps from
 * field names to the entity's dataN column keys. For a String, or a primitive or boxed numeric or
 * boolean target, convert parses data1 directly. Any other class is built by reflection:
 * convertToObj creates the object and fills each FieldIndex-annotated field from its dataN column
 * through convertToBase. convertQuery reads the same annotations in the other direction. Instances
 * come from the two companion factories, and reflection errors are logged rather than thrown.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * Converts one CoreEntity to a value of the target type, which decides every branch in convert and
 * convertQuery.
 */
class EntityConverterImpl<T>(
    val type: Type,
    val annotations: Array<out Annotation>,
    val cloudConfigCtrl: TangramConfigCtrl
) : EntityConverter<CoreEntity, T?>, QueryConverter {

    /**
     * The when compares type to Class objects. Kotlin's Int::class.java is the primitive int and
     * javaObjectType is java.lang.Integer, so both kinds of declaration match. For example, with
     * data1 "42" and type Int the result is 42, while "4x" gives null.
     */
    override fun convert(value: CoreEntity): T? {
        return when (type) {
            // A String target gets data1 unchanged, with no parsing.
            String::class.java -> value.data1 as T
            Short::class.java, Short::class.javaObjectType -> value.data1.toShortOrNull() as T
            Int::class.java, Int::class.javaObjectType -> value.data1.toIntOrNull() as T
            Long::class.java, Long::class.javaObjectType -> value.data1.toLongOrNull() as T
            Float::class.java, Float::class.javaObjectType -> value.data1.toFloatOrNull() as T
            Double::class.java, Double::class.javaObjectType -> value.data1.toDoubleOrNull() as T
            // toBoolean is true only for "true" ignoring case, so "TRUE" gives true and "yes" or
            // "" give false. This branch never yields null.
            Boolean::class.java, Boolean::class.javaObjectType -> value.data1.toBoolean() as T
            else -> {
                // Every other type goes through reflection. A Type that is not a plain Class, such
                // as a parameterized type, fails the cast in convertToObj and ends up as null.
                convertToObj(value)
            }
        }

    }

    /**
     * Only the columns bound by FieldIndex are read, and only fields whose types convertToBase
     * understands get a value.
     */
    private fun convertToObj(entity: CoreEntity): T? {
        return try {
            // newInstance needs an accessible no-argument constructor. Without one, or for an
            // abstract class, it throws, and the catch below turns that into null.
            val obj: T? = (type as Class<*>).newInstance() as T
            if (obj == null) {
                return obj
            }
            // declaredFields holds only the fields declared on this class itself. Inherited fields
            // are never filled and keep whatever the constructor set.
            type.declaredFields.forEach {
                // @FieldIndex(n) binds the field to the entity column dataN
                val value =
                    it.getAnnotation(FieldIndex::class.java)?.run {
                        // Indexes 1 to 100 select data1 to data100. Any other index, such as 0 or
                        // 101, gives null, so the field is skipped.
                        when (index) {
                            1 -> convertToBase(entity.data1, it.type)
                            2 -> convertToBase(entity.data2, it.type)
                            3 -> convertToBase(entity.data3, it.type)
                            4 -> convertToBase(entity.data4, it.type)
                            5 -> convertToBase(entity.data5, it.type)
                            6 -> convertToBase(entity.data6, it.type)
                            7 -> convertToBase(entity.data7, it.type)
                            8 -> convertToBase(entity.data8, it.type)
                            9 -> convertToBase(entity.data9, it.type)
                            10 -> convertToBase(entity.data10, it.type)
                            11 -> convertToBase(entity.data11, it.type)
                            12 -> convertToBase(entity.data12, it.type)
                            13 -> convertToBase(entity.data13, it.type)
                            14 -> convertToBase(entity.data14, it.type)
                            15 -> convertToBase(entity.data15, it.type)
                            16 -> convertToBase(entity.data16, it.type)
                            17 -> convertToBase(entity.data17, it.type)
                            18 -> convertToBase(entity.data18, it.type)
                            19 -> convertToBase(entity.data19, it.type)
                            20 -> convertToBase(entity.data20, it.type)
                            21 -> convertToBase(entity.data21, it.type)
                            22 -> convertToBase(entity.data22, it.type)
                            23 -> convertToBase(entity.data23, it.type)
                            24 -> convertToBase(entity.data24, it.type)
                            25 -> convertToBase(entity.data25, it.type)
                            26 -> convertToBase(entity.data26, it.type)
                            27 -> convertToBase(entity.data27, it.type)
                            28 -> convertToBase(entity.data28, it.type)
                            29 -> convertToBase(entity.data29, it.type)
                            30 -> convertToBase(entity.data30, it.type)
                            31 -> convertToBase(entity.data31, it.type)
                            32 -> convertToBase(entity.data32, it.type)
                            33 -> convertToBase(entity.data33, it.type)
                            34 -> convertToBase(entity.data34, it.type)
                            35 -> convertToBase(entity.data35, it.type)
                            36 -> convertToBase(entity.data36, it.type)
                            37 -> convertToBase(entity.data37, it.type)
                            38 -> convertToBase(entity.data38, it.type)
                            39 -> convertToBase(entity.data39, it.type)
                            40 -> convertToBase(entity.data40, it.type)
                            41 -> convertToBase(entity.data41, it.type)
                            42 -> convertToBase(entity.data42, it.type)
                            43 -> convertToBase(entity.data43, it.type)
                            44 -> convertToBase(entity.data44, it.type)
                            45 -> convertToBase(entity.data45, it.type)
                            46 -> convertToBase(entity.data46, it.type)
                            47 -> convertToBase(entity.data47, it.type)
                            48 -> convertToBase(entity.data48, it.type)
                            49 -> convertToBase(entity.data49, it.type)
                            50 -> convertToBase(entity.data50, it.type)
                            51 -> convertToBase(entity.data51, it.type)
                            52 -> convertToBase(entity.data52, it.type)
                            53 -> convertToBase(entity.data53, it.type)
                            54 -> convertToBase(entity.data54, it.type)
                            55 -> convertToBase(entity.data55, it.type)
                            56 -> convertToBase(entity.data56, it.type)
                            57 -> convertToBase(entity.data57, it.type)
                            58 -> convertToBase(entity.data58, it.type)
                            59 -> convertToBase(entity.data59, it.type)
                            60 -> convertToBase(entity.data60, it.type)
                            61 -> convertToBase(entity.data61, it.type)
                            62 -> convertToBase(entity.data62, it.type)
                            63 -> convertToBase(entity.data63, it.type)
                            64 -> convertToBase(entity.data64, it.type)
                            65 -> convertToBase(entity.data65, it.type)
                            66 -> convertToBase(entity.data66, it.type)
                            67 -> convertToBase(entity.data67, it.type)
                            68 -> convertToBase(entity.data68, it.type)
                            69 -> convertToBase(entity.data69, it.type)
                            70 -> convertToBase(entity.data70, it.type)
                            71 -> convertToBase(entity.data71, it.type)
                            72 -> convertToBase(entity.data72, it.type)
                            73 -> convertToBase(entity.data73, it.type)
                            74 -> convertToBase(entity.data74, it.type)
                            75 -> convertToBase(entity.data75, it.type)
                            76 -> convertToBase(entity.data76, it.type)
                            77 -> convertToBase(entity.data77, it.type)
                            78 -> convertToBase(entity.data78, it.type)
                            79 -> convertToBase(entity.data79, it.type)
                            80 -> convertToBase(entity.data80, it.type)
                            81 -> convertToBase(entity.data81, it.type)
                            82 -> convertToBase(entity.data82, it.type)
                            83 -> convertToBase(entity.data83, it.type)
                            84 -> convertToBase(entity.data84, it.type)
                            85 -> convertToBase(entity.data85, it.type)
                            86 -> convertToBase(entity.data86, it.type)
                            87 -> convertToBase(entity.data87, it.type)
                            88 -> convertToBase(entity.data88, it.type)
                            89 -> convertToBase(entity.data89, it.type)
                            90 -> convertToBase(entity.data90, it.type)
                            91 -> convertToBase(entity.data91, it.type)
                            92 -> convertToBase(entity.data92, it.type)
                            93 -> convertToBase(entity.data93, it.type)
                            94 -> convertToBase(entity.data94, it.type)
                            95 -> convertToBase(entity.data95, it.type)
                            96 -> convertToBase(entity.data96, it.type)
                            97 -> convertToBase(entity.data97, it.type)
                            98 -> convertToBase(entity.data98, it.type)
                            99 -> convertToBase(entity.data99, it.type)
                            100 -> convertToBase(entity.data100, it.type)
                            else -> null
                        }
                    }

                // A null comes from text that does not parse or a field type convertToBase does
                // not handle. Skipping it keeps the constructor default: an Int field given "abc"
                // keeps its initial value. It also avoids setting null into a primitive field,
                // which would throw.
                if (value != null) {
                    // This lets private fields be written through reflection.
                    it.isAccessible = true
                    it.set(obj, value)
                }
            }
            obj
        } catch (e: Exception) {
            // Any exception here discards the whole object. The caller gets null, not a partly
            // filled instance.
            LogUtils.w("EntityConverterImpl", e.message ?: "convertToObjError", e)
            null
        }
    }

    /**
     * This uses the same parsing table as convert, but keyed on a field's type instead of the
     * target type. Nested objects, lists and other types give null, so convertToObj leaves those
     * fields untouched.
     */
    private fun convertToBase(entity: String, type: Type): Any? {
        return when (type) {
            String::class.java -> entity
            Short::class.java, Short::class.javaObjectType -> entity.toShortOrNull()
            Int::class.java, Int::class.javaObjectType -> entity.toIntOrNull()
            Long::class.java, Long::class.javaObjectType -> entity.toLongOrNull()
            Float::class.java, Float::class.javaObjectType -> entity.toFloatOrNull()
            Double::class.java, Double::class.javaObjectType -> entity.toDoubleOrNull()
            // parseBoolean follows the same rule as toBoolean: only a case-insensitive "true" is
            // true.
            Boolean::class.java, Boolean::class.javaObjectType -> java.lang.Boolean.parseBoolean(entity)
            else -> null
        }
    }

    /**
     * This entry point from QueryConverter casts to Map outside any try. A non-Map argument throws
     * ClassCastException. Because generics are erased, a map whose values are not Strings passes
     * the cast.
     */
    override fun convertQuery(value: Any): Any {
        return convertQuery(value as Map<String, String>)
    }

    // Rewrites field-name keys into their dataN column keys
    fun convertQuery(value: Map<String, String>): Map<String, String> {
        // Only exceptions raised inside this block are logged and answered with the original map.
        try {
            // Any::class.java is java.lang.Object, which is assignable from every reference class.
            // So every non-String class, boxed Integer included, is rewritten. A primitive class
            // such as int, or a non-Class Type, is not rewritten: the primitive fails the test,
            // and the non-Class Type throws on the cast and is caught.
            if (Any::class.java.isAssignableFrom(type as Class<*>) && type != String::class.java) {
                // The result holds only the translated keys. Query keys that name no declared
                // field, or a field without FieldIndex, are dropped. For example,
                // {"name":"a","x":"b"}, with name annotated FieldIndex(3), becomes {"data3":"a"}.
                val map = ConcurrentHashMap<String, String>()
                type.declaredFields
                    .filter {
                        // Fields are matched by their exact declared name, so a query key must use
                        // the field's name as spelled in the class.
                        value.containsKey(it.name)
                    }.forEach {
                        // If two fields share an index, the later one wins. The order of
                        // declaredFields is not fixed by Java, so which one is later is not fixed
                        // either.
                        it.getAnnotation(FieldIndex::class.java)?.let { index ->
                            map["data${index.index}"] = value[it.name].toString()
                        }
                    }
                // The rewritten map replaces the caller's map entirely.
                return map
            }
        } catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        // Reached when the type is String or a primitive, or after a logged exception. The query
        // then goes on with its original field-name keys.
        return value
    }

    companion object {
        /**
         * Builds a converter for any requested type without checking it, passing the caller's
         * annotations through.
         */
        val DEFAULT = object : EntityConverter.Factory() {
            override fun <T> entityConverter(
                type: Type,
                annotations: Array<out Annotation>,
                cloudConfigCtrl: TangramConfigCtrl
            ): EntityConverter<CoreEntity, T?> {
                return EntityConverterImpl(type, annotations, cloudConfigCtrl)
            }
        }

        /**
         * Builds a converter only when the input type is CoreEntity. It passes an empty annotation
         * array, which the conversion methods never read anyway.
         */
        val CoreEntityFactory = object :
            EntityConverter.ConverterFactory() {
            override fun <In, Out> createConverter(
                cloudConfigCtrl: TangramConfigCtrl,
                inType: Type,
                outType: Type
            ): EntityConverter<In, Out>? {
                // The match is by exact class equality, so a subclass of CoreEntity as inType is
                // handed to the superclass factory instead.
                return when (inType) {
                    CoreEntity::class.java -> {
                        // The cast is unchecked. It holds because inType was just confirmed to be
                        // CoreEntity.
                        EntityConverterImpl<Out>(
                            outType,
                            arrayOf(),
                            cloudConfigCtrl
                        ) as EntityConverter<In, Out>
                    }
                    else -> super.createConverter(
                        cloudConfigCtrl,
                        inType,
                        outType
                    )
                }
            }
        }
    }
}
