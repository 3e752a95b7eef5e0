package com.av.photoresizer.Compress.utils;

import java.io.File;
import java.util.ArrayList;

public class Constants {
    /**
     * Paths of the saved images; the album and the full-screen pager fill and order it the same
     * way, so a position means the same image in both.
     */
    public static ArrayList<String> ImageGallery = new ArrayList<>();

    /**
     * Adds the image files directly in dir; subfolders and other files are skipped.
     */
    public static void listAllImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder; nothing is added then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercased so ".JPG" also matches; only jpg, jpeg, png and webp count.
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                ImageGallery.add(file.getAbsolutePath());
            }
        }
    }
}
