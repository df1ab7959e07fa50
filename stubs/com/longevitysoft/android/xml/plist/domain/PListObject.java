/*
 * Stand-in for the plist parser library: any element of a parsed plist.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
