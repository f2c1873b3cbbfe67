/* Stand-in for Luban (top.zibin.luban.Luban), an image compression library that no registry serves: only the members the app calls. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Each loaded image is re-encoded as JPEG into the cache dir, its longer side limited by the gear. */
    public static final class Builder {

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb;
        private int gear;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files of at most this many KB are returned as they are. */
        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        /** Gear 1 limits the longer side to 1280 px; any other gear to 1920 px. */
        public Builder putGear(int gear) {
            this.gear = gear;
            return this;
        }

        /** One file for each loaded path, in order. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                files.add(compress(new File(path)));
            }
            return files;
        }

        private File compress(File source) throws IOException {
            if (source.length() <= ignoreKb * 1024L) {
                return source;
            }
            int maxSide = gear == 1 ? 1280 : 1920;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), opts);
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            if (longSide <= 0) {
                throw new IOException("cannot decode image " + source);
            }
            opts.inSampleSize = 1;
            while (longSide / (opts.inSampleSize * 2) >= maxSide) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), opts);
            if (bitmap == null) {
                throw new IOException("cannot decode image " + source);
            }
            float factor = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (factor < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                        Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
