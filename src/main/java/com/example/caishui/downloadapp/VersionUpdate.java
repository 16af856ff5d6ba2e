/*
 * Starts a version check by passing the url to the given VersionUpdateImpl's bindService; what the
 * check does depends on that implementation.
 */
package com.example.caishui.downloadapp;

public class VersionUpdate {
    public static void checkVersion(VersionUpdateImpl versionUpdate, String url){
        versionUpdate.bindService(url);
    }
}
