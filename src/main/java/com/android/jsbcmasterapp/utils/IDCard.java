/*
 * Checks in order: the format regex, a strict parse of the birth date in characters 7 to 14,
 * rejection of a future date, and then the weighted checksum.
 */
package com.android.jsbcmasterapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-character resident identity number: digits, a real birth date and the check
 * character (ISO 7064 MOD 11-2).
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean IDCardValidate(String id) throws ParseException {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        // With lenient parsing off, an impossible date such as 19990230 throws ParseException to
        // the caller instead of returning false.
        Date birth = format.parse(id.substring(6, 14));
        if (birth.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECKS, so a remainder of 2 requires the check character X. A
        // lower-case x passes because it is upper-cased.
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
