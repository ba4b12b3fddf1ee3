/*
 * Declares a bridge for getting the core binder across processes; the annotation sets the provider
 * IPC type, authority pattern and target classes, and method id 0 selects getCoreBinder.
 */
package com.heytap.mspsdk.core;

import android.os.IBinder;

import com.heytap.msp.ipc.annotation.IPCBridgeMethod;
import com.heytap.msp.ipc.annotation.IPCModule;
import com.heytap.msp.ipc.annotation.IPCType;

@IPCModule(ipcType = IPCType.PROVIDER,
    authsOrActions = "${applicationId}.MspCoreProvider",
    targetComponentClass = "com.heytap.msp.v2.ipcchannel.provider.MspCoreProvider",
    targetModuleClass = "com.heytap.msp.v2.ipcchannel.provider.MspCoreModule")
public interface IMspCoreModule {
    @IPCBridgeMethod(methodId = 0)
    IBinder getCoreBinder();
}
