/*
 * Inserting a constant shifts the ordinal of every later level.
 */
package com.heytap.common

/**
 * 日志级别，按声明顺序由低到高；[Logger] 只输出不低于所设级别的日志，LEVEL_NONE 关闭输出
 */
enum class LogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
