// Stand-in for com.tencent.mmkv.MMKVLogLevel (Tencent MMKV): the levels the SDK passes to
// MMKV.setLogLevel.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelInfo,
    LevelError
}
