package decoration;

import android.content.res.Resources;

/**
 * Spacing for the compact category grid (the column count other than two): the same layout as
 * GridSpacingDecoration with a narrower gap of 11 dp.
 */
public class ListDividerDecoration extends GridSpacingDecoration {

    public ListDividerDecoration() {
        // 11dp rounded: at density 2.75, 30.25+0.5 truncates to 30px. Uses system metrics, not
        // those of a context.
        super((int) (11.0f * Resources.getSystem().getDisplayMetrics().density + 0.5f));
    }
}
