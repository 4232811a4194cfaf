package com.gardator.love.photo.frame.utils;

import android.content.Context;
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
}
