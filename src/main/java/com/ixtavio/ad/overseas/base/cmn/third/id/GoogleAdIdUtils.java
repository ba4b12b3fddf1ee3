/*
 * Fetches the advertising ID by binding to the advertising ID service in Google Play services and
 * calling it with raw Binder transactions. getGoogleAdInfo binds, waits up to ten seconds for the
 * connection callback to hand over the binder through a one-slot queue, then runs readId and
 * readLimitAdTracking. It unbinds in every case, and any failure, timeout or main-thread call
 * yields null.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通过 Binder 直接向 Google Play 服务的广告 ID 服务读取 GAID（不依赖 Play 服务库）。
 * 会阻塞，不能在主线程调用。
 */
public final class GoogleAdIdUtils {

    private static final String TAG = "GoogleAdIdUtils";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public static final class AdInfo {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }

    /**
     * 读取广告 ID；服务不可用或在主线程调用时返回 null
     */
    public static AdInfo getGoogleAdInfo(Context context) {
        // Connection callbacks arrive on the main thread, so waiting for one here on the main
        // thread would only run into the timeout with no binder ever delivered.
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            CmnLogUtils.w(TAG, "getGoogleAdInfo: no context or called on the main thread");
            return null;
        }
        // Capacity 1 with offer keeps only the first binder, and the callback never blocks.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        try {
            // When bindService returns false there is nothing to wait for, but the finally block
            // still unbinds.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            // Blocks this worker thread for up to BIND_TIMEOUT_SECONDS. A null result means the
            // connection never arrived in time.
            IBinder binder = binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            return new AdInfo(readId(binder), readLimitAdTracking(binder));
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "getGoogleAdInfo", e);
            return null;
        } finally {
            try {
                // Runs after success, failure and timeout alike, so the connection is not left
                // bound. Errors from unbinding are ignored.
                context.unbindService(connection);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sends transaction 1 carrying only the interface token and reads the reply as a string.
     */
    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply. getGoogleAdInfo catches
            // it and returns null.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimitAdTracking(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Sends transaction 2 with the token followed by an int of 1, and treats any non-zero
            // reply int as true.
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
