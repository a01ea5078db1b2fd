// Stand-in for the Norrira ad SDK's holder of the application context (no served artifact).
package com.norrira.library.utils;

import android.app.Application;

public class AppContextHolder {
    public static Application application;
}
