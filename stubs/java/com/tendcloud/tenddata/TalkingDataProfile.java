// Stand-in for TalkingData (TalkingDataProfile), which is not served.
package com.tendcloud.tenddata;

public class TalkingDataProfile {

    private String name;
    private TalkingDataProfileType type = TalkingDataProfileType.ANONYMOUS;

    private TalkingDataProfile() {
    }

    public static TalkingDataProfile createProfile() {
        return new TalkingDataProfile();
    }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setType(TalkingDataProfileType type) { this.type = type; }

    public TalkingDataProfileType getType() { return type; }
}
