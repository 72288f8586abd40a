// Stand-in for the bank's TrustPay Java client (not to be had here): the date and time checks.
package com.hitrust.trustpay.client;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class DataVerifier {
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    /** A real calendar date as yyyy/MM/dd. */
    public static boolean isValidDate(String date) {
        return parses(date, DATE);
    }

    /** A time of day as HH:mm:ss. */
    public static boolean isValidTime(String time) {
        return parses(time, TIME);
    }

    private static boolean parses(String text, DateTimeFormatter format) {
        try {
            format.parse(text);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }
}
