/*
 * Declares a final class with no members, so nothing can extend it.
 */
package com.calvero.common.utils;

public final class EmptyUtils {
}
