// Stand-in for the Norrira ad SDK's log settings (no served artifact): the settings are not kept.
package com.norrira.library.utils;

import android.content.Context;

public class LogConfig {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder tag(String tag) {
            return this;
        }

        public Builder logLevel(int level) {
            return this;
        }

        public Builder methodCount(int count) {
            return this;
        }
    }
}
