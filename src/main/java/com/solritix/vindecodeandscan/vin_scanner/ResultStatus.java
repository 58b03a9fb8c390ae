/*
 * Lists the outcomes a VIN scan can report, each with a display message. Some messages are format
 * strings whose numbered placeholders are filled in when an error is built for a specific
 * character position.
 */
package com.solritix.vindecodeandscan.vin_scanner;

public enum ResultStatus {


    NO_CAMERA_FOUND("No Camera Found on Device"),
    CAMERA_PERMISSION_NEEDED("Camera Permission Required to Scan VIN"),
    NOT_17_CHARACTERS("VIN is %1$d characters, should be 17 characters"),
    NO_VIN_RETURNED("No VIN is detected"),
    INVALID_CHARACTER("Invalid Character %1$s at position %2$d"),
    CHECK_DIGIT_FAILED("Check Digit Failed for %1$s at position %2$d"),
    CHECK_SUM_FAILED("Check Sum Failed for Check Digit %1$s at position %2$d");

    private String mTitle;

    ResultStatus(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
