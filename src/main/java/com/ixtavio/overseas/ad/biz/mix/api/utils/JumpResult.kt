/*
 * Gives result codes for a jump attempt, where 1 means success and zero or negative codes name a
 * failure.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class JumpResult(val value:Int) {
    JUMP_SUCCESS(1),
    JUMP_ERR_UN_KNOW(0),
    JUMP_ERR_DEEPLINK(-1),
    JUMP_ERR_TARGET_URL(-2),
    JUMP_ERR_APP(-3),
    JUMP_ERR_ONE_LINK(-4),
    JUMP_ERR_SCREEN_UNLOCK(-10)
}
