package app.editor.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.ixriza.weatherwy.application.WeatherApplication;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

import app.util.DensityUtils;

/**
 * Handles the tags the platform parser does not know. &lt;size text-size="N"&gt; (N in dp, written
 * by HtmlConverter) becomes an AbsoluteSizeSpan of N dp in pixels plus the font's size offset given
 * to the constructor.
 */
public class SpanTagHandler implements Html.TagHandler {

    private final int sizeOffset;
    /**
     * Open size tags as {start offset, size in dp or -1}; a stack, so nested tags close against
     * their own opening.
     */
    private final Deque<int[]> openSizes = new ArrayDeque<>();

    public SpanTagHandler(int sizeOffset) {
        this.sizeOffset = sizeOffset;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            int sizeDp = -1;
            String value = getAttribute(xmlReader, "text-size");
            if (value != null) {
                try {
                    sizeDp = Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    // An unreadable text-size still pushes an entry, so the closing tag pops the
                    // matching one; -1 means no span.
                    sizeDp = -1;
                }
            }
            openSizes.push(new int[]{output.length(), sizeDp});
            return;
        }
        // A closing tag with no opening is ignored.
        if (openSizes.isEmpty()) {
            return;
        }
        int[] open = openSizes.pop();
        int start = open[0];
        int end = output.length();
        // No span for a bad size, or for a tag that enclosed no text.
        if (open[1] < 0 || start >= end) {
            return;
        }
        int sizePx = DensityUtils.dpToPx(WeatherApplication.getInstance(), open[1]) + sizeOffset;
        output.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The platform hands no attributes to a TagHandler: they are read from the TagSoup parser's
     * element being opened.
     */
    private static String getAttribute(XMLReader xmlReader, String name) {
        try {
            // Any reflective failure, such as a parser without these fields, gives null, and the
            // tag then gets no span.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Attributes attributes = (Attributes) attsField.get(element);
            return attributes == null ? null : attributes.getValue(name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
