/*
 * Delivers an int result and a ConfigInfo to the implementer.
 */
package app.service;

import com.calvero.client.core.entity.ConfigInfo;

public interface ConfigCallBack {
    void onConfigResult(int i, ConfigInfo configInfo);
}
