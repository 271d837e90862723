package me.alnerix.imaging.core.util;

public class IMGUtils {

    /** A bitmap sample size: the raw ratio rounded up to a power of two (3 gives 4, 4 gives 4). */
    public static int inSampleSize(int raw) {
        // 0 or less gives 1; 5 gives 8.
        int size = 1;
        while (size < raw) {
            size <<= 1;
        }
        return size;
    }
}
