/*
 * Exposes the version string held by InternalAPI through a static getter.
 */
package com.pridavex.csapi.api;

import com.pridavex.ChatSentry.InternalAPI.InternalAPI;

public class API {

    public static String getPluginVersion() {
        return InternalAPI.version;
    }
}
