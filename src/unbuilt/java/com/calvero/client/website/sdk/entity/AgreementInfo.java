/*
 * Serializable holder for an agreement's title, summary, privacy text and protocol text, each a
 * plain field with a getter and setter. JPDoubleServiceActivity reads it back from stored
 * preferences and shows the privacy and protocol texts as HTML.
 */
package com.calvero.client.website.sdk.entity;

import java.io.Serializable;

public class AgreementInfo implements Serializable {

    public String title;
    public String summary;
    public String privacyText;
    public String protocolText;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public String getProtocolText() {
        return protocolText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    public void setProtocolText(String protocolText) {
        this.protocolText = protocolText;
    }
}
