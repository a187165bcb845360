/*
 * Derives a time-based passcode. The current time in the US/Pacific zone is rounded to the nearest
 * minute, joined with the key as text, hashed with the "SHA" MessageDigest and returned as
 * lowercase hex. Two generators with the same key give the same code while their clocks fall in
 * the same rounding window.
 */
package com.fenvetor.android.mobiletryster.activity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PasscodeGenerator {

    static final byte[] HEXDIGIT = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String toHex(byte[] ba) throws UnsupportedEncodingException {
        byte hex[] = new byte[ba.length * 2];
        int i = 0;

        for (byte b : ba) {
            int c = 0xff & b; // convert byte to unsigned int
            // Each byte becomes two characters, high nibble first: 0xAB gives c = 171, 171 >>> 4 =
            // 10 -> 'a', and 171 & 0xf = 11 -> 'b'.
            hex[i++] = PasscodeGenerator.HEXDIGIT[c >>> 4];
            hex[i++] = PasscodeGenerator.HEXDIGIT[c & 0xf];
        }
        return new String(hex);
    }

    public PasscodeGenerator(long key) {
        keyValue = key;
    }

    long keyValue;

    public String generate() throws NoSuchAlgorithmException, UnsupportedEncodingException {

        Calendar clock = Calendar.getInstance(TimeZone.getTimeZone("US/Pacific"), Locale.US);

        // Rounds half up to the minute: 10:15:29 becomes 10:15:00 and 10:15:30 becomes 10:16:00.
        // Seconds and milliseconds are then zeroed, so every call inside that window hashes the
        // same millis value.
        if (clock.get(Calendar.SECOND) >= 30) {
            clock.add(Calendar.MINUTE, 1);
        }
        clock.set(Calendar.SECOND, 0);
        clock.set(Calendar.MILLISECOND, 0);

        String stringToEncrypt = clock.getTimeInMillis() + "" + keyValue;
        MessageDigest sha = MessageDigest.getInstance("SHA");
        sha.update(stringToEncrypt.getBytes());
        byte[] passcode = sha.digest();

        return toHex(passcode);
    }
}
