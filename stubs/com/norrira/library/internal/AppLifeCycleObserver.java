// Stand-in for the Norrira ad SDK's app lifecycle observer (no served artifact); only its type is used.
package com.norrira.library.internal;

public class AppLifeCycleObserver {
}
