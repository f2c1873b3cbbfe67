/*
 * Control tied to a PDFView: layout setup, page number and scroll updates, and visibility
 * switching.
 */
package app.pdf.view;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfViewControl {

    void setupLayout(PDFView pdfView);
    void setPageNum(int num);
    void setScroll(float scroll);
    void show();
    void hide();
    void reset();
    void toggle();
    boolean isVisible();
}
