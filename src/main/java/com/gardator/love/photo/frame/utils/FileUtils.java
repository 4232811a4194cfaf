package com.gardator.love.photo.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file: Uri gives its own file. Any other Uri (a content Uri from a picker) is copied into
     * a file in the cache folder, and that copy is returned.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream input = context.getContentResolver().openInputStream(uri);
        OutputStream output = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        output.close();
        input.close();
        return file;
    }

    /**
     * Writes the bitmap as a JPEG beside target, then moves it over target, so the old image
     * stays whole until the new one is written. Returns false, with target as it was, when any
     * step fails.
     */
    public static boolean writeJpeg(Bitmap bitmap, int quality, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            OutputStream output = new FileOutputStream(part);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
                    throw new IOException("JPEG not written: " + part);
                }
                output.flush();
            } finally {
                output.close();
            }
            if (part.renameTo(target)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        part.delete();
        return false;
    }
}
