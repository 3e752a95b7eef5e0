/*
 * Mutable holder for a single file name, null until set.
 */
package com.av.photoresizer.Webp;

public class FeedWebp {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
