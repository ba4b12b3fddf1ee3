package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.heytap.env.TestEnv;
import com.heytap.nearx.tangramconfig.AreaHostEntity;
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil;
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.CloudConfigCacheManager;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.AdLoaderManager;
import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.biz.strategy.env.StrategyDevHost;
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.ConfigEndpoint;
import standin.GatewayEndpoint;
import standin.StandInServer;
import standin.StatEndpoint;
import standin.StrategyEndpoint;

/** The app's part, shared by the example and the tests: the stand-in servers, the test settings, the SDK's start. */
public final class StandIn {
    /** A region with ads (its strategy host is the stand-in, its channels per the config "overseas_ad_channel_init_config"). */
    public static final String REGION = "IN";
    private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";
    private static final String GOOGLE_AD_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";
    private static StatEndpoint stat;

    private StandIn() {
    }

    /** Serves every endpoint on the stand-in server and points the SDK's test settings at it. */
    public static synchronized StandInServer start() {
        StandInServer server = StandInServer.get()
                .serve("/strategy", new StrategyEndpoint())
                .serve("/gateway", new GatewayEndpoint());
        System.setProperty(TestEnv.CLOUD_CONFIG_URL, ConfigEndpoint.serve());
        System.setProperty(StrategyDevHost.URL_OF_TEST, server.url("/strategy"));
        if (stat == null) {
            stat = new StatEndpoint();
            server.serve(HostUtil.INSTANCE.bytes2String(HostUtil.INSTANCE.getP()), stat);
        }
        // a device with Google Play services (AdMob checks for them) whose advertising-id service can't be bound
        PackageInfo gms = new PackageInfo();
        gms.packageName = GOOGLE_PLAY_SERVICES;
        shadowOf(context().getPackageManager()).installPackage(gms);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(GOOGLE_AD_ID_SERVICE);
        return server;
    }

    /** The statistics endpoint and the events it received. */
    public static StatEndpoint stat() {
        return stat;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static InitParams params(String region) {
        return new InitParams.Builder(context()).setAppId("standin-app").setBrand(AdLoaderManager.BRAND_OF_O)
                .setRegion(region).build();
    }

    /**
     * Starts the SDK for {@code region} as an app does and waits until its init callback says it is complete. The SDK
     * starts once per process: when an earlier call started it, this one
     * returns at once with what the SDK told then.
     */
    public static Init initSdk(String region) {
        start();
        boolean started = AdInitCallbacks.getHasInitComplete();
        Init init = new Init();
        AdLoaderManager.getInstance().init(params(region), init);
        // set once MMKV is up: the strategy test env (StrategyDevHost.getUrlOfTest), and the statistics host; the
        // statistics stack is a release build, so the host list its remote config would hand out is put in its cache
        StrategyUtils.switchTestEnvType(context(), 0);
        CloudConfigCacheManager.INSTANCE.update(context(), region, Collections.singletonList(
                new AreaHostEntity(region, StandInServer.get().url(""), region, "", 0)));
        if (started) {
            // the SDK tells each callback once: take what it already told
            init.strategy = AdInitCallbacks.getHasStrategyInitComplete();
            init.mix = AdInitCallbacks.getHasMixAdInitComplete();
            init.complete = true;
        } else {
            await(() -> init.complete, 30_000);
        }
        return init;
    }

    /** Runs the main looper until {@code done} holds or the time is up; whether it holds. */
    public static boolean await(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The init callback, recording what it was told. */
    public static final class Init implements IInitCallback {
        public volatile boolean strategy;
        public volatile boolean mix;
        public volatile boolean complete;
        public final Map<Integer, ChannelAppInfoData> channels = new ConcurrentHashMap<>();

        @Override
        public void onInitComplete() {
            complete = true;
        }

        @Override
        public void onStrategyInitComplete() {
            strategy = true;
        }

        @Override
        public void onMixAdInitComplete() {
            mix = true;
        }

        @Override
        public void onChannelInitComplete(int channel, ChannelAppInfoData appInfoData) {
            channels.put(channel, appInfoData);
        }
    }
}
