// Stand-in for the bank's TrustPay Java client (not to be had here): the date and time checks.
package com.hitrust.trustpay.client;

import java.time.LocalDate;
import java.time.LocalTime;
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
        try {
            LocalDate.parse(date, DATE);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    /** A time of day as HH:mm:ss. */
    public static boolean isValidTime(String time) {
        try {
            LocalTime.parse(time, TIME);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }
}
