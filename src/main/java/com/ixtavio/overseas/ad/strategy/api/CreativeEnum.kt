/*
 * Declares the integer creative-type constants 0 through 12 and an IntDef annotation that limits
 * annotated fields and type parameters to those values.
 */
package com.ixtavio.overseas.ad.strategy.api

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@IntDef(
    UNKNOWN,
    NATIVE_SMALL_IMAGE,
    NATIVE_LARGE_IMAGE,
    STANDARD_BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE_BANNER,
    FULL_BANNER,
    LEADER_BOARD_BANNER,
    NATIVE_BANNER,
    SMART_BANNER,
    REWARDED_VIDEO,
    SELF_SUP_AD,
    FULL_SCREEN
)
/**
 * With SOURCE retention the annotation exists only for lint checks and is gone at runtime.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.TYPE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class CreativeEnum

/**
 * Because this is 0, an int field left at its default value reads as UNKNOWN.
 */
const val UNKNOWN = 0

/**
 * 小图原生广告
 */
const val NATIVE_SMALL_IMAGE = 1


/**
 * 大图原生广告
 */

const val NATIVE_LARGE_IMAGE = 2


/**
 * 横幅卡片广告
 */
const val STANDARD_BANNER = 3

/**
 * 大图片广告
 */
const val LARGE_BANNER = 4

/**
 * 中图片广告
 */
const val MEDIUM_RECTANGLE_BANNER = 5


const val FULL_BANNER = 6


const val LEADER_BOARD_BANNER = 7


const val NATIVE_BANNER = 8


/**
 * 横幅卡片广告
 */
const val SMART_BANNER = 9

/**
 * 激励视频
 */
const val REWARDED_VIDEO = 10


const val SELF_SUP_AD = 11


/**
 * fullscreen
 */
const val FULL_SCREEN = 12
