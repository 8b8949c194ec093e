/*
 * Reads a zip file and writes the contents of its first entry to a destination file, replacing
 * whatever that file held.
 */
package com.jb.zerocontacts.location;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void extract(Context context, String zipFilePath, String dbFilePath) throws IOException {
        InputStream srcStream = new FileInputStream(zipFilePath);
        extractStream(context, srcStream, dbFilePath);
        srcStream.close();
    }

    /**
     * Copies in 1024-byte chunks. For an archive with no entries, getNextEntry returns null and
     * the first read returns -1, which leaves an empty destination file.
     */
    private static void extractStream(Context context, InputStream sourceStream, String destPath) throws IOException {
        byte[] buffer = new byte[1024];
        FileOutputStream fo = new FileOutputStream(destPath);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(sourceStream));

        // only the first entry of the archive is extracted
        zin.getNextEntry();
        int reader;
        BufferedInputStream bis = new BufferedInputStream((InputStream)zin);
        while ((reader = bis.read(buffer)) != -1)
        {
            fo.write(buffer, 0, reader);
        }
        fo.flush();
        fo.close();
    }

}
