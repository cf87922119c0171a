/*
 * Static reporting and lookup entry points over an IDataMonitor. The report and fetch methods
 * ignore all their arguments and do nothing. The three id getters return an empty string whatever
 * they are given.
 */
package com.calvero.client.api;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.RoleInfo;

public final class DataMonitorHelper {

    public static void reportRoleLogin(IDataMonitor information, RoleInfo roleInfo, String playDays){
        // Intentionally empty.
    }

    public static void reportRoleUpdate(IDataMonitor information, RoleInfo roleInfo, String playDays){
        // Intentionally empty.
    }

    public static void reportEvent(IDataMonitor information, String mEventId, String data){
        // Intentionally empty.
    }

    /**
     * The callback is never called here, so a caller waiting on it receives no server bean.
     */
    public static void fetchServerBean(IDataMonitor information, BdcServerBeanCallback callback){
        // Intentionally empty.
    }

    public static void reportMessage(IDataMonitor information, String message){
        // Intentionally empty.
    }

    /**
     * Returns the empty literal rather than null, even when information is null; the server id and
     * account id getters below behave the same way.
     */
    public static String getMonitorChannelId(IDataMonitor information){
        return "";
    }

    public static String getMonitorServerId(IDataMonitor information){
        return "";
    }

    public static String getMonitorAccountId(IDataMonitor information){
        return "";
    }
}
