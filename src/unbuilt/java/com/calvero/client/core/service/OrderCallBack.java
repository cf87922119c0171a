/*
 * Single-method callback taking a PayInfo and NoticeInfo; lambdas can implement it.
 */
package com.calvero.client.core.service;

import com.calvero.client.api.entity.PayInfo;

import info.NoticeInfo;

public interface OrderCallBack {
    void onOrderResult(PayInfo payInfo,NoticeInfo nhInfo);
}
