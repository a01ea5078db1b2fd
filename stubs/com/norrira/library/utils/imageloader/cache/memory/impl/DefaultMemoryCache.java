// Stand-in for the Norrira ad SDK's image memory cache (no served artifact): it caches nothing.
package com.norrira.library.utils.imageloader.cache.memory.impl;

public class DefaultMemoryCache {
}
