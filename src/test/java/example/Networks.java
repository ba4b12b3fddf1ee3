package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.entry.nv.api.pro.AdChannelLoaderFactoryPro;
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** The app's part for the ad-network tests: a device with Play services on Wi-Fi, an activity, one network's ad. */
public final class Networks {
    private Networks() {
    }

    /** Starts the SDK (StandIn, a device with Google Play services) on Wi-Fi (video ads need it). */
    public static void initSdk() {
        StandIn.initSdk(StandIn.REGION);
        Context sdkContext = ContextHelper.getAppContext();
        shadowOf((ConnectivityManager) sdkContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Loads the ad of {@code channel} at the strategy's placement {@code posId} as the SDK's ad loaders do for each
     * channel (BaseAdLoaderPro.loadAdOnline): its channel loader's requestAd on a worker thread. Returns the ad or
     * throws what the loader threw.
     */
    public static IMultipleAd load(String posId, Channel channel) throws Throwable {
        PosIdInfoData pos = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId);
        ChannelPosInfoData info = pos.channelPosInfoDataList.stream()
                .filter(c -> c.channel == channel.getValue()).findFirst().get();
        ReqNativeAdParams params = new ReqNativeAdParams.Builder().setPosId(posId).build();
        FutureTask<IMultipleAd> task = new FutureTask<>(() -> AdChannelLoaderFactoryPro.INSTANCE
                .getChannelLoader(channel.getValue()).requestAd(new ChannelReqContext(channel.getValue() + "_0", info,
                        params, pos, new HashMap<>(), System.currentTimeMillis(), new HashMap<>())));
        new Thread(task).start();
        StandIn.await(task::isDone, 30_000);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
}
