/*
 * Stand-in for the plist parser library: a plist value, kept as its text.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PListString extends PListObject {

    private final String value;

    public PListString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
