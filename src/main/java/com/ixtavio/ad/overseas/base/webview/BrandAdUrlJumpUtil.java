package com.ixtavio.ad.overseas.base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

import java.net.URISyntaxException;

/**
 * 根据intent链接中的fallback_url或包名生成跳转链接，并通过Google Play打开
 */
public class BrandAdUrlJumpUtil {
    static final String TAG = "BrandAdUrlJumpUtil";
    private static final String SCHEME_MARKET = "market://";
    private static final String EXTRA_BROWSER_FALLBACK_URL = "browser_fallback_url";
    private static final String PLAY_HOSTNAME = "play.google.com";
    private static final String PLAY_APP_PATH = "/store/apps/details";

    public static boolean openRedirectUrl(Context context, String redirectUrl) {
        String marketUrl = createMarketUrlByIntent(context, redirectUrl);
        if (TextUtils.isEmpty(marketUrl)) {
            return false;
        }

        return BrandAdUrlJumpUtil.openAppDetailsOnGooglePlayImpl(context, marketUrl);

    }

    /**
     * Returns null for an unparsable link. It also returns null when there is neither a Play
     * details fallback URL nor a package name.
     */
    private static String createMarketUrlByIntent(Context context, String intentUrl) {
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME parses the "intent:" form, turning extras such as
            // S.browser_fallback_url into Intent extras.
            intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            CmnLogUtils.w(TAG, "Bad URI " + intentUrl + ": " + e.getMessage());
            return null;
        }

        if (intent == null) {
            CmnLogUtils.i(TAG, "intent is null. url: %s" + intentUrl);
            return null;
        }

        String urlFromIntentUri;

        try {
            urlFromIntentUri = intent.getStringExtra(EXTRA_BROWSER_FALLBACK_URL);

            if (null != urlFromIntentUri && URLUtil.isValidUrl(urlFromIntentUri) && (urlFromIntentUri.startsWith("https") || urlFromIntentUri.startsWith("http"))) {
                String path = null;
                String host = null;
                Uri uri = Uri.parse(urlFromIntentUri);
                if (uri != null) {
                    host = uri.getHost();
                    path = uri.getPath();
                }

                if (null == path || !path.startsWith(PLAY_APP_PATH) || !PLAY_HOSTNAME.equals(host)) {
                } else {
                    CmnLogUtils.d(TAG, "get fallback url:%s" + urlFromIntentUri);
                    return urlFromIntentUri;
                }
            }

        } catch (Exception ex) {
            // A failure while reading or parsing the extra is only logged, and the package route
            // is still tried.
            CmnLogUtils.w(TAG, "get fallback url error:" + ex.getMessage());
        }

        String packageName = intent.getPackage();
        if (!TextUtils.isEmpty(packageName)) {
            return SCHEME_MARKET + "details?id=" + packageName + "&referrer=" + context.getPackageName();
        }

        return null;
    }

    /**
     * Pins the Play Store package, so the link opens only there. If no activity in that package
     * handles it, startActivity throws and the method returns false.
     */
    public static boolean openAppDetailsOnGooglePlayImpl(Context context, String url) {
        Uri marketUri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage("com.android.vending");
        // NEW_TASK lets this launch work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            CmnLogUtils.i(TAG, "launch google play success");
            return true;
        } catch (Throwable tr) {
            CmnLogUtils.e(TAG, "openAppDetailsOnGooglePlay", tr);
        }

        return false;
    }
}
