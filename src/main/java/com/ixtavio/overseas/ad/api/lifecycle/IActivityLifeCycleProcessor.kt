/*
 * Single-method contract that hands an Activity to a processor.
 */
package com.ixtavio.overseas.ad.api.lifecycle

import android.app.Activity

interface IActivityLifeCycleProcessor {
  fun onProcess(activity: Activity)
}
