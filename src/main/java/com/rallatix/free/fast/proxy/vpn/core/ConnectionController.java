/*
 * Holds the chosen location name in memory and in private preferences, and resolves it against
 * ServerRegistry's current list when connecting. init must come first, since every preference
 * access goes through the activity; load then restores the saved name.
 */
package com.rallatix.free.fast.proxy.vpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallatix.free.fast.proxy.vpn.FreeVPN;

import java.util.List;

/** Keeps the location the user chose, across restarts, and connects to it. */
public class ConnectionController {
    private static final ConnectionController instance = new ConnectionController();
    private FreeVPN activity;
    private String chosen;

    public static ConnectionController getInstance() {
        return instance;
    }

    public void init(FreeVPN activity) {
        this.activity = activity;
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("connection", Context.MODE_PRIVATE);
    }

    public void load() {
        chosen = preferences().getString("location", null);
    }

    public boolean hasChoice() {
        return chosen != null;
    }

    public void choose(ServerRegistry.Location location) {
        chosen = location.name;
        // apply writes in the background, but the in-memory name is already set, so getLocation
        // sees the new choice at once.
        preferences().edit().putString("location", chosen).apply();
    }

    /**
     * A name not in the current list falls back to the first location, and an empty list gives
     * null.
     */
    public ServerRegistry.Location getLocation() {
        List<ServerRegistry.Location> locations = ServerRegistry.getInstance().getLocations();
        for (ServerRegistry.Location location : locations) {
            if (location.name.equals(chosen)) {
                return location;
            }
        }
        return locations.isEmpty() ? null : locations.get(0);
    }

    public void connect() {
        ServerRegistry.Location l = getLocation();
        if (l == null) {
            activity.showConnectionFailed();
            activity.setFabTapToConnect();
        } else {
            activity.startVpnWithConfig(l.config, l.key, l.iv, l.addresses.length, l.addresses, l.ports, l.weights);
        }
    }
}
