// Stand-in for the Norrira ad SDK's image disk cache (no served artifact): it caches nothing.
package com.norrira.library.utils.imageloader.cache.disk.impl;

public class DefaultDiskCache {
}
