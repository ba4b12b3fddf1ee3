/*
 * Bridges JavaScript running in a WebView page to native device queries and actions, with each
 * public method exposed to the page through JavascriptInterface. The page must call init with a
 * key first: until init succeeds, every method except getApiVer returns its empty default ("", 0
 * or false) or does nothing. Queries read package, OS, network, screen, locale and id values
 * through static helper classes, several of them packed into JSON strings. Launch, close and
 * instant-card actions are forwarded to the IJSListener given at construction. Toast and close are
 * posted to a main-looper Handler, and every exception is caught and logged so that the default
 * result is returned.
 */
package com.ixtavio.ad.overseas.base.webview.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool;
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool;
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool;
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool;
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool;
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool;
import com.ixtavio.ad.overseas.base.cmn.third.id.IdTool;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil;
import com.ixtavio.ad.overseas.base.webview.js.utils.JSUtils;
import com.ixtavio.ad.overseas.base.webview.listener.IJSListener;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class JSEngine implements IJSEngine {
	private static final String TAG = "JSEngine";
	/**
	 * The application context taken from the constructor argument, so that an Activity passed in
	 * is not retained by this engine; every device query and toast uses it.
	 */
	private Context mContext;
	/**
	 * Gate flag checked by nearly every bridge method; nothing here resets it, so once init sets
	 * it to true it stays true for the life of this object.
	 */
	private boolean mInitSuccess = false;

	/**
	 * Supplies the key check used by init and performs the launch, close and instant operations.
	 * If it is null, init never succeeds, so no forwarded call is reached.
	 */
	private IJSListener mIJsListener;
	private static final int REQUEST_WRITE_CALENDAR_PERMISSIONS_CODE = 100;

	private static final String DEFAULT_ENCRYPT_PRE = "1_1_";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";

	/**
	 * The context must be non-null because getApplicationContext is called on it right away.
	 */
	public JSEngine(Context context, IJSListener iJsListener) {
		this.mContext = context.getApplicationContext();
		this.mIJsListener = iJsListener;
	}

	//JS接口回调不在UI线程，UI相关操作通过主线程Handler执行
	private final Handler mJSHandler = new Handler(Looper.getMainLooper());

	@Override
	@JavascriptInterface
	public boolean init(final String src) {
		// The key check runs only until it first succeeds; later calls return true without looking
		// at src again.
		if (!mInitSuccess) {

			try {
				if (mIJsListener != null) {
					// When forcing, src must equal the listener's sign exactly. A null or empty
					// src leaves the flag false, so the page can call init again.
					if (mIJsListener.forceJsInit()) {
						//强制再次判断来源
						String jsSign = mIJsListener.getJsSign();
						// Both values are masked as *** so the key itself never reaches the log,
						// only whether it was null.
						CmnLogUtils.d(TAG, "src=" + (src == null ? "null" : "***") + "jsSign=" + (jsSign == null ? "null" : "***"));
						if (!StringTool.isNullOrEmpty(src)) {
							mInitSuccess = src.equals(jsSign);
						}
					} else {
						CmnLogUtils.w(TAG, "forceJsInit=false.");
						// Without forcing, any src, including null or empty, is accepted.
						mInitSuccess = true;
					}
				}
			} catch (Exception e) {
				// An exception from the listener leaves the flag as it was, which is false here.
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "init src=" + (src == null ? "null" : "***") + ",result=" + mInitSuccess);
		return mInitSuccess;
	}

	@Override
	@JavascriptInterface
	public int getApiVer() {
		// Not gated by init, so a page can read the bridge version before it authenticates.
		int apiVer = JSUtils.getJSApiVerCode();
		CmnLogUtils.d(TAG, "getApiVer=" + apiVer);
		return apiVer;
	}

	@Override
	@JavascriptInterface
	public String getPkgInfo(String pkgName) {
		String pkgInfoJson = "";
		if (mInitSuccess) {
			try {
				JSONObject pkgObj = new JSONObject();
				// A null or empty name falls back to the host app, so getPkgInfo("") describes the
				// app that embeds the WebView.
				String packageName = StringTool.isNullOrEmpty(pkgName) ? mContext.getPackageName() : pkgName;
				pkgObj.put("pkgName", packageName);
				InstallPkgUtil.PkgInfo pkgInfo = InstallPkgUtil.getPkgInfo(packageName);
				pkgObj.put("verName", pkgInfo != null ? pkgInfo.getVerName() : "");
				// A package that cannot be found still yields a JSON object, with verName "" and
				// verCode -1, which the page can tell apart from an installed package.
				pkgObj.put("verCode", pkgInfo != null ? pkgInfo.getVerCode() : -1);
				pkgInfoJson = pkgObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getPkgInfo pkgName=" + (pkgName == null ? "null" : pkgName) + pkgInfoJson);
		return pkgInfoJson;
	}

	@Override
	@JavascriptInterface
	public String getAllInstalledPkgName() {
		// Always returns "", whether or not init has succeeded.
		return "";
	}

	@Override
	@JavascriptInterface
	public String getDevId() {
		String hidJson = "";
		if (mInitSuccess) {
			try {
				JSONObject devIdObj = new JSONObject();
				hidJson = devIdObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getDevId=" + hidJson);
		return hidJson;
	}

	@Override
	@JavascriptInterface
	public String getDevOS() {
		String osJson = "";
		if (mInitSuccess) {
			try {
				JSONObject osObj = new JSONObject();

				osObj.put("osVer", OSPropertyTool.getCOSVerName());
				osObj.put("romVer", OSPropertyTool.getOSVerName());
				osObj.put("anVer", OSBuildTool.getAnVerName());

				osJson = osObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getDevOS=" + osJson);
		return osJson;
	}

	@Override
	@JavascriptInterface
	public String getNetType() {
		String netState = "";
		if (mInitSuccess) {
			try {
				netState = JSUtils.getNetType(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getNetType=" + netState);
		return netState;
	}

	@Override
	@JavascriptInterface
	public String getOperator() {
		String optStr = "";
		if (mInitSuccess) {
			try {
				optStr = TelMgrTool.getSimOperator(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getOperator=" + optStr);
		return optStr;
	}

	@Override
	@JavascriptInterface
	public int getOri() {
		// The default 0 is also a real rotation value, so the page cannot tell "not initialized"
		// or "failed" from an unrotated screen.
		int screenOri = 0;
		if (mInitSuccess) {
			try {
				screenOri = WinMgrTool.getOriByClockWise(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getOri=" + screenOri);
		return screenOri;
	}

	@Override
	@JavascriptInterface
	public String getScreen() {
		String screenJson = "";
		if (mInitSuccess) {
			try {
				JSONObject screenObj = new JSONObject();
				screenObj.put("hg", WinMgrTool.getScreenHeight(mContext));
				screenObj.put("wd", WinMgrTool.getScreenWidth(mContext));
				screenObj.put("density", WinMgrTool.getDensity(mContext));
				screenJson = screenObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getScreen=" + screenJson);
		return screenJson;
	}

	@Override
	@JavascriptInterface
	public String getBuildInfo() {
		String buildBrandJson = "";
		if (mInitSuccess) {
			try {
				JSONObject buildBrandObj = new JSONObject();
				buildBrandObj.put("model", OSBuildTool.getModel());
				buildBrandObj.put("brand", OSBuildTool.getBrand());
				buildBrandJson = buildBrandObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getBrand=" + buildBrandJson);
		return buildBrandJson;
	}

	@Override
	@JavascriptInterface
	public String getLocal() {
		String lcStr = "";
		if (mInitSuccess) {
			try {
				JSONObject localeObj = new JSONObject();
				localeObj.put("lang", LocalTool.getLanguage());
				localeObj.put("country", LocalTool.getCountry());
				lcStr = localeObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getLocal=" + lcStr);
		return lcStr;
	}

	@Override
	@JavascriptInterface
	public void showToast(final String text, final boolean isShow) {
		if (mInitSuccess) {
			// The post returns at once, so the JS caller gets no result, and a toast failure shows
			// up only in the log.
			mJSHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// isShow true gives LENGTH_SHORT and false gives LENGTH_LONG, matching the
						// interface description.
						Toast.makeText(mContext, text, !isShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						CmnLogUtils.w(TAG, "", e);
					}
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public boolean installApk(String path) {
		boolean isSuccess = false;
		if (mInitSuccess) {
			try {
				// Success is whatever JSUtils.installApk reports for the given path; a thrown
				// exception leaves it false.
				isSuccess = JSUtils.installApk(mContext, path);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "installApk url=" + (path == null ? "null" : path) + ",result=" + isSuccess);
		return isSuccess;
	}

	@Override
	@JavascriptInterface
	public boolean hasPkgInstalled(String pkgName) {
		boolean isInstall = false;
		if (mInitSuccess) {
			try {
				isInstall = InstallPkgUtil.hasPkgInstalled(pkgName);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "hasPkgInstalled pkgName=" + (pkgName == null ? "null" : pkgName) + ",result=" + isInstall);
		return isInstall;
	}

	@Override
	@JavascriptInterface
	public boolean launchAppHomePage(final String appDetail) {
		boolean launchSuccess = false;
		if (mInitSuccess) {
			try {
				// The && short-circuits, so a null listener gives false without making a call.
				launchSuccess = mIJsListener != null && mIJsListener.launchAppHomePage(appDetail);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "launchAppHomePage pkgName=" + (appDetail == null ? "null" : appDetail) + ",result=" + launchSuccess);
		return launchSuccess;
	}

	@Override
	@JavascriptInterface
	public boolean launchAppPage(String appDetail) {
		boolean launchSuccess = false;
		if (mInitSuccess) {
			try {
				launchSuccess = mIJsListener != null && mIJsListener.launchAppPage(appDetail);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "launchAppPage url=" + (appDetail == null ? "null" : appDetail) + ",result=" + launchSuccess);
		return launchSuccess;
	}

	@Override
	@JavascriptInterface
	public void launchMarketDLPage(String pkgName, String detailJson, String from, String poskey, boolean isPreload) {
		if (mInitSuccess) {
			try {
				if (mIJsListener != null) {
					mIJsListener.launchMarketDLPage(pkgName, detailJson, from, poskey, isPreload);
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		// Logged even when the call was skipped before init; the "exchange" label prints
		// isPreload.
		CmnLogUtils.d(TAG, "launchMarketDLPage pkgName=" + (pkgName == null ? "null" : pkgName) + ",exchange=" + isPreload);

	}

	@Override
	@JavascriptInterface
	public void launchMarketDLPageForTrack(String pkgName, String detailJson, String from, String poskey, String token, String traceId, boolean isPreload) {
		if (mInitSuccess) {
			try {
				if (mIJsListener != null) {
					// Forwards to the listener's seven-argument overload, passing token and
					// traceId through unchanged.
					mIJsListener.launchMarketDLPage(pkgName, detailJson, from, poskey, token, traceId, isPreload);
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "launchMarketDLPage pkgName=" + (pkgName == null ? "null" : pkgName) + ",exchange=" + isPreload);
	}

	@Override
	@JavascriptInterface
	public boolean launchBrowserViewPage(String url) {
		boolean isSuccess = false;
		if (mInitSuccess) {
			try {
				isSuccess = mIJsListener != null && mIJsListener.launchBrowserViewPage(url);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "launchBrowserViewPage url=" + (url == null ? "null" : url) + ",result=" + isSuccess);
		return isSuccess;
	}

	@Override
	@JavascriptInterface
	public void closeWebview() {
		if (mInitSuccess) {
			// Closing the page is UI work, so it is posted to the main thread and runs after this
			// JS call has returned.
			mJSHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mIJsListener != null) {
							mIJsListener.closeWebviewActivity();
						}
					} catch (Exception e) {
						CmnLogUtils.w(TAG, "", e);
					}
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public String getAndroidInfo() {
		// Merges the fields of getPkgInfo (always for the host package), getDevOS, getNetType,
		// getOperator, getOri, getScreen, getBuildInfo and getLocal, plus ouId and duId, into one
		// flat object. An exception from any helper throws away the whole object and "" is
		// returned.
		String andInfoJson = "";
		if (mInitSuccess) {
			try {
				JSONObject andInfoObj = new JSONObject();

				String pkgName = mContext.getPackageName();
				andInfoObj.put("pkgName", pkgName);
				InstallPkgUtil.PkgInfo pkgInfo = InstallPkgUtil.getPkgInfo(pkgName);
				andInfoObj.put("verName", pkgInfo != null ? pkgInfo.getVerName() : "");
				andInfoObj.put("verCode", pkgInfo != null ? pkgInfo.getVerCode() : -1);

				andInfoObj.put("osVer", OSPropertyTool.getCOSVerName());
				andInfoObj.put("romVer", OSPropertyTool.getOSVerName());
				andInfoObj.put("anVer", OSBuildTool.getAnVerName());

				andInfoObj.put("net", JSUtils.getNetType(mContext));
				andInfoObj.put("opt", TelMgrTool.getSimOperator(mContext));
				andInfoObj.put("ori", WinMgrTool.getOriByClockWise(mContext));
				andInfoObj.put("hg", WinMgrTool.getScreenHeight(mContext));
				andInfoObj.put("wd", WinMgrTool.getScreenWidth(mContext));
				andInfoObj.put("density", WinMgrTool.getDensity(mContext));

				andInfoObj.put("model", OSBuildTool.getModel());
				andInfoObj.put("brand", OSBuildTool.getBrand());
				andInfoObj.put("lang", LocalTool.getLanguage());
				andInfoObj.put("country", LocalTool.getCountry());

				andInfoObj.put("ouId", IdTool.getOUID(mContext));
				andInfoObj.put("duId", IdTool.getDUID(mContext));

				andInfoJson = andInfoObj.toString();
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getAndroidInfo = " + andInfoJson);
		return andInfoJson;
	}

	@Override
	@JavascriptInterface
	public String hasPkgListInstalled(String pkgList) {
		String hasPkgListInstalledRet = "";
		if (mInitSuccess) {
			try {
				// The list is expected to carry one wrapper character at each end, such as
				// "[a,b]". The first and last characters are dropped whatever they are, so "()" or
				// "[]" leave an empty inner string and the result stays "".
				if (!StringTool.isNullOrEmpty(pkgList) && 2 <= pkgList.length()) {
					CmnLogUtils.d(TAG, "pkgList=" + pkgList);
					String pkgListStr = pkgList.substring(1, pkgList.length() - 1);
					if (pkgListStr.length() > 0) {
						JSONObject resultObj = new JSONObject();
						// Trace: "[com.a,com.b]" becomes "com.a,com.b", and if only com.a is
						// installed the result is {"com.a":true,"com.b":false}. StringTokenizer
						// skips empty pieces between consecutive commas. Tokens are not trimmed,
						// so "[a, b]" looks up " b" with its space. A repeated name just
						// overwrites its own key.
						StringTokenizer tokenizer = new StringTokenizer(pkgListStr, ",");
						while (tokenizer.hasMoreTokens()) {
							String onePkgName = tokenizer.nextToken();
							if (!StringTool.isNullOrEmpty(onePkgName)) {
								resultObj.put(onePkgName, InstallPkgUtil.hasPkgInstalled(onePkgName));
							}
						}
						hasPkgListInstalledRet = resultObj.toString();
					}
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "hasPkgListInstalled = " + (hasPkgListInstalledRet != null ? hasPkgListInstalledRet : "null"));
		return hasPkgListInstalledRet;
	}

	@Override
	@JavascriptInterface
	public void launchInstant(String launchUrl, String pkgName, String name, String iconUrl, String extraInfo) {
		if (mInitSuccess) {
			try {
				if (mIJsListener != null) {
					mIJsListener.launchInstant(launchUrl, pkgName, name, iconUrl, extraInfo);
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "launchInstant instantUrl=" + (launchUrl == null ? "null" : launchUrl));
	}

	@Override
	@JavascriptInterface
	public String getInstantVer() {
		String instantVer = "";
		if (mInitSuccess) {
			try {
				if (mIJsListener != null) {
					// The listener's value is returned as is and may be null; the log line below
					// guards against that.
					instantVer = mIJsListener.getInstantVer();
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getInstantVer=" + (instantVer != null ? instantVer : "null"));
		return instantVer;
	}

	@Override
	@JavascriptInterface
	public String getInstantSdkVer() {
		String instantSdkVer = "";
		if (mInitSuccess) {
			try {
				if (mIJsListener != null) {
					// As with getInstantVer, the listener's value passes through unchanged, and ""
					// is kept when the listener is null.
					instantSdkVer = mIJsListener.getInstantSdkVer();
				}
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getInstantSdkVer=" + (instantSdkVer != null ? instantSdkVer : "null"));
		return instantSdkVer;
	}

	@Override
	@JavascriptInterface
	public String getBrand() {
		String brand = "";
		if (mInitSuccess) {
			try {
				// The brand comes from BrandTool with the context, not from the OSBuildTool value
				// used in getBuildInfo and getAndroidInfo.
				brand = BrandTool.getBrand(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getBrand=" + (brand != null ? brand : "null"));
		return brand;
	}

	@Override
	@JavascriptInterface
	public String getRegion() {
		String region = "";
		if (mInitSuccess) {
			try {
				region = RegionTool.getRegion(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getRegion=" + (region != null ? region : "null"));
		return region;
	}

	@Override
	@JavascriptInterface
	public String getDuId() {
		String duid = "";
		if (mInitSuccess) {
			try {
				// The same source as the duId field of getAndroidInfo, returned here as a bare
				// string instead of inside JSON.
				duid = IdTool.getDUID(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getDuId=" + (duid != null ? duid : "null"));
		return duid;
	}

	@Override
	@JavascriptInterface
	public String getOuId() {
		String ouid = "";
		if (mInitSuccess) {
			try {
				// The same source as the ouId field of getAndroidInfo; the log uses the label
				// getOUID for this method.
				ouid = IdTool.getOUID(mContext);
			} catch (Exception e) {
				CmnLogUtils.w(TAG, "", e);
			}
		}
		CmnLogUtils.d(TAG, "getOUID=" + (ouid != null ? ouid : "null"));
		return ouid;
	}

}
