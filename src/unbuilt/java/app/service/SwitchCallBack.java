package app.service;

import com.calvero.client.core.entity.SwitchInfo;

/**
 * Receives an int code together with its SwitchInfo.
 */
public interface SwitchCallBack {
    void onSwitchResult(int i, SwitchInfo switchInfo);
}
