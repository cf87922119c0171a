/*
 * Lazily creates one ProjectManager and uses reflection to obtain a channel manager and a net
 * tool, each by a fixed class name. init must run before getInstance, which otherwise returns
 * null. Each loader resolves its class, calls the class's own getInstance if one is declared, and
 * falls back to the no-arg constructor. It returns null after logging when a lookup step throws.
 * Both loaders are synchronized on the instance, so on one object they never run at the same time.
 */
package com.calvero.client.api;

import android.text.TextUtils;

import com.calvero.client.api.utils.LogUtil;

import java.lang.reflect.Method;

/**
 *Description：Load channel interface
 */
public class ProjectManager {
    private static final String TAG = "[ProjectManager]";

    /**
     * Fully qualified name of the channel manager class. The loaded object must be an
     * AbstractChannel, or the cast throws, the exception is logged and null is returned.
     */
    private static String CHANNEL_MANAGER_CLASS_NAME = "com.calvero.client.inner.ChannelManager";
    /**
     * Package-private name of the net tool class; the loaded object must implement INetTool for
     * loadNetManager to return it.
     */
    final static String NET_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client.nettool.NetToolManager";

    /**
     * Marked volatile so that a thread passing the unlocked check in init sees a fully constructed
     * instance.
     */
    private static volatile ProjectManager projectManager;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each building one.
     */
    public static ProjectManager init() {
        if (projectManager == null) {
            synchronized (ProjectManager.class) {
                if (projectManager == null) {
                    projectManager = new ProjectManager();
                }
            }
        }
        return projectManager;
    }

    private ProjectManager() {}

    /**
     * Does not create the instance; it returns null until init has been called.
     */
    public static ProjectManager getInstance() {
        return projectManager;
    }

    /**
     * Exceptions from the lookup are caught and logged rather than thrown, so a caller should
     * check for a null result.
     */
    public synchronized AbstractChannel loadChannelManager() throws RuntimeException {
        if (TextUtils.isEmpty(CHANNEL_MANAGER_CLASS_NAME)) {
            LogUtil.e(TAG, "loadChannelManager: the class name is empty!");
            return null;
        }
        AbstractChannel channelManager = null;
        Class<?> glass = null;
        try {
            // Class.forName also initializes the class, so its static initializers run at this
            // point.
            glass = Class.forName(CHANNEL_MANAGER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "loadChannelManager: do not find " + CHANNEL_MANAGER_CLASS_NAME);
        }
        // If the class was not found, glass is still null. The getDeclaredMethod call then throws
        // a NullPointerException, which the last catch logs, and the result stays null.
        try {
            // getDeclaredMethod sees only methods declared on this class itself, so an inherited
            // getInstance takes the constructor path instead.
            Method method = glass.getDeclaredMethod("getInstance");
            // Allows a non-public getInstance to be called.
            method.setAccessible(true);
            // Invoking with a null receiver works only for a static method; an instance method
            // throws here, and the last catch logs it.
            channelManager = (AbstractChannel) method.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                // Fallback when no getInstance is declared: it builds a new object with the no-arg
                // constructor. A missing or inaccessible constructor, or a wrong type, is logged
                // and leaves the result null.
                channelManager = (AbstractChannel) glass.newInstance();
            } catch (Exception ex) {
                LogUtil.w(TAG, "loadChannelManager", "glass.newInstance(): do not find " + CHANNEL_MANAGER_CLASS_NAME);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadChannelManager", "glass.getInstance(): do not find " + CHANNEL_MANAGER_CLASS_NAME, e.toString());
        }

        if (channelManager == null) {
            LogUtil.w(TAG, CHANNEL_MANAGER_CLASS_NAME + " is empty.");
        }
        return channelManager;
    }

    /**
     * Runs the same lookup sequence as loadChannelManager, but for the net tool class name, and
     * casts the result to INetTool.
     */
    public synchronized INetTool loadNetManager() {
        if (TextUtils.isEmpty(NET_CHANNEL_CLASS_NAME_PATTERN)) {
            LogUtil.e(TAG, "loadChannelManager: the class name is empty!");
            return null;
        }
        INetTool channelManager = null;
        Class<?> glass = null;
        try {
            glass = Class.forName(NET_CHANNEL_CLASS_NAME_PATTERN);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "loadChannelManager: do not find " + NET_CHANNEL_CLASS_NAME_PATTERN);
        }
        try {
            Method method = glass.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            channelManager = (INetTool) method.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                channelManager = (INetTool) glass.newInstance();
            } catch (Exception ex) {
                LogUtil.w(TAG, "loadChannelManager", "glass.newInstance(): do not find " + NET_CHANNEL_CLASS_NAME_PATTERN);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadChannelManager", "glass.getInstance(): do not find " + NET_CHANNEL_CLASS_NAME_PATTERN, e.toString());
        }

        if (channelManager == null) {
            LogUtil.w(TAG, NET_CHANNEL_CLASS_NAME_PATTERN + " is empty.");
        }
        return channelManager;
    }
}
