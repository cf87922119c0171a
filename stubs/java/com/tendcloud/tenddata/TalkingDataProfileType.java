// Stand-in for TalkingData (TalkingDataProfileType), which is not served.
package com.tendcloud.tenddata;

public enum TalkingDataProfileType {
    ANONYMOUS, REGISTERED
}
