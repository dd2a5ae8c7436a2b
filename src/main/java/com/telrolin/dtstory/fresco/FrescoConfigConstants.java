/*
 * Fresco cache size limits: a fixed 40 MiB (41,943,040 bytes) disk cache, and a memory cache of
 * one quarter of the JVM's maximum heap.
 */
package com.telrolin.dtstory.fresco;

public class FrescoConfigConstants {
    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    /**
     * maxMemory returns a long that is cast to int, so a 256 MiB heap gives a 64 MiB memory cache.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    //Memory Cache 最大内存的1/4，过多容易OOM
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE/4;
}
