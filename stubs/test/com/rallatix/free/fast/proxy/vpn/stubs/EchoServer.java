// Stand-in for the VPN server that res/raw/servers.json points at: a TCP server on 127.0.0.1
// that sends back every byte it gets, on daemon threads that end with the run.
package com.rallatix.free.fast.proxy.vpn.stubs;

import com.rallatix.free.fast.proxy.vpn.core.ServerRegistry;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EchoServer extends Thread {
    private static final Set<Integer> started = new HashSet<>();
    private final ServerSocket server;
    private final Socket client;

    private EchoServer(ServerSocket server, Socket client) {
        this.server = server;
        this.client = client;
        setDaemon(true);
        start();
    }

    /** On the ports of the loaded server list. */
    public static synchronized void startAll() throws IOException {
        for (List<ServerRegistry.Location> locations : ServerRegistry.getInstance().getServers().values()) {
            for (ServerRegistry.Location location : locations) {
                for (int port : location.ports) {
                    if (started.add(port)) {
                        new EchoServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), null);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            while (client == null) {
                new EchoServer(null, server.accept());
            }
            client.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the peer went away
        }
    }
}
