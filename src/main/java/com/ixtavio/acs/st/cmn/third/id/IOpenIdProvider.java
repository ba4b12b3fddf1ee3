/*
 * Contract a host application implements to supply identifiers: setup with a Context, a support
 * check, getters for several ID strings and an OUID status flag, plus clearing.
 */
package com.ixtavio.acs.st.cmn.third.id;

import android.content.Context;

public abstract class IOpenIdProvider {

    public abstract void init(Context context);

    public abstract boolean isSupported();

    public abstract String getOUID(Context context);

    public abstract boolean getOUIDStatus(Context context);

    public abstract String getAUID(Context context);

    public abstract String getDUID(Context context);

    public abstract String getAPID(Context context);

    public abstract String getGUID(Context context);

    public abstract void clear(Context context);

}
