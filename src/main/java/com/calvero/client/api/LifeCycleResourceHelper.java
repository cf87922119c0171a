/*
 * Static resource resolver that returns null whatever lifecycle object or Resources it is given.
 */
package com.calvero.client.api;

import android.content.res.Resources;

public final class LifeCycleResourceHelper {

    public static Resources resolveResources(IActivityLifeCycle lifeCycle, Resources resources) {
        return null;
    }
}
