/*
 * Keeps at most one Activity and Dialog pair in weak references. When onProcess receives that same
 * Activity, it dismisses the Dialog if the Dialog is still showing, then forgets the pair.
 */
package com.ixtavio.overseas.ad.api.lifecycle

import android.app.Activity
import android.app.Dialog

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

import java.lang.ref.WeakReference

/**
 * 用于处理和Dialog相关的 Activity 销毁、暂停事件处理
 *
 */
object DialogLifecycleProcessor :IActivityLifeCycleProcessor{
    private const val tag = "DialogLifecycleProcessor"
    private  var dialogRef : WeakReference<Dialog>?=null
    private var activityRef : WeakReference<Activity>?=null

    /**
     * Replaces any earlier pair. The weak references let both objects be collected if nothing else
     * holds them.
     */
    fun register( activity: Activity,  dialog: Dialog){
        dialogRef = WeakReference(dialog)
        activityRef = WeakReference(activity)
    }

    /**
     * 如果传入的是已注册的 Activity，关闭仍在显示的 Dialog，并清除已注册的引用
     */
     override fun onProcess( activity : Activity){
         try {
             if(activity == activityRef?.get()){
                 val dialog = dialogRef?.get()
                 AdLogUtils.d(tag,"onProcess dismiss isShowing："+dialogRef?.get()?.isShowing+" ")
                 if(dialog?.isShowing == true){
                     dialog.dismiss()
                 }
                 // Cleared even when nothing was showing, so a second call for the same Activity
                 // does nothing.
                 dialogRef = null
                 activityRef = null
             }
         }catch (e:Exception){
             AdLogUtils.e(tag,"onProcess... $e")
         }
    }
}
