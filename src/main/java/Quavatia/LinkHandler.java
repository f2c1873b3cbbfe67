/*
 * Declares the single callback through which a tapped PDF link is handled.
 */
package Quavatia;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLink(LinkTapEvent action);
}
