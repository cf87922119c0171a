/*
 * Serializable container for one supplement record: title, order number, amount, count, tip, note,
 * status and a checked flag. It also holds integer-keyed maps of prices and labels, lists of
 * codes, images and tags, and three separate lists of RefundPayInfo. refundsByType and codesByType
 * start as empty HashMaps, while every other object field stays null until its setter runs.
 * Getters and setters pass collection references straight through, so a caller that changes a
 * returned list or map changes this object.
 */
package com.calvero.client.website.supplement.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplementInfo implements Serializable {

    /**
     * A fixed id lets serialized copies survive class edits that keep field types compatible.
     */
    private static final long serialVersionUID = -8708274171158482671L;

    /**
     * Starts false; only setChecked changes it.
     */
    public boolean checked = false;
    public String title;
    public String orderNo;
    public double amount;
    public int count;
    public String tip;
    public String note;
    public int status;
    /**
     * Keys are boxed Integers; looking up a key that is absent returns null.
     */
    public Map<Integer, Double> prices;
    public Map<Integer, String> labels;

    /**
     * Null until setCodeList runs, so readers must check before iterating.
     */
    public List<String> codeList;
    public List<String> images;
    public List<String> tags;


    /**
     * payList, refundList and refundPayList are independent; setting one never fills the others.
     */
    public List<RefundPayInfo> payList;
    public List<RefundPayInfo> refundList;
    public List<RefundPayInfo> refundPayList;
    /**
     * Created eagerly, so getRefundsByType returns an empty map rather than null unless
     * setRefundsByType was given null.
     */
    public Map<Integer, List<RefundPayInfo>> refundsByType = new HashMap<>();
    public Map<Integer, List<String>> codesByType = new HashMap<>();


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Serializing this object also writes every list and map it holds; a list implementation that
     * is not Serializable makes writing fail with NotSerializableException.
     */
    public void setRefundList(List<RefundPayInfo> refundList) {
        this.refundList = refundList;
    }

    public void setRefundsByType(Map<Integer, List<RefundPayInfo>> refundsByType) {
        // The caller's map becomes this object's map, so later changes made by the caller show
        // here.
        this.refundsByType = refundsByType;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setRefundPayList(List<RefundPayInfo> refundPayList) {
        this.refundPayList = refundPayList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrices(Map<Integer, Double> prices) {
        this.prices = prices;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getNote() {
        return note;
    }

    public Map<Integer, String> getLabels() {
        return labels;
    }

    public Map<Integer, List<String>> getCodesByType() {
        return codesByType;
    }

    public List<String> getCodeList() {
        return codeList;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<RefundPayInfo> getPayList() {
        return payList;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public List<RefundPayInfo> getRefundList() {
        return refundList;
    }

    public Map<Integer, List<RefundPayInfo>> getRefundsByType() {
        return refundsByType;
    }

    public List<String> getImages() {
        return images;
    }

    public List<RefundPayInfo> getRefundPayList() {
        return refundPayList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public Map<Integer, Double> getPrices() {
        return prices;
    }

    public int getCount() {
        return count;
    }

    public String getTip() {
        return tip;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabels(Map<Integer, String> labels) {
        this.labels = labels;
    }

    public void setCodesByType(Map<Integer, List<String>> codesByType) {
        this.codesByType = codesByType;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setPayList(List<RefundPayInfo> payList) {
        this.payList = payList;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
