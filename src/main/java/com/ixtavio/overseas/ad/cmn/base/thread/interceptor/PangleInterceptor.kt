/*
 * Flags error text containing any of eight package fragments, matched case-sensitively. Its
 * bytedance omid entry is also caught by MytargetInterceptor's broader iab.omid.library entry.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object PangleInterceptor : BaseExceptionInterceptor() {

    override var tag: String = "PangleInterceptor"

    override val exceptionInfoList: ArrayList<String> = arrayListOf(
        "pangle",
        "com.bykv.vk.openvk",
        "bytedance.adsdk",
        "bytedance.sdk.component.adexpress",
        "sdk.openadsdk",
        "iab.omid.library.bytedance2",
        "com.pgl.ssdk",
        "com.apm.insight"
    )

}
