/*
 * Contract for a pluggable identifier source. Implementations are set up with init, report
 * availability through isSupported, and return several string IDs plus an OUID status flag for a
 * given Context.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.Context;

/**
 * @Desc OpenId接口
 */
public abstract class IOpenIdProvider {
    public abstract void init(Context context);
    public abstract boolean isSupported();
    public abstract void clear(Context context);

    public abstract String getOUID(Context context);

    public abstract boolean getOUIDStatus(Context context);

    public abstract String getDUID(Context context);

    public abstract String getGUID(Context context);

    public abstract String getAUID(Context context);

    public abstract String getAPID(Context context);
}
