/*
 * Keeps a version name in a static field, overwritten by each setVersionName call.
 */
package com.rallatix.free.fast.proxy.vpn.core;

public class AppVersion {
    private static String versionName;

    public static void setVersionName(String name) {
        versionName = name;
    }
}
