// Stand-in for the image picker's path helper.
package com.nguyenhoanglam.imagepicker.helper;

public class ImageHelper {
    public static String getNameFromFilePath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
