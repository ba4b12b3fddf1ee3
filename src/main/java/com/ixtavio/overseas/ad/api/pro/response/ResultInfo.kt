/*
 * Holds the outcome of an ad request as a code and message plus a raw code and message, and
 * renders them as one comma-separated text, adding the cache info only when it is set.
 */
package com.ixtavio.overseas.ad.api.pro.response

import android.text.TextUtils

class ResultInfo {
    val code: Int
    private val msg: String
    val rawCode: Int
    private val rawMsg: String
    var adCacheEnableInfo:String?=null

    /**
     * Same text as toString, so it changes if adCacheEnableInfo is assigned after construction.
     */
    val message: String
        get() = toString()

    // 相当于 没有rawErr
    constructor(err: ResponseErr.BaseErr){
        this.code = err.value
        this.msg = err.name
        this.rawCode=0
        this.rawMsg=""
    }
    /**
     * Combines err with msg through ResponseErr.genErr, then delegates to the two-error
     * constructor, which takes rawCode and rawMsg from the third argument's value and name.
     */
    constructor(err: ResponseErr.BaseErr, msg: String, rawCode:ResponseErr.BaseErr):this(ResponseErr.genErr(err,msg),rawCode){}
    constructor(code: Int, msg: String, rawCode:Int, rawMsg:String) : super() {
        this.code = code
        this.msg = msg
        this.rawCode=rawCode
        this.rawMsg=rawMsg
    }

    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr) : this(err.value,err.name,rawErr.value,rawErr.name){}

    override fun toString(): String {
        val sb=StringBuilder()
        sb.append("code:").append(code).append(',')
            .append("msg:").append(msg).append(',')
            .append("rawCode:").append(rawCode).append(',')
            .append("rawMsg:").append(rawMsg)

        // TextUtils.isEmpty treats null and empty alike, so the suffix appears only for real
        // content, e.g. "code:1,msg:a,rawCode:2,rawMsg:b,adCacheEnableInfo:c".
        if(!TextUtils.isEmpty(adCacheEnableInfo)){
            sb.append(',').append("adCacheEnableInfo:").append(adCacheEnableInfo)
        }
        return sb.toString()
    }

}
