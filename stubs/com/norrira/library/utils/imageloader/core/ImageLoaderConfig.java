// Stand-in for the Norrira ad SDK's image loader settings (no served artifact): no ad images are
// loaded, so the settings are not kept.
package com.norrira.library.utils.imageloader.core;

import android.content.Context;

import com.norrira.library.utils.imageloader.cache.disk.impl.DefaultDiskCache;
import com.norrira.library.utils.imageloader.cache.memory.impl.DefaultMemoryCache;
import com.norrira.library.utils.imageloader.core.assist.QueueProcessingType;
import com.norrira.library.utils.imageloader.core.download.HttpDownloader;

/**
 * Every Builder setter ignores its argument and returns void, so calls cannot be chained; build
 * always returns a new, empty config.
 */
public class ImageLoaderConfig {
    public static class Builder {
        public Builder(Context context) {
        }

        public void threadPriority(int priority) {
        }

        public void denyCacheImageMultipleSizesInMemory() {
        }

        public void diskCache(DefaultDiskCache cache) {
        }

        public void diskCacheSize(int bytes) {
        }

        public void memoryCacheSize(int bytes) {
        }

        public void memoryCache(DefaultMemoryCache cache) {
        }

        public void writeDebugLogs() {
        }

        public void tasksProcessingOrder(QueueProcessingType type) {
        }

        public void imageDownloader(HttpDownloader downloader) {
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig();
        }
    }
}
