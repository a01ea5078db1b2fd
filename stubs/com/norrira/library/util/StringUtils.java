// Stand-in for the Norrira ad SDK's older string helper, util.StringUtils (no served artifact); it
// does its real work.
package com.norrira.library.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
