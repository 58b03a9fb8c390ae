/*
 * Declares three public static int constants; this class has no code that reads them.
 */
package com.google.android.gms.ads.mediation.rtb.vbc.nfzdzeiexdgcnoicdnfncik;

final public class sysjyrrvpbuqjmjmpwbjlmwyurmuq {
    public static final int DNLQNOIHDJ = -1272545455;
    public static final int KCBGOTTGKI = -1740542973;
    public static final int WYEKPVTADS = 1893548095;
}
