/*
 * Computes download ids by MD5-hashing key and extra joined by a literal p, then taking the
 * hashCode of the digest string. Equal inputs always give equal ids, but distinct inputs can
 * collide.
 */
package app.cache.disk;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class CacheKeyHasher implements com.liulishuo.filedownloader.util.FileDownloadHelper.IdGenerator {

    //标志为真时使用带@dir后缀的格式计算哈希
    @Override
    public int generateId(String key, String extra, boolean context) {
        if (context) {
            // For example, key a, extra b and a true flag hash the text apb@dir, while a false
            // flag hashes apb.
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s@dir", key, extra)).hashCode();
        } else {
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s", key, extra)).hashCode();
        }
    }

    @Override
    public int transOldId(int type, String key, String extra, boolean context) {
        // The type argument is ignored and the id is simply regenerated, so an old id maps to the
        // same value the current scheme produces.
        return generateId(key, extra, context);
    }
}
