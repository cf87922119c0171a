/*
 * Holds role, server, area and network settings, including a map of domains, and converts them to
 * and from a JSON string. parseJson turns text into an instance, and buildJson does the reverse
 * with the same key names. Neither conversion throws: exceptions are printed and swallowed.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import com.calvero.client.api.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

public class NetMonitorInfo {
    private boolean isAuto;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String areaId;
    private String uniqueId;
    /**
     * Holds the map reference passed to setDomains or returned by JSONUtils.json2map, without
     * copying it.
     */
    private Map<String, String> domains;
    private String cdnUrl;
    private String customInfo;

    public String getAreaId() {
        return areaId;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public static NetMonitorInfo parseJson(String info) {
        // Null or empty text yields null rather than an empty instance.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        NetMonitorInfo netInfo = new NetMonitorInfo();
        // The instance exists before the try, so on any exception it is still returned, holding
        // only the fields assigned before the failure. For example, invalid JSON text gives an
        // instance with isAuto false and every other field null.
        try {

            JSONObject jsonObject = new JSONObject(info);
            netInfo.setAuto(JSONUtils.getBoolean(jsonObject, "isAuto"));
            netInfo.setAreaId(JSONUtils.getString(jsonObject, "areaId"));
            netInfo.setRoleId(JSONUtils.getString(jsonObject, "roleId"));
            netInfo.setRoleName(JSONUtils.getString(jsonObject, "roleName"));
            netInfo.setServerId(JSONUtils.getString(jsonObject, "serverId"));
            netInfo.setServerName(JSONUtils.getString(jsonObject, "serverName"));
            netInfo.setUniqueId(JSONUtils.getString(jsonObject, "uniqueId"));
            // The domains value is taken as a string and handed to json2map to become the map.
            // buildJson writes the same key as a nested object.
            netInfo.setDomains(
                    JSONUtils.json2map(JSONUtils.getString(jsonObject, "domains"))
            );
            netInfo.setCdnUrl(JSONUtils.getString(jsonObject, "cdnUrl"));
            netInfo.setCustomInfo(JSONUtils.getString(jsonObject, "customInfo"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return netInfo;
    }

    /**
     * Returns "" both for null input and for any exception, so an empty result does not say which
     * case occurred.
     */
    public static String buildJson(NetMonitorInfo netInfo) {
        if (netInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // isAuto is always written. Android's JSONObject.put removes the key for a null value,
            // so a null string field is left out of the output rather than written as null.
            jsonObject.put("isAuto", netInfo.isAuto());
            jsonObject.put("roleId", netInfo.getRoleId());
            jsonObject.put("roleName", netInfo.getRoleName());
            jsonObject.put("serverId", netInfo.getServerId());
            jsonObject.put("serverName", netInfo.getServerName());
            jsonObject.put("areaId", netInfo.getAreaId());
            jsonObject.put("uniqueId", netInfo.getUniqueId());
            jsonObject.put("domains",
                    JSONUtils.mapToJsonObject(netInfo.getDomains()));
            jsonObject.put("cdnUrl", netInfo.getCdnUrl());
            jsonObject.put("customInfo", netInfo.getCustomInfo());

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
