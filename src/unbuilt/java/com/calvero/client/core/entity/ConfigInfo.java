/*
 * Serializable bean holding one string value, readable through the public field or its getter and
 * setter.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
    private static final long serialVersionUID = -6636447850711890006L;
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
