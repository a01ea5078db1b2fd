// Stand-in for the Norrira ad SDK's HeaderStore (no served artifact): the ad service is not contacted, so
// the headers are not kept.
package com.norrira.library.internal.net;

public class HeaderStore {
    public static void addHeader(String name, String value) {
    }
}
