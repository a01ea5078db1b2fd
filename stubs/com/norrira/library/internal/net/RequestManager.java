// Stand-in for the Norrira ad SDK's RequestManager (no served artifact): the ad service is not contacted, so
// the headers are not kept.
package com.norrira.library.internal.net;

public class RequestManager {
    public static void addHeader(String name, String value) {
    }
}
