// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common;

public class MyTargetActivity extends android.app.Activity {}
