/*
 * Builds report JSON from game role and payment objects. toJsonObject and buildJsonObject dispatch
 * on runtime type. RoleInfo, PayInfo and PayResult are flattened into the top level of the result
 * by putRoleInfo, putPayInfo and putPayResult. Those helpers write through JsonUtils, so null or
 * empty strings are skipped. The remaining helpers read role id and level from a JSON string and
 * merge two JSON strings into one map.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.utils.PlatInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonUtils {

    public static JSONObject toJsonObject(Object data) {
        JSONObject json = new JSONObject();
        // Null or any other type yields an empty object.
        if (data != null) {
            if (data instanceof RoleInfo) {
                RoleInfo role = (RoleInfo) data;
                putRoleInfo(json,role);
            } else if (data instanceof PayInfo) {
                PayInfo pi = (PayInfo) data;
                putPayInfo(json, pi);
            } else if (data instanceof PayResult) {
                PayResult pr = (PayResult) data;
                putPayResult(json, pr);
            } else if (data instanceof JSONObject) {
                // A JSONObject argument is returned itself, not copied, so later writes to the
                // result change the caller's object.
                json = (JSONObject) data;
            }
        }
        return json;
    }

    public static JSONObject buildJsonObject(Object... msgs) {
        JSONObject json = new JSONObject();

        if (msgs == null) {
            return json;
        }

        // Arguments are read as name/value pairs. An unpaired trailing name is ignored and a null
        // value skips its pair, so ("a", 1, "b", null, "c") gives {"a":1}.
        for (int i = 0; i < msgs.length; i = i + 2) {
            int valueIndex = i + 1;
            if (valueIndex >= msgs.length) {
                break;
            }
            Object value = msgs[valueIndex];
            if (value == null) {
                continue;
            }
            // A null name at a non-null value's position throws NullPointerException.
            String name = msgs[i].toString();
            if (value instanceof String) {
                String msg = value.toString();
                JsonUtils.putString(json, name, msg);
            } else if (value instanceof Integer) {
                JsonUtils.putInt(json,name, (int) value);
            } else if (value instanceof RoleInfo) {
                // For RoleInfo, PayInfo and PayResult the name is ignored. Their fields merge into
                // the top level and can overwrite keys written by earlier pairs.
                RoleInfo msg = (RoleInfo) value;
                putRoleInfo(json,msg);
            }else if (value instanceof PayInfo) {
                PayInfo msg = (PayInfo) value;
                putPayInfo(json, msg);
            } else if (value instanceof PayResult) {
                PayResult msg = (PayResult) value;
                putPayResult(json, msg);
            } else if (value instanceof JSONObject) {
                JSONObject msg = (JSONObject) value;
                JsonUtils.putJsonObject(json, name, msg);
            } else {
                try {
                    // Other types, such as Long, Double or Boolean, go straight to put; a
                    // non-finite Double fails here and is logged.
                    json.put(name, value);
                }catch (JSONException e){
                    SdkLogger.error("when add name:"+name+",value:"+value+",failed, with->"+e.getMessage());
                }
            }
        }

        return json;
    }

    /**
     * 合并两个 JSON 字符串转换得到的 Map
     */
    public static Map<String, Object> mergeJsonMaps(String intMap, String stringMap) {
        // Entries from stringMap are applied second, so they win on a key conflict. A null result
        // from the first parse is replaced by an empty map.
        Map<String, Object> map = JsonUtils.jsonToMap(intMap);
        Map<String, Object> map1 = JsonUtils.jsonToMap(stringMap);

        if (map == null) {
            map = new HashMap<>();
        }

        if (map1 != null) {
            map.putAll(map1);
        }

        return map;
    }

    public static String parseRoleId(String roleData) {
        String roleId = null;
        if (TextUtils.isEmpty(roleData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(roleData);
            // A missing roleId gives an empty string, while malformed JSON gives null.
            roleId = JsonUtils.getStringSafe(json, "roleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleId;
    }

    public static String parseRoleLevel(String roleData) {
        String level = "0";
        if (TextUtils.isEmpty(roleData)) {
            return "0";
        }
        try {
            JSONObject json = new JSONObject(roleData);
            // A missing roleLevel gives an empty string rather than "0", while malformed JSON
            // keeps "0".
            level = JsonUtils.getStringSafe(json, "roleLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return level;
    }

    public static void putPayInfo(JSONObject json, PayInfo pi) {
        if(pi==null){
            return;
        }
        JsonUtils.putString(json, "zoneId", pi.getZoneId());
        JsonUtils.putString(json, "serverId", pi.getServerId());
        JsonUtils.putString(json, "accountId", pi.getUid());
        JsonUtils.putString(json, "roleId", pi.getRoleId());
        JsonUtils.putString(json, "roleKey", pi.getRoleKey());
        JsonUtils.putString(json, "roleName", pi.getRoleName());
        JsonUtils.putString(json, "roleLevel", pi.getRoleLevel());
        JsonUtils.putString(json, "roleVipLevel", pi.getRoleVipLevel());
        JsonUtils.putString(json, "rechargeChannel", PlatInfo.getChannelName());
        JsonUtils.putString(json, "currency", pi.getCurrencyName());
        // The same currency name is written under both currency and currencyName.
        JsonUtils.putString(json, "currencyName", pi.getCurrencyName());
        JsonUtils.putDouble(json, "money", pi.getPayAmount());
        JsonUtils.putString(json, "gold", pi.getProductUnit());
        JsonUtils.putString(json, "partyName", pi.getPartyName());
        JsonUtils.putString(json, "gameTradeNo", pi.getGameTradeNo());
        JsonUtils.putString(json, "platTradeNo", pi.getPlatTradeNo());
        JsonUtils.putString(json, "channelTradeNo", pi.getChannelTradeNo());
        JsonUtils.putString(json, "channelProductId",pi.getChannelProductId());
        JsonUtils.putString(json, "productId", pi.getProductId());
        JsonUtils.putString(json, "productType", pi.getProductType());
        JsonUtils.putInt(json, "productQuantity", pi.getProductQuantity());
    }

    public static void putPayResult(JSONObject json, PayResult pr) {
        if (pr == null) {
            return;
        }
        // code is written through putInt, so unlike the string fields it is not skipped when empty
        // or zero.
        JsonUtils.putInt(json, "code", pr.getCode());
        JsonUtils.putString(json, "msg", pr.getMsg());
        JsonUtils.putString(json, "gameTradeNo", pr.getGameTradeNo());
        JsonUtils.putString(json, "tradeNo", pr.getTradeNo());
        JsonUtils.putString(json, "channelCode", pr.getChannelId());
        JsonUtils.putString(json, "channelMsg", pr.getChannelMsg());
    }

    public static void putRoleInfo(JSONObject json, RoleInfo roleData) {
        if(roleData == null)
            return;

        JsonUtils.putString(json, "accountId", roleData.getUid());
        JsonUtils.putString(json, "roleId", roleData.getRoleId());
        JsonUtils.putString(json, "roleName", roleData.getRoleName());
        JsonUtils.putString(json, "roleType", roleData.getRoleType());
        JsonUtils.putString(json, "zoneId", roleData.getZoneId());
        JsonUtils.putString(json, "zoneName", roleData.getZoneName());
        JsonUtils.putString(json, "serverId", roleData.getServerId());
        JsonUtils.putString(json, "serverName", roleData.getServerName());

        if (!TextUtils.isEmpty(roleData.getRoleLevel())) {
            // parseInt is not guarded, so a non-numeric level throws NumberFormatException out of
            // this method, and none of the later fields are written.
            JsonUtils.putInt(json, "roleLevel",Integer.parseInt(roleData.getRoleLevel()));
        } else{
            // 未设置等级时默认为 0
            JsonUtils.putInt(json, "roleLevel",0);
        }

        JsonUtils.putString(json, "roleVipLevel", roleData.getRoleVipLevel());
        JsonUtils.putString(json, "gender", roleData.getGender());
        JsonUtils.putString(json, "partyName", roleData.getPartyName());
        JsonUtils.putString(json,"balanceTwo", roleData.getBalanceTwo());
        JsonUtils.putDouble(json, "sumPay", roleData.getSumPay());

        // ageInGame and accountAgeInGame are written only when set, and they parse the same way as
        // roleLevel.
        if (!TextUtils.isEmpty(roleData.getAgeInGame())){
            // 年龄
            JsonUtils.putInt(json, "ageInGame", Integer.parseInt(roleData.getAgeInGame()));
        }

        if (!TextUtils.isEmpty(roleData.getAccountAgeInGame())){
            // 账户注册时长
            JsonUtils.putInt(json, "accountAgeInGame", Integer.parseInt(roleData.getAccountAgeInGame()));
        }
        JsonUtils.putString(json, "roleFigure", roleData.getRoleFigure());

        // 扩展信息
        try {
            // ext must hold a JSON object string. A parse error is logged and only ext is left
            // out, because every other field has already been written.
            if(!TextUtils.isEmpty(roleData.getExt())){
                JSONObject ext = new JSONObject(roleData.getExt());
                JsonUtils.putJsonObject(json, "ext", ext);
            }
        } catch (JSONException e) {
            SdkLogger.error("when add roleId:"+roleData.getRoleId()+",failed, with->"+e.getMessage());
        }
    }
}
