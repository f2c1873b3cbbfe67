/*
 * Downloads a URL into a file and checks whether a URL answers with HTTP 200. Both calls go
 * through one shared OkHttpClient and block the calling thread until the request completes.
 * Neither method throws: I/O errors are printed and end as a deleted target file or a false
 * result.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

    /**
     * A single client is shared by every call, so its connection pool and threads are reused.
     */
    private static final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    /**
     * 根据url下载文件, 存放路径为file
     *      同步方法
     */
    public static void downloadFile(String url, File file) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        InputStream in = null;
        FileOutputStream out = null;

        try {
            okhttp3.Response response = client.newCall(request).execute();
            // A non-2xx status is raised as an IOException so that the catch below also deletes
            // the target file.
            if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                throw new IOException("Unexpected HTTP status " + code);
            }
            byte[] buf = new byte[2048];
            int length = -1;
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // No partial file is left, so the caller's check for the file tells that the download failed.
            file.delete();
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    /**
     * 检查url是否可达
     * http协议
     */
    public static boolean isUrlReachable(String url) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            int code = response.code();
            // Only exactly 200 counts as reachable. Any other status, other 2xx codes included,
            // returns false.
            if (code == 200) {
                response.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
