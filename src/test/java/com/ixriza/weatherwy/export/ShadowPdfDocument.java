package com.ixriza.weatherwy.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native part of android.graphics.pdf.PdfDocument, which Robolectric neither shadows nor backs with its
 * native runtime (its natives would return a 0 handle, so the first startPage throws "document is closed!"). Pages get a
 * bitmap canvas to draw on; writeTo writes a PDF 1.4 file holding one page of the given size per finished page (the
 * drawing itself is not rasterised into it). Keeps the framework's rules: one open page at a time, nothing after close.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * Only finished pages are kept here, in the order they were finished; writeTo gives them
     * object numbers from 3 in this order.
     */
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private PdfDocument.Page current;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // Mirrors the framework's rules: nothing starts after close, and a second page cannot
        // start until the open one is finished.
        if (closed || current != null) {
            throw new IllegalStateException(closed ? "document is closed!" : "current page not finished!");
        }
        // The canvas is backed by a real bitmap of the page's size, so drawing calls succeed.
        // createBitmap throws if the width or height is zero or negative.
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        // The Page constructor is not public, so the page is built reflectively around this
        // canvas.
        current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Only the page returned by the latest startPage can be finished, and only once, because
        // current is cleared below.
        if (closed || page == null || page != current) {
            throw new IllegalStateException("invalid page");
        }
        pages.add(page.getInfo());
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // A copy, so callers cannot change the recorded pages.
        return new ArrayList<>(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed || current != null) {
            throw new IllegalStateException("document is closed or a page is open");
        }
        // Buffered so that pdf.size() is the byte offset from the start of the file, which the
        // xref table needs.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // Object 1 is the catalog and object 2 is the page tree, so page i is object i + 3.
            // For two pages this gives "3 0 R 4 0 R ". With no pages, Kids is empty and /Count is
            // 0.
            kids.append(i + 3).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        offsets.add(pdf.size());
        write(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >> endobj\n");
        for (int i = 0; i < pages.size(); i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 3) + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pages.get(i).getPageWidth() + " "
                    + pages.get(i).getPageHeight() + "] >> endobj\n");
        }
        int xref = pdf.size();
        // The entry count includes the free object 0. For one page there are 3 offsets, so the
        // header reads "0 4".
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry must be exactly 20 bytes: a 10-digit offset, a 5-digit generation, "n",
            // and a space before the newline.
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer << /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        // Dropping the open page means every later call fails the closed check.
        closed = true;
        current = null;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // US-ASCII gives one byte per character, so offsets counted in bytes match the text
        // written.
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
