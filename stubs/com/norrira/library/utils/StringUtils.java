// Stand-in for the Norrira ad SDK's string helpers (no served artifact); they do their real work.
package com.norrira.library.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean matches(String s, String regex) {
        return s != null && s.matches(regex);
    }
}
