// Stand-in for the Norrira ad SDK's time helper (no served artifact); it does its real work.
package com.norrira.library.util;

import java.util.Date;

public class TimeUtils {
    public static Date now() {
        return new Date();
    }

    /** Time since the given date, in whole units of unitMillis. */
    public static long elapsedSince(Date date, int unitMillis) {
        return (System.currentTimeMillis() - date.getTime()) / unitMillis;
    }
}
