// Stand-in for the VPN interface, a device the host lacks: establish() opens the plain file
// tunFile(), whose bytes are read as outgoing packets; packets coming back are written after them.
package com.rallatix.free.fast.proxy.vpn.stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    public static File tunFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "tun");
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Arguments are ignored here, while Android throws IllegalArgumentException for an invalid
        // address.
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Never null here, unlike Android when the app isn't prepared.
        return ParcelFileDescriptor.open(tunFile(), ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }
}
