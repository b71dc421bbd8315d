package com.rallatix.free.fast.proxy.vpn.protocol;

import com.rallatix.free.fast.proxy.vpn.protocol.model.Protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One process-wide list of protocols; as a copy-on-write list, its iterators work on a snapshot
 * while AppInitializer adds.
 */
public class ProtocolList {
    private static final List<Protocol> protocols = new CopyOnWriteArrayList<>();

    public static List<Protocol> getProtocols() {
        return protocols;
    }
}
