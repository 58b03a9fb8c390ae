/*
 * Groups six distinct int constants under descriptive names, so callers share one value per
 * request kind instead of repeating literals.
 */
package com.solritix.vindecodeandscan.utilities;

public class RequestCodes {
    public static final int TAKE_PHOTO = 234;
    public static final int CONSUME_PURCHASE = 236;
    public static final int ADD_OR_EDIT_NOTES = 237;
    public static final int NEW_SCAN_OCR_VIN = 3467;
    public static final int PURCHASES = 1801;
    public static final int SCAN_VIN_BARCODE = 49374;
}
