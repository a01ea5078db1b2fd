// Stand-in for the Norrira ad SDK's image loader (no served artifact): no ad images are loaded.
package com.norrira.library.utils.imageloader.core;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfig config) {
    }
}
