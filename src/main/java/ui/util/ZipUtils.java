/*
 * Offers two file helpers: unzip extracts every entry of an archive into a folder, and copyAsset
 * streams an app asset into a file path. Both report the failures they handle without throwing,
 * and copyAsset closes its streams through closeQuietly.
 */
package ui.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {

    /**
     * Closes each non-null argument in turn; a failure is printed and does not stop the remaining
     * closes.
     */
    public static void closeQuietly(Closeable... close) {
        for (Closeable item : close) {
            try {
                if (item != null) {
                    item.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压缩ZIP文件
     *
     * @param zipFile  压缩文件路径
     * @param filePath 解压到文件路径
     * @return boolean 解压结果 成功or失败
     */
    public static boolean unzip(String zipFile, String filePath, String password) {
        File zip = new File(zipFile);
        File decompressDir = new File(filePath);

        try {
            ZipFile fileZip = new ZipFile(zip);

            // 解决中文文件夹乱码
            fileZip.setCharset(Charset.forName("GBK"));

            // A corrupt file or a file that is not an archive ends here as a ZipException, which
            // the catch below turns into false.
            if (!fileZip.isValidZipFile()) {    //检查文件是否损坏
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }

            // 是否为目录文件
            if (decompressDir.isDirectory() && !decompressDir.exists()) {
                decompressDir.mkdir();
            }

            // 是否加密
            if (fileZip.isEncrypted()) {
                // The password is read only when the archive is encrypted.
                fileZip.setPassword(password.toCharArray());
            }

            // 解压所有
            fileZip.extractAll(filePath);

            return true;
        } catch (ZipException e) {
            return false;
        }
    }

    public static void copyAsset(Context context, String fileName, String path) {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = context.getAssets().open(fileName);
            output = new FileOutputStream(path);
            byte[] buffer = new byte[1444];
            int size;
            // read returns -1 at the end of the stream, and each pass writes only the bytes
            // actually read, so a short final chunk is not padded.
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output, input);
        }
    }
}
