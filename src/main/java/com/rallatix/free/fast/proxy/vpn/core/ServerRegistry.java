/*
 * Parses res/raw/servers.json into a map the app reads by protocol; the file is an object whose
 * keys are protocol names and whose values are arrays of locations. getLocations returns the list
 * of the first protocol, in ProtocolList order, that the map holds, so AppInitializer.init must
 * already have filled that list. loadServers also updates the activity's location image and
 * tooltip through ConnectionController.
 */
package com.rallatix.free.fast.proxy.vpn.core;

import android.util.Log;

import com.rallatix.free.fast.proxy.vpn.FreeVPN;
import com.rallatix.free.fast.proxy.vpn.R;
import com.rallatix.free.fast.proxy.vpn.protocol.ProtocolList;
import com.rallatix.free.fast.proxy.vpn.protocol.model.Protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/** The servers of res/raw/servers.json: for each protocol name, its locations. */
public class ServerRegistry {
    public static class Location {
        public final String name, config, key, iv;
        public final int image;
        public final String[] addresses;
        public final int[] ports, weights;

        Location(JSONObject json, FreeVPN activity) throws JSONException {
            name = json.getString("name");
            config = json.getString("config");
            key = json.getString("key");
            iv = json.getString("iv");
            // getIdentifier gives 0 when no drawable has that name.
            image = activity.getResources().getIdentifier(json.getString("image"), "drawable", activity.getPackageName());
            JSONArray list = json.getJSONArray("addresses");
            addresses = new String[list.length()];
            ports = new int[list.length()];
            weights = new int[list.length()];
            // The three arrays run in parallel: entry i of addresses, ports and weights describes
            // one server, and FreeVPNService.pick indexes them together.
            for (int i = 0; i < list.length(); i++) {
                JSONObject address = list.getJSONObject(i);
                addresses[i] = address.getString("address");
                ports[i] = address.getInt("port");
                weights[i] = address.getInt("weight");
            }
        }
    }

    private static final ServerRegistry instance = new ServerRegistry();
    private final Map<String, List<Location>> servers = new ConcurrentHashMap<>();
    private FreeVPN activity;

    public static ServerRegistry getInstance() {
        return instance;
    }

    public void init(FreeVPN activity) {
        this.activity = activity;
    }

    public Map<String, List<Location>> getServers() {
        return servers;
    }

    /** Those of the first protocol in ProtocolList that the map holds. */
    public List<Location> getLocations() {
        for (Protocol protocol : ProtocolList.getProtocols()) {
            if (servers.containsKey(protocol.getName())) {
                return servers.get(protocol.getName());
            }
        }
        return Collections.emptyList();
    }

    /** Then shows the chosen location, or the tooltip while none is chosen. */
    public void loadServers() {
        // Clearing first makes a reload replace the old map rather than merge with it; a reader
        // between the clear and the puts sees an empty list.
        servers.clear();
        try {
            // The \A delimiter makes the whole stream a single token, so next() returns the whole
            // file.
            JSONObject json = new JSONObject(new Scanner(activity.getResources().openRawResource(R.raw.servers)).useDelimiter("\\A").next());
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String protocol = it.next();
                JSONArray array = json.getJSONArray(protocol);
                List<Location> locations = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    locations.add(new Location(array.getJSONObject(i), activity));
                }
                servers.put(protocol, locations);
            }
        } catch (JSONException e) {
            Log.e("ServerRegistry", "bad server list", e);
        }
        // With no saved choice this is the first location, which is why a fresh launch shows its
        // image.
        Location location = ConnectionController.getInstance().getLocation();
        if (location != null) {
            activity.setLocationImage(location.image);
        }
        // hasChoice only sees a name set by ConnectionController.load or choose before this call.
        if (!ConnectionController.getInstance().hasChoice()) {
            activity.showTooltip();
        }
    }
}
