/*
 * Keeps a retry backoff per ad slot. ThrottleRegistry hands out one shared RequestThrottle per
 * slot name. Failures lengthen the backoff, reset clears it, and canRetry compares the time since
 * the last failure with the current backoff.
 */
package com.norrira.library.internal.adCore;

import com.norrira.library.util.StringUtils;
import com.norrira.library.util.TimeUtils;

import java.util.Date;
import java.util.HashMap;

public class RequestThrottle {
    private Date lastAttempt = new Date(0);
    private int backoffSeconds = 0;

    public static class ThrottleRegistry {
        private static ThrottleRegistry instance = null;
        private HashMap<String, RequestThrottle> slots = new HashMap<String, RequestThrottle>();

        private ThrottleRegistry() {}

        public static synchronized ThrottleRegistry getInstance() {
            if (instance == null) {
                instance = new ThrottleRegistry();
            }
            return instance;
        }

        /**
         * Null and empty slot names all map to the default_slot key, so they share one throttle.
         */
        public synchronized RequestThrottle getSlot(String adSlot) {
            String key = StringUtils.isEmpty(adSlot) ? "default_slot" : adSlot;
            RequestThrottle throttle = slots.get(key);
            if (throttle == null) {
                throttle = new RequestThrottle();
                slots.put(key, throttle);
            }
            return throttle;
        }
    }

    /**
     * The backoff goes 10, 20, 40 and so on up to 2560 seconds, then stays at 3600, and each
     * failure also records the current time.
     */
    public synchronized void recordFailure() {
        if (backoffSeconds == 0) {
            backoffSeconds = 10;
        } else {
            backoffSeconds = Math.min(backoffSeconds * 2, 3600);
        }
        lastAttempt = TimeUtils.now();
    }

    public synchronized void reset() {
        lastAttempt = new Date(0);
        backoffSeconds = 0;
    }

    /**
     * After reset the backoff is 0 and the last attempt is the epoch, so this returns true.
     */
    public synchronized boolean canRetry() {
        return TimeUtils.elapsedSince(lastAttempt, 1000) >= backoffSeconds;
    }
}
