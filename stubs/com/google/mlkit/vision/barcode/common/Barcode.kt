/*
 * Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning): only the member the scanner reads.
 */
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?)
