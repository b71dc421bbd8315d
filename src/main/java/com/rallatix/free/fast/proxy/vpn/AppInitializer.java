/*
 * Copies the names in the protocols string array into the shared ProtocolList, in array order,
 * which is the order ServerRegistry.getLocations tries them. The synchronized method and the empty
 * check make a repeat call add nothing.
 */
package com.rallatix.free.fast.proxy.vpn;

import android.content.Context;

import com.rallatix.free.fast.proxy.vpn.protocol.ProtocolList;
import com.rallatix.free.fast.proxy.vpn.protocol.model.Protocol;

public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    /** Fills ProtocolList, once per process. */
    public synchronized void init(Context context) {
        if (ProtocolList.getProtocols().isEmpty()) {
            for (String name : context.getResources().getStringArray(R.array.protocols)) {
                ProtocolList.getProtocols().add(new Protocol(name));
            }
        }
    }
}
