/*
 * Shows a full-screen interstitial image ad built from Intent extras and reports its exposure,
 * clicks and dismissal to InterstitialAdDispatcher. onCreate prepares an immersive window first.
 * initView then inflates the layout, reports exposure, reads the store URI and compliance JSON,
 * and starts loadInterstitialImage. That method fetches the bitmap with Glide on an IO coroutine
 * and crops it if it exceeds the screen. Back on the main thread it adds the image, close button
 * and logo to contentRelativeLayout in that order, so the later views are drawn on top.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.InterstitialAdDispatcher
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MixInterstitialAdActivity : AppCompatActivity() {
    private val tag = "MixInterstitialAd"

    /**
     * Assigned in initView; reading either lateinit view before that throws.
     */
    lateinit var frameInterstitial: AdFrameLayout
    lateinit var contentRelativeLayout: RelativeLayout
    /**
     * Set in onCreate just before initView; used as the Context for every created view and dip
     * conversion.
     */
    var mContext: MixInterstitialAdActivity? = null

    /**
     * These three fields are filled from Intent extras in initView and again in onNewIntent. Only
     * interstitialStoreUri is loaded as the image; interstitialPicUrl appears only in log
     * messages.
     */
    var interstitialPicUrl: String? = null
    var interstitialStoreUri: String? = null
    var complianceInfo: ComplianceInfo? = null

    /**
     * Keeps the load coroutine so onDestroy can cancel it, since its scope is not tied to the
     * activity lifecycle.
     */
    private var loadJob: Job? = null

    /**
     * Add close button
     */
    fun addCloseButton() {
        val closeImg = ImageView(mContext)
        closeImg.setImageResource(R.drawable.ad_ic_close_vast)
        val imgParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Top-left with 24/32 dp margins, the mirror of the logo placed bottom-right with the same
        // margins.
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        imgParams.leftMargin = WinMgrTool.dip2px(mContext, 24)
        imgParams.topMargin = WinMgrTool.dip2px(mContext, 32)
        contentRelativeLayout.addView(closeImg, imgParams)

        // Finishing leads to onDestroy, which reports the dismissal.
        closeImg.setOnClickListener(View.OnClickListener { v -> closeActivity(this, v) })
    }

    /**
     * Add Ad Logo&advertiser info   View
     */
    fun addAdLogoView() {
        // Inflated without a parent, so its layout comes only from logoParams passed to addView.
        val logoView = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_logo_text_vast, null)

        val logoParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // erid and URL are null when the compliance extra was absent or failed to parse.
        val tvInfo = ADLogoParams.Builder()
            .setType(ADLogoTvHelper.TYPE_INTERSTITIA)
            .setOnlyShowInRussia(false)
            .setErId(complianceInfo?.erid)
            .setUrl(complianceInfo?.advertiserInfoUrl).build()

        ADLogoTvHelper.setAdLogoTvInfo(logoView,tvInfo)

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        logoParams.rightMargin = WinMgrTool.dip2px(mContext, 24f);
        logoParams.bottomMargin = WinMgrTool.dip2px(mContext, 32f);
        contentRelativeLayout.addView(logoView, logoParams)
    }

    private fun loadInterstitialImage() {
        val imageView = ImageView(mContext)
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val futureTarget = Glide.with(this@MixInterstitialAdActivity)
                    .asBitmap()
                    .load(interstitialStoreUri)
                    .submit()

                // get() blocks this IO thread until Glide finishes; a failed load throws and lands
                // in the outer catch, which finishes the activity.
                var pictureBitmap = futureTarget.get()
                AdLogUtils.d(tag, "addInterstitialImageView  pictureBitmap" + pictureBitmap + " ")
                if (null == pictureBitmap) {
                    AdLogUtils.e(
                        tag,
                        "show  adServer Interstitial Ad err!!! " + interstitialStoreUri + "  " + interstitialPicUrl
                    )
                    finish()
                }

                val deviceWidth = WinMgrTool.getScreenWidth(mContext)
                val deviceHeight = WinMgrTool.getScreenHeight(mContext)
                // Cropping triggers if either side is larger. Example: a 1200x2000 bitmap on a
                // 1080x2340 screen has 1200 > 1080, so cropBitmap receives height 2340 and width
                // 1080, in that order.
                if (pictureBitmap.width > deviceWidth || pictureBitmap.height > deviceHeight) {
                    val cropBitmap =
                        Utils.cropBitmap(pictureBitmap, deviceHeight, deviceWidth, false)
                    AdLogUtils.d(
                        tag,
                        "pictureBitmap.width " + pictureBitmap.width + "  pictureBitmap.height " + pictureBitmap
                            .height + "  cropBitmap.width:  " + cropBitmap.width + "  cropBitmap.height:  " + cropBitmap.height
                    )
                    pictureBitmap = cropBitmap
                }

                // View changes must run on the main thread. Switching here also checks for
                // cancellation, so a job cancelled in onDestroy adds nothing.
                withContext(Dispatchers.Main) {
                    try {
                        imageView.setImageBitmap(pictureBitmap)
                        // FIT_XY stretches both axes to fill the layout without keeping the aspect
                        // ratio.
                        imageView.scaleType = ImageView.ScaleType.FIT_XY

                        val layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Added before the close button and logo so those stay above the image.
                        contentRelativeLayout.addView(imageView, layoutParams)

                        imageView.setOnClickListener { v ->
                            InterstitialAdDispatcher.onAdClick()
                        }

                        //add close button
                        addCloseButton()

                        //add logo
                        addAdLogoView()

                    } catch (e: Exception) {
                        // Failures while building views are only logged; the activity stays open.
                        AdLogUtils.e(tag, e)
                    }
                }

            } catch (e: Exception) {
                AdLogUtils.e(tag, e)
                finish()
            }

        }
    }

    private fun initView() {
        WindowCompat.getInsetsController(
            window,
            window.decorView
        )?.hide( WindowInsetsCompat.Type.systemBars())

        setContentView(R.layout.activity_interstitial_pic)

        // A missing view makes this throw, and onCreate's catch then finishes the activity.
        frameInterstitial = findViewById(R.id.frameInterstitial)!!
        contentRelativeLayout = findViewById(R.id.contentRelativeLayout)!!

        // Exposure is reported before the image loads, so it is counted even if loading later
        // fails.
        InterstitialAdDispatcher.onAdExpose(frameInterstitial)

        interstitialPicUrl = intent.getStringExtra("interstitial_pic")
        interstitialStoreUri = intent.getStringExtra("interstitial_storeUri")

        val complianceInfoStr = intent.getStringExtra("interstitial_complianceinfo")
        // A null extra gives null directly; malformed JSON makes Gson throw, which also yields
        // null.
        complianceInfo =
            if (null == complianceInfoStr) null else try {
                Gson().fromJson<ComplianceInfo>(
                    complianceInfoStr,
                    object :
                        TypeToken<ComplianceInfo>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        AdLogUtils.d(
            tag,
            "interstitialPicUrl  " + interstitialPicUrl + "  interstitialStoreUri" + interstitialStoreUri + "  complianceInfo" + complianceInfo
        )
        loadInterstitialImage()
    }


    private fun setupWindow(){
        // Cutout mode exists only from API 28; it lets content extend into a short-edge display
        // cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFormat(PixelFormat.TRANSLUCENT)
        // requestWindowFeature must be called before setContentView, which is why onCreate runs
        // setupWindow before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //hide title bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        // Must be set before initView, because the view-building methods read it.
        mContext = this
        try {
            initView()
            // Runs after setContentView so its flags are applied to the already-populated decor
            // view.
            hideBottomUIMenu(this)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before dismissal is reported, so a pending load cannot add views to a
        // destroyed activity.
        loadJob?.cancel()
        try {
            InterstitialAdDispatcher.onAdDismissed()
        } catch (e: java.lang.Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Only replaces the fields and logs them; no image load is started here.
        if (null != intent) {
            interstitialPicUrl = intent.getStringExtra("interstitial_pic")
            interstitialStoreUri = intent.getStringExtra("interstitial_storeUri")
            val complianceInfoStr = intent.getStringExtra("interstitial_complianceinfo")
            complianceInfo =
                if (null == complianceInfoStr) null else try {
                    Gson().fromJson<ComplianceInfo>(
                        complianceInfoStr,
                        object :
                            TypeToken<ComplianceInfo>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            AdLogUtils.d(
                tag,
                "onNewIntent  interstitialPicUrl  " + interstitialPicUrl + "  interstitialStoreUri" + interstitialStoreUri + "  complianceInfo" + complianceInfo
            )
        }
    }

    fun hideBottomUIMenu(activity: Activity) {
        // Starts from windowSystemUiVisibility so flags already set by setupWindow are kept and
        // the new ones are OR-ed on.
        val decorView = activity.window.decorView

        // 0x1600000: hidden status bar flags that disable the home, back and recent buttons
        val uiOptions =
            decorView.windowSystemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or 0x1600000
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * The view argument is not read; only the passed activity is finished.
     */
    private fun closeActivity(activity: MixInterstitialAdActivity, view: View) {
        activity.finish()
    }
}
