// Stand-in for Meta Audience Network (Ad), which is not served.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
