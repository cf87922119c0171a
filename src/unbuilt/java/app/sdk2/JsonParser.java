/*
 * Turns JSON payloads from successful responses into SDK entity objects, using JsonUtils safe
 * getters for optional fields and strict JSONObject getters where a field is required. Some
 * parsers act beyond their return value: parseAgreement and parseSwitchInfo persist results
 * through PrefsObjectUtils. parseAccessToken publishes the session on the LoginManager singleton,
 * which RequestParams.addLoginParams later reads. Failure handling differs per method: null, a
 * partially filled object, or a -1000 marker.
 */
package app.sdk2;

import android.content.Context;
import android.text.TextUtils;

import app.model.Slot;
import app.state.LoginState;
import app.state.ReportState;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.website.sdk.entity.AgreementInfo;
import com.calvero.client.website.supplement.entity.RefundPayInfo;
import com.calvero.client.website.supplement.entity.SupplementInfo;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.PrefsObjectUtils;
import com.calvero.common.utils.SdkLogger;

import parse.SwitchParser;
import platform.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpRequest成功的数据解析类.
 */

public class JsonParser {

    public static String TAG = "[HwParserJson]";

    /**
     * Returns null when the payload has no usable 'agreement' object; otherwise it copies four
     * text fields and persists the result, so nothing is written on a null return.
     */
    public static AgreementInfo parseAgreement(Context ctx, JSONObject data) {
        JSONObject json = JsonUtils.getJsonObjectSafe(data, "agreement");
        AgreementInfo agreement = new AgreementInfo();
        if (json != null) {
            agreement.setTitle(JsonUtils.getStringSafe(json, "commodityTrading"));//商品交易
            agreement.setSummary(JsonUtils.getStringSafe(json, "fundSettlement")); //资金结算
            agreement.setProtocolText(JsonUtils.getStringSafe(json, "useRegulations"));//使用规则
            agreement.setPrivacyText(JsonUtils.getStringSafe(json, "privateRegulations")); //隐私规则
        } else {
            return null;
        }

        PrefsObjectUtils.putSerializable(ctx, agreement, AppConstants.agreementInfoKey, AppConstants.sdkConfigParamsKey);

        return agreement;
    }

    /***
     * 解析商品价格信息.
     * @param json
     * @return
     */
    public static Slot parsePrice(JSONObject json) {
        // Price goes to the key and the point count to the value; the index is changed only when a
        // getter throws.
        Slot slot = new Slot();
        try {
            slot.setKey(JsonUtils.getStringSafe(json, "price"));  //商品价格;
            slot.setValue(JsonUtils.getStringSafe(json, "point")); //商品点数.
        } catch (Exception e) {
            e.printStackTrace();
            slot.setIndex(-1000);  //表示解析异常了;
        }
        return slot;
    }

    /**
     * Appends one entry to hwRefundList and its goodsId to refundOrders, so the two lists grow
     * together and share indexes. A non-numeric totalMoney makes Double.parseDouble throw before
     * anything is appended, and the exception propagates to the caller.
     */
    public static void parseRefundOrder(JSONObject order, List<RefundPayInfo> hwRefundList, List<String> refundOrders) {
        RefundPayInfo hwRefundOrder = new RefundPayInfo();
        String id = JsonUtils.getStringSafe(order, "goodsId");
        hwRefundOrder.setRefundReason(id);
        String money = JsonUtils.getStringSafe(order, "totalMoney");
        //金额
        if (!TextUtils.isEmpty(money)) {
            // For example '12.50' becomes 12.5; an empty or missing amount leaves the field at its
            // default.
            hwRefundOrder.setAmount(Double.parseDouble(money));
        }
        hwRefundOrder.setQuantity(JsonUtils.getIntSafe(order, "orderType"));
        hwRefundOrder.setOrderId(JsonUtils.getStringSafe(order, "orderId"));
        //第三方订单号
        hwRefundOrder.setChannelName(JsonUtils.getStringSafe(order, "thirdOrderId"));
        hwRefundOrder.setCurrency(JsonUtils.getStringSafe(order, "uid"));
        hwRefundOrder.setProductName(JsonUtils.getStringSafe(order, "cpUid"));
        hwRefundList.add(hwRefundOrder);
        refundOrders.add(id);
    }

    /**
     * Top-level fields are set first, then each refundOrder element is routed by orderType. Pay
     * orders and refund-pay orders each fill their own list pair, a supplement-type order only
     * sets the checked flag, and other types are ignored. Lists are attached only after the loop
     * finishes, so an exception mid-array returns an object with just the top-level fields.
     */
    public static SupplementInfo parseSupplement(JSONObject data) {
        SupplementInfo supplement = new SupplementInfo();
        try {

            supplement.setCount(JsonUtils.getIntSafe(data, "type"));
            supplement.setTip(JsonUtils.getStringSafe(data, "uid"));
            supplement.setTitle(JsonUtils.getStringSafe(data, "refreshCode"));
            supplement.setOrderNo(JsonUtils.getStringSafe(data, "accessToken"));

            JSONArray array = JsonUtils.getJsonArraySafe(data, "refundOrder");
            // Without a refundOrder array none of the list setters run.
            if (array != null) {
                List<RefundPayInfo> hwRefundList = new ArrayList();
                List<RefundPayInfo> refundList = new ArrayList();
                List<String> refundOrders = new ArrayList();
                List<String> orders = new ArrayList();

                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Throws JSONException if an element is not an object, which ends the whole
                    // parse through the catch below.
                    JSONObject order = array.getJSONObject(i);

                    //按订单类型分别处理；
                    int flag = JsonUtils.getIntSafe(order, "orderType");
                    if (flag == AppConstants.payOrderType) {
                        parseRefundOrder(order, hwRefundList, refundOrders);

                    } else if (flag == AppConstants.refundPayOrderType) {
                        parseRefundOrder(order, refundList, orders);

                    } else if (flag == AppConstants.supplementOrderType) {

                        supplement.setChecked(true);

                    }
                }
                supplement.setPayList(hwRefundList);
                supplement.setTags(refundOrders);

                supplement.setRefundPayList(refundList);
                supplement.setImages(orders);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return supplement;
    }

    /**
     * 解析令牌信息.
     *
     * @param data
     * @return
     */
    public static ReportState parseAccessToken(JSONObject data) {
        // Returns null when there is no 'accessToken' key. The id, createTime, expireTime,
        // deviceId and uid fields use strict getters, so a missing one throws. Because report is
        // created before any call that can throw, the catch can reset it and mark version -1000
        // instead of returning partial data.
        ReportState report = null;
        try {
            if (data.has("accessToken")) {

                report = new ReportState();

                JSONObject json = data.getJSONObject("accessToken");
                report.setReady(JsonUtils.getBooleanSafe(json, "newUser"));
                report.setActive(JsonUtils.getBooleanSafe(json, "whetherUpgrade"));
                report.setPath(JsonUtils.getStringSafe(json, "refreshCode"));

                report.setMessage(json.getString("id"));
                report.setStartTime(json.getLong("createTime"));
                report.setEndTime(json.getLong("expireTime"));
                report.setSessionId(json.getString("deviceId"));
                report.setToken(json.getString("uid"));
                report.setRetryCount(JsonUtils.getIntSafe(json, "authType"));
                report.setEnabled(JsonUtils.getBooleanSafe(json, "loginBan"));

                // Published only after every field parsed, so a failed parse leaves the previous
                // session in LoginManager in place.
                LoginManager.getInstance().sessionInfo = report;

            }


        } catch (JSONException e) {
            report.reset();
            report.setVersion(-1000);  //表示解析异常了;
            e.printStackTrace();
            SdkLogger.errorJoined(TAG, "get token fail...");
        }
        return report;
    }

    //开关.
    public static SwitchInfo parseSwitchInfo(Context ctx, JSONObject data) {

        // Each map is stored only when SwitchParser returns non-null; otherwise SwitchInfo keeps
        // its defaults. A missing 'switchInfoList' throws on the first line of the try and returns
        // an empty SwitchInfo that is never persisted.
        SwitchInfo switchInfo = new SwitchInfo();

        try {
            JSONObject jsonitems = data.getJSONObject("switchInfoList");
            Map<String, String> extraMap = SwitchParser.parseStringMap(jsonitems, AppConstants.thirdPaySwitchKey, "thirdPay");
            if (extraMap != null) {
                switchInfo.setExtras(extraMap);
            }
            Map<String, Long> counterMap = SwitchParser.parseLongMap(jsonitems, AppConstants.counterSwitchKey);
            if (counterMap != null) {
                switchInfo.setCounters(counterMap);
            }
            Map<String, Long> timeMap = SwitchParser.parseLongMap(jsonitems, AppConstants.timeoutSwitchKey);
            if (timeMap != null) {
                switchInfo.setTimeouts(timeMap);
            }
            Map<String, Boolean> functions = SwitchParser.parseBooleanMap(jsonitems, AppConstants.showBindSwitchKey, "isShowBind");
            if (functions != null) {
                switchInfo.setFeatureFlags(functions);
            }
            Map<String, Boolean> moduleMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.auditSwitchKey, "isAudit");
            if (moduleMap != null) {
                switchInfo.setExperimentFlags(moduleMap);
            }
            Map<String, Boolean> reverseMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.googlePlayFixSwitchKey, "isOpenGooglePlayFix");
            if (reverseMap != null) {
                switchInfo.setCacheFlags(reverseMap);
            }
            Map<String, Boolean> serviceMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.showServiceSwitchKey, "isShowService");
            if (serviceMap != null) {
                switchInfo.setServiceFlags(serviceMap);
            }
            Map<String, List<String>> list = SwitchParser.parseListMap(jsonitems, AppConstants.ruleListSwitchKey);
            if (list != null) {
                switchInfo.setRuleLists(list);
            }

            Map<String, Boolean> giftMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.giftSwitchKey, "isOpenGift");
            if (giftMap != null) {
                switchInfo.setEventFlags(giftMap);
            }
            Map<String, Boolean> monitorMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.netMonitorSwitchKey, "isOpenNetMonitor");
            if (monitorMap != null) {
                switchInfo.setRouteFlags(monitorMap);
            }

            Map<String, Boolean> supMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.supplementOrderSwitchKey, "isOpenSupplementOrder");
            if (supMap != null) {
                switchInfo.setMenuFlags(supMap);
            }
            Map<String, Boolean> defaultMap = SwitchParser.parseBooleanMap(jsonitems, AppConstants.loginViewSwitchKey, "isShowLoginView");
            if (defaultMap != null) {
                switchInfo.setDialogFlags(defaultMap);
            }

            // Reached only if every step above succeeded; an exception part way leaves earlier
            // maps on the returned object but skips saving it.
            PrefsObjectUtils.putSerializable(ctx, switchInfo, AppConstants.switchInfoKey, AppConstants.sdkConfigParamsKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchInfo;
    }


    /**
     * 解析用户信息.
     *
     * @param data
     * @return
     */
    public static LoginState parseUserInfo(JSONObject data) {
        // Returns null when 'userInfo' is missing or not an object, since the LoginState is
        // created only after that lookup succeeds; after that, every field uses a safe getter.
        LoginState info = null;
        try {
            JSONObject json = data.getJSONObject("userInfo");
            info = new LoginState();
            info.setVerified(JsonUtils.getBooleanSafe(json, "whetherUpgrade"));
            info.setSessionKey(JsonUtils.getStringSafe(json, "uid"));
            info.setAuthToken(JsonUtils.getStringSafe(json, "cpUid"));
            info.setAccountId(JsonUtils.getStringSafe(json, "showName"));
            //渠道名称或id;
            info.setCallback(JsonUtils.getStringSafe(json, "registerChannelId"));
            info.setEnabled(JsonUtils.getBooleanSafe(json, "loginBan"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

}
