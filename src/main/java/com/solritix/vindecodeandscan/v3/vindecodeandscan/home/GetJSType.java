/*
 * Pairs each constant with a fixed string returned by getTypeString; IS_COMPLETE is the only one.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home;

public enum GetJSType {

    IS_COMPLETE ("isComplete");

    private String typeString;

    GetJSType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }
}
