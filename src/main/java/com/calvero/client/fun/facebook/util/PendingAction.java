/*
 * Lists the kinds of Facebook operation that can be left waiting.
 */
package com.calvero.client.fun.facebook.util;

public enum PendingAction {
    NONE,
    LOGIN,
    REQUEST,
    SHARE_LINK,
    SHARE_IMAGE,
    GET_SOCIAL,
    GET_FB_FRIEND
}
