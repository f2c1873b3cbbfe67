package widget.path;

import android.graphics.Matrix;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SVG path data helpers for {@link PathDrawable}.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /**
     * Parses SVG path data ("M0,0 L10,10 Z") into a Path.
     */
    public static Path parsePath(String pathData) {
        // Malformed data makes PathParser throw, and nothing here catches it.
        return PathParser.createPathFromPathData(pathData);
    }

    /**
     * Returns new paths: each original scaled by the two factors about the origin. The originals
     * are left as they are. pathData holds the source strings of the originals, in the same order;
     * it is used only where an original is missing, which is then parsed again.
     */
    public static List<Path> scalePaths(float scaleX, float scaleY, List<Path> originals, List<String> pathData) {
        Matrix matrix = new Matrix();
        // Scaling is about the origin: with factors 2 and 0.5, point (10, 10) becomes (20, 5).
        matrix.setScale(scaleX, scaleY);
        List<Path> scaled = new ArrayList<>(originals.size());
        for (int i = 0; i < originals.size(); i++) {
            Path original = originals.get(i);
            // Only a null original is parsed again. Without matching pathData it stays null.
            if (original == null && pathData != null && i < pathData.size()) {
                original = parsePath(pathData.get(i));
            }
            Path path = new Path();
            // An empty Path stands in for an original that stays null, so index i of the result
            // still matches index i of originals.
            if (original != null) {
                path.addPath(original, matrix);
            }
            scaled.add(path);
        }
        return scaled;
    }
}
