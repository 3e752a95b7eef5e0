package com.av.photoresizer;

/**
 * App-wide constants: the folder under external storage that holds all output, and the store link
 * put in shared text.
 */
public class Glob {
    /**
     * Changing this moves the folder where all output is written and read back.
     */
    public static String app_name = "Photo Resizer";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.av.photoresizer";
}
