/*
 * Writes a Bitmap to a file as JPEG at quality 80, and closes streams without throwing, printing
 * any failure instead.
 */
package com.ixriza.ffmpeg;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Util {

    /**
     * 保存图片
     */
    static void saveImage(Bitmap bitmap, String fileName)
    {
        // A null or recycled bitmap writes no file.
        if (bitmap == null || bitmap.isRecycled())
            return;
        File outFile = new File(fileName);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outFile);
            //JPEG 质量 80
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled on every path, so callers cannot reuse it after saving.
            // close(out) covers the case where compress or flush throws before the explicit close.
            bitmap.recycle();
            close(out);
        }
    }

    private static void close(Closeable... closes)
    {
        for (Closeable c : closes)
        {
            if (c == null)
                continue;

            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
