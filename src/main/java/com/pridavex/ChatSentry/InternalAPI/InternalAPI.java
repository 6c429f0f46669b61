/*
 * Holds the plugin instance and a static version string that Main.onEnable assigns.
 */
package com.pridavex.ChatSentry.InternalAPI;

import com.pridavex.ChatSentry.Main.Main;

public class InternalAPI {

    Main plugin;

    public static String version;

    public InternalAPI(Main plugin) {
        this.plugin = plugin;
    }

}
