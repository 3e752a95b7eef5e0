/*
 * Reads an image's dimensions without decoding pixels and derives a target size that fits the
 * bounds without enlarging. It then decodes a subsampled bitmap near that size, scales it exactly
 * and writes it out. The setters return the same instance so settings can be chained.
 * compressToFile reads the fields at call time, so one instance applies the same settings to every
 * file it handles. Defaults are 612 by 816, JPEG at quality 80, into an images folder in the app's
 * cache.
 */
package com.av.photoresizer.Compress.compresser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image down to fit the max bounds, keeping its aspect ratio, and writes it in the chosen
 * format and quality into the destination folder.
 */
public class Compressor {
    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        // Default output is in the app's private cache; callers that want visible files must set
        // another folder.
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /**
     * Returns the new file, named as the input with the format's extension.
     */
    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // A size of zero or less means the file could not be read as an image, e.g. a missing file
        // or text saved as .jpg.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + imageFile);
        }
        // Example: 1224x1632 against 612x816 gives min(1, 0.5, 0.5) = 0.5. A 40x60 image gives
        // min(1, 15.3, 13.6) = 1, so small images keep their size.
        float scale = Math.min(1f, Math.min((float) maxWidth / options.outWidth, (float) maxHeight / options.outHeight));
        // Max with 1 stops a very thin image from rounding to a zero-pixel side, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        // Decode at the largest power-of-two reduction that stays at or above the target size.
        options.inSampleSize = 1;
        // Example, 1224x1632 to 612x816: 1224/2 = 612 and 1632/2 = 816 both reach the target, so
        // the sample size becomes 2. 1224/4 = 306 falls short, so the loop stops there.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // Must be reset, or this decode would again fill only the bounds and return a null bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageFile);
        }
        // The subsampled decode only gets within a power of two of the target, so filtered scaling
        // brings it to the exact size.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        String name = imageFile.getName();
        int dot = name.lastIndexOf('.');
        // Any format other than PNG and JPEG gets the webp extension.
        String extension = compressFormat == Bitmap.CompressFormat.PNG ? "png" : compressFormat == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        // Only the part after the last dot is replaced, e.g. photo.jpg written as WEBP becomes
        // photo.webp. A name with no dot, or with its only dot first, is kept whole. An existing
        // file with the same name is overwritten.
        File destination = new File(destinationDirectoryPath, (dot > 0 ? name.substring(0, dot) : name) + "." + extension);
        // The result is ignored; if the folder cannot be made, the FileOutputStream below throws
        // an IOException.
        destination.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(destination);
        try {
            scaled.compress(compressFormat, quality, out);
        } finally {
            // Closed in finally so a failing compress call does not leave the stream open.
            out.close();
        }
        return destination;
    }
}
