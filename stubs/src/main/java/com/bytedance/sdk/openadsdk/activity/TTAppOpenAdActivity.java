// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.activity;

public class TTAppOpenAdActivity extends android.app.Activity {}
