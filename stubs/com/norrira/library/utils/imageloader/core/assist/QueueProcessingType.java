// Stand-in for the Norrira ad SDK's image loader queue order (no served artifact).
package com.norrira.library.utils.imageloader.core.assist;

public enum QueueProcessingType {
    LIFO
}
