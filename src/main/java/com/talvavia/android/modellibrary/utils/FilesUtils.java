package com.talvavia.android.modellibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesUtils {

    /**
     * The app's private files directory, where taken photos are kept.
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The public download directory, where update APKs are saved.
     */
    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Copies the bytes of srcPath to dstPath, replacing dstPath if it exists.
     */
    public static void copyFile(String srcPath, String dstPath) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dstPath);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. A missing file counts as deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleted &= deleteFile(child);
            }
        }
        return file.delete() && deleted;
    }

    /**
     * The length of the file in bytes, 0 when it does not exist.
     */
    public static long getSizeInBytes(String path) {
        return new File(path).length();
    }
}
