/*
 * An immutable protocol name, matched against servers.json keys by ServerRegistry.
 */
package com.rallatix.free.fast.proxy.vpn.protocol.model;

public class Protocol {
    private final String name;

    public Protocol(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
