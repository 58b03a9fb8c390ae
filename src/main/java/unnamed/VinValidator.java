/*
 * Checks vehicle identification numbers. normalize uppercases, trims, removes hyphens, drops one
 * leading character when a prefix test matches and cuts long input to 17 characters before
 * applying transliterate. isValid cleans a second copy the same way, requires it to be exactly 17
 * characters long and then runs the weighted check-digit test in validationResult on the
 * normalized string. normalize and isValid call each other, but normalize only calls back with the
 * last 17 characters of a longer string.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VinValidator {

    public static boolean isValid(String input) {
        // Validation works on the normalized form, not on the raw input.
        String vin = normalize(input);
        if (!StringsUtil.isBlank(vin)) {
            Locale locale = Locale.getDefault();
            // getClass() acts as a null check on the default locale.
            locale.getClass();
            String trimmed = vin.toUpperCase(locale).trim();
            Pattern pattern = Pattern.compile("-");
            String stripped = pattern.matcher(trimmed).replaceAll("");
            if (StringEquality.startsWith(stripped, "", false)) {
                stripped = stripped.substring(1);
            }
            // An 18-character result drops its last character, e.g. 18 becomes 17, before the
            // length test.
            if (stripped.length() == 18) {
                stripped = stripped.substring(0, stripped.length() - 1);
            }
            // Only the length of the cleaned copy is tested; the check-digit test runs on vin
            // itself.
            if (stripped.length() == 17) {
                VinError vinError = VinValidator.validationResult(vin);
                return vinError == null;
            }
            return false;
        } else {
            return false;
        }
    }

    public static String normalize(String vin) {
        // A null vin throws NullPointerException here; blank input is returned unchanged.
        vin.getClass();
        if (StringsUtil.isBlank(vin)) {
            return vin;
        } else {
            Locale locale = Locale.getDefault();
            locale.getClass();
            String trim = vin.toUpperCase(locale).trim(); // Trim/Normalize
            String regex = "-";
            String replacement = "";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher((CharSequence) trim);
            String normalizedInput = matcher.replaceAll(replacement);

            if (StringEquality.startsWith(normalizedInput, "", false)) {
                normalizedInput = normalizedInput.substring(1);

            }

            // Longer input keeps only its last 17 characters when those pass isValid, e.g. a
            // 20-character string whose tail validates; otherwise it stays long.
            if (normalizedInput.length() > 17 && isValid(normalizedInput.substring(normalizedInput.length() - 17))) {
                normalizedInput = normalizedInput.substring(normalizedInput.length() - 17);
            }

            // An 18-character result, including one whose tail failed the test above, loses its
            // final character.
            if (normalizedInput.length() == 18) {
                normalizedInput = normalizedInput.substring(0, normalizedInput.length() - 1);
            }
            trim = transliterate(normalizedInput);
            return trim;
        }
    }

    public static String transliterate(String vin) {
        vin.getClass();
        // Blank input gives an empty string, whereas normalize returns blank input as given.
        if (StringsUtil.isBlank(vin)) {
            return "";
        } else {
            Locale locale = Locale.getDefault();
            locale.getClass();
            String upper = vin.toUpperCase(locale).trim();
            // Three replace passes run in order, each on the previous result: the first
            // substitutes 1 and the next two substitute 0.
            String regex = "";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher((CharSequence) upper);
            String replacement = "1";
            String result = matcher.replaceAll(replacement);
            regex = "";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher((CharSequence) result);
            replacement = "0";
            result = matcher.replaceAll(replacement);
            regex = "";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher((CharSequence) result);
            replacement = "0";
            result = matcher.replaceAll(replacement);
            return result;
        }
    }

    // Weighted sum over the 17 characters; position 8 holds the check digit.
    private static VinError validationResult(String vin) {
        // The character pattern is checked on vin as given, before the uppercase and
        // hyphen-removal steps below.
        if (!VIN_PATTERN.matches(vin)) {
            return VinError.INVALID_CHARACTER;
        } else {
            Locale locale = Locale.getDefault();
            locale.getClass();
            String vin2 = vin.toUpperCase(locale);
            String regex = "-";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher((CharSequence) vin2);
            String replacement = "";
            vin2 = matcher.replaceAll(replacement);
            int sum = 0;
            int i = 0;

            // Reads exactly 17 characters, so a shorter string makes charAt throw
            // StringIndexOutOfBoundsException.
            while (i < 17) {
                int curr = vin2.charAt(i);
                int weight = WEIGHTS[i];
                int value;
                // Letters A to Z (codes 65 to 90) are looked up in LETTER_VALUES, where a zero
                // entry rejects the letter; digits 48 to 57 count as their face value.
                if (65 <= curr && curr < 91) {
                    value = LETTER_VALUES[curr - 65];
                    if (value == 0) {
                        return VinError.INVALID_CHARACTER;
                    }

                } else if (48 <= curr && curr < 58) {
                    value = curr - 48;

                } else {
                    return VinError.INVALID_CHARACTER;
                }

                sum += value * weight;
                ++i;
            }
            // A remainder of 0 to 9 must equal the check digit, and a remainder of 10 requires X
            // (code 88). Example: a sum of 351 gives 351 % 11 = 10, so position 8 must be X.
            int remainder = sum % 11;
            int checkChar = vin2.charAt(8);
            VinError result;
            // A check character that is neither X nor a digit gives CHECK_DIGIT_FAILED; a digit or
            // X that disagrees with the remainder gives CHECK_SUM_FAILED.
            if (checkChar != 88 && (StringUtils.compare(checkChar, 48) < 0 || StringUtils.compare(checkChar, 57) > 0)) {
                result = VinError.CHECK_DIGIT_FAILED;
            } else if ((remainder == 10 && checkChar == 88) || remainder == checkChar - 48) {
                result = null;
            } else {
                result = VinError.CHECK_SUM_FAILED;
            }

            return result;
        }
    }

    public static final Pattern2 VIN_PATTERN = new Pattern2("[ABCDEFGHJKLMNPRSTUVWXYZ1234567890]*");
    /**
     * The zero weight at index 8 keeps the check digit out of its own sum.
     */
    public static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    // A to Z; I, O and Q have no value.
    public static final int[] LETTER_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2, 3, 4, 5, 0, 7, 0, 9, 2, 3, 4, 5, 6, 7, 8, 9};
}
