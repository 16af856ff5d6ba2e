/*
 * Defines the callback that VersionUpdate.checkVersion calls, handing the implementer the url to
 * use for the update check.
 */
package com.example.caishui.downloadapp;

public interface VersionUpdateImpl {
    void bindService(String url);
}
