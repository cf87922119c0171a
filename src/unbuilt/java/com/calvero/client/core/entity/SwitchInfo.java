/*
 * Serializable bean grouping scalar settings, boolean switches, and maps and lists keyed by
 * strings. Each field is public and also has a getter and setter that read or store the reference
 * directly. A map or list passed to a setter, or taken from a getter, is therefore shared with the
 * caller, and later edits to it show through this object. Scalars and booleans start with initial
 * values, while every collection field stays null until something assigns it.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SwitchInfo implements Serializable {
    /**
     * Java deserialization skips this class's field initializers. A field missing from an older
     * stream comes back as 0, false or null, not the defaults below: priority 0 instead of -1,
     * autoUpdate false instead of true. Keep this ID fixed so compatible streams still load.
     */
    private static final long serialVersionUID = 4431388053335016686L;
    /**
     * String-to-long maps; like all collections here they start null, so readers must handle a
     * null map.
     */
    public Map<String, Long> counters;
    public Map<String, Long> timeouts;

    /**
     * Starts at -1, which differs from the 0 a deserialized stream lacking this field would give.
     */
    public int priority = -1;
    /**
     * Starts non-null, so getRegion on a new instance returns a string; setRegion still accepts
     * and stores null.
     */
    public String region = "";

    /**
     * No unit is stated or enforced for either value, and the setters accept any long, including
     * zero or negatives.
     */
    public long cacheTtl = 6;
    public long retryDelay = 4;

    /**
     * Four of these eight switches start true (autoUpdate, verbose, cacheable, visible) and four
     * start false.
     */
    public boolean autoUpdate = true;
    public boolean verbose = true;
    public boolean strict = false;
    public boolean compressed = false;
    public boolean secure = false;
    public boolean cacheable = true;
    public boolean silent = false;
    public boolean visible = true;

    /**
     * Nothing in this class reads locked; every setter stores its value whatever locked holds.
     */
    public boolean locked = false;

    /**
     * The explicit null matches what the other eight flag maps get implicitly. These maps hold
     * Boolean values, so looking up an absent key yields null, and unboxing that into a boolean
     * throws NullPointerException.
     */
    public Map<String, Boolean> overrideFlags = null;
    public Map<String, Boolean> cacheFlags;
    public Map<String, Boolean> routeFlags;
    public Map<String, Boolean> menuFlags;
    public Map<String, Boolean> featureFlags;
    public Map<String, Boolean> eventFlags;
    public Map<String, Boolean> dialogFlags;
    public Map<String, Boolean> pageFlags;
    public Map<String, Boolean> experimentFlags;

    /**
     * String-to-string map, null until setExtras or direct assignment fills it.
     */
    public Map<String, String> extras;

    /**
     * The class never checks these lists against each other, so one entry may sit in both denyList
     * and allowList.
     */
    public List<String> denyList;
    public List<String> allowList;
    public Map<String, List<String>> ruleLists;
    public Map<String, List<String>> groupLists;

    public boolean getLocked() {
        return locked;
    }

    public boolean getSilent() {
        return silent;
    }

    public boolean getStrict() {
        return strict;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public void setCounters(Map<String, Long> counters) {
        this.counters = counters;
    }

    public void setDenyList(List<String> denyList) {
        this.denyList = denyList;
    }

    public void setGroupLists(Map<String, List<String>> groupLists) {
        this.groupLists = groupLists;
    }

    public void setExperimentFlags(Map<String, Boolean> experimentFlags) {
        this.experimentFlags = experimentFlags;
    }

    public void setOverrideFlags(Map<String, Boolean> overrideFlags) {
        this.overrideFlags = overrideFlags;
    }

    public void setCacheFlags(Map<String, Boolean> cacheFlags) {
        this.cacheFlags = cacheFlags;
    }

    public void setRouteFlags(Map<String, Boolean> routeFlags) {
        this.routeFlags = routeFlags;
    }

    public void setMenuFlags(Map<String, Boolean> menuFlags) {
        this.menuFlags = menuFlags;
    }

    public void setFeatureFlags(Map<String, Boolean> featureFlags) {
        this.featureFlags = featureFlags;
    }

    public void setEventFlags(Map<String, Boolean> eventFlags) {
        this.eventFlags = eventFlags;
    }

    public void setDialogFlags(Map<String, Boolean> dialogFlags) {
        this.dialogFlags = dialogFlags;
    }

    public void setPageFlags(Map<String, Boolean> pageFlags) {
        this.pageFlags = pageFlags;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setTimeouts(Map<String, Long> timeouts) {
        this.timeouts = timeouts;
    }

    public void setAllowList(List<String> allowList) {
        this.allowList = allowList;
    }

    public void setRuleLists(Map<String, List<String>> ruleLists) {
        this.ruleLists = ruleLists;
    }

    public int getPriority() {
        return priority;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Map<String, Long> getCounters() {
        return counters;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public List<String> getDenyList() {
        return denyList;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public Map<String, List<String>> getGroupLists() {
        return groupLists;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Map<String, Boolean> getExperimentFlags() {
        return experimentFlags;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, Boolean> getOverrideFlags() {
        return overrideFlags;
    }

    public Map<String, Boolean> getCacheFlags() {
        return cacheFlags;
    }

    public Map<String, Boolean> getRouteFlags() {
        return routeFlags;
    }

    public Map<String, Boolean> getMenuFlags() {
        return menuFlags;
    }

    public Map<String, Boolean> getFeatureFlags() {
        return featureFlags;
    }

    public Map<String, Boolean> getEventFlags() {
        return eventFlags;
    }

    public Map<String, Boolean> getDialogFlags() {
        return dialogFlags;
    }

    public Map<String, Boolean> getPageFlags() {
        return pageFlags;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public Map<String, Long> getTimeouts() {
        return timeouts;
    }

    public List<String> getAllowList() {
        return allowList;
    }

    public Map<String, List<String>> getRuleLists() {
        return ruleLists;
    }

    public String getRegion() {
        return region;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Boolean getters here use the get prefix rather than is, so code that finds properties by
     * name must look for getVerbose, getVisible and the like.
     */
    public boolean getVerbose() {
        return verbose;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getSecure() {
        return secure;
    }

    public boolean getCacheable() {
        return cacheable;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public boolean getCompressed() {
        return compressed;
    }
}
