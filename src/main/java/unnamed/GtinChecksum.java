/*
 * Check-digit arithmetic for UPC/EAN-style digit strings, using the weight-3/weight-1 modulo-10
 * scheme, together with tables of four-element bar-width patterns for the digits.
 */
package unnamed;

public abstract class GtinChecksum extends LinearBarcodeReader {
    public static final int[] ones3 = {1, 1, 1};
    public static final int[] ones5 = {1, 1, 1, 1, 1};
    public static final int[] ones6 = {1, 1, 1, 1, 1, 1};
    public static final int[][] digitPatterns = {new int[]{3, 2, 1, 1}, new int[]{2, 2, 2, 1}, new int[]{2, 1, 2, 2}, new int[]{1, 4, 1, 1}, new int[]{1, 1, 3, 2}, new int[]{1, 2, 3, 1}, new int[]{1, 1, 1, 4}, new int[]{1, 3, 1, 2}, new int[]{1, 2, 1, 3}, new int[]{3, 1, 1, 2}};
    public static final int[][] extendedDigitPatterns;

    static {
        // Entries 0–9 are copied from digitPatterns, and entries 10–19 are the same patterns
        // reversed: entry 10 is {1, 1, 2, 3}.
        int[][] patterns = new int[20][];
        extendedDigitPatterns = patterns;
        System.arraycopy(digitPatterns, 0, patterns, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] pattern = digitPatterns[i - 10];
            int[] reversed = new int[pattern.length];
            for (int j = 0; j < pattern.length; j++) {
                reversed[j] = pattern[pattern.length - j - 1];
            }
            extendedDigitPatterns[i] = reversed;
        }
    }

    /**
     * An empty string is false. The last character is the check digit; a non-digit there gives
     * Character.digit -1 and so false. A non-digit earlier in the string throws instead.
     */
    public static boolean hasValidCheckDigit(String str) {
        int length = str.length();
        if (length != 0) {
            int i = length - 1;
            if (computeCheckDigit(str.subSequence(0, i)) == Character.digit(str.charAt(i), 10)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Digits at odd distance from the end are weighted 3 and the rest 1. For "123": (3+1)×3 + 2 =
     * 14, and (1000-14) % 10 = 6, so "1236" validates.
     */
    public static int computeCheckDigit(CharSequence charSequence) {
        try {
            int length = charSequence.length();
            int sum = 0;
            for (int i = length - 1; i >= 0; i -= 2) {
                int digit = charSequence.charAt(i) - '0';
                if (digit < 0 || digit > 9) {
                    // The flag chooses between a fresh FormatError with a stack trace and one
                    // shared instance.
                    throw ReaderFlags.stackTraceEnabled ? new FormatError() : FormatError.INSTANCE;
                }
                sum += digit;
            }
            int total = sum * 3;
            for (int index = length - 2; index >= 0; index -= 2) {
                int digit = charSequence.charAt(index) - '0';
                if (digit < 0 || digit > 9) {
                    throw ReaderFlags.stackTraceEnabled ? new FormatError() : FormatError.INSTANCE;
                }
                total += digit;
            }
            // Adding 1000 keeps the dividend positive for totals up to 1000; a total that is a
            // multiple of 10 gives 0.
            return (1000 - total) % 10;
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable unchanged, including the checked FormatError.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the checked format error without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
