/*
 * Handles taps on links in a PDF shown by a PDFView. handleLink reads the tapped link and picks
 * one action: it opens an external URI through an Android VIEW intent, or it moves the view to a
 * page inside the document. Both actions use the PDFView passed to the constructor.
 */
package Quavatia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public class PdfLinkHandler implements LinkHandler {

    private static final String TAG = "O8\u3007oO8\u300788";
    private PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    /**
     * 处理外部链接跳转
     * @param uri 外部链接
     */
    private void openUri(String uri) {
        final Uri parseUri = Uri.parse(uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW, parseUri);
        final Context context = pdfView.getContext();
        final PackageManager packageManager = context.getPackageManager();
        // Starts the activity only when some app can handle the intent; otherwise startActivity
        // would throw, so the code logs a warning instead.
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            Log.w(TAG, "No activity found for URI: " + uri);
        }
    }

    /**
     * 处理超链接
     * @param action 链接目标
     */
    @Override
    public void handleLink(LinkTapEvent action) {
        //获取链接的 URI 地址。
        String uri = action.getLink().getUri();
        //获取跳转的页码索引。
        Integer pageIndex = action.getLink().getDestPageIdx();

        // A non-empty URI wins over a page index, and an empty URI string counts as absent. A link
        // with neither does nothing.
        if (uri != null && !uri.isEmpty()) {
            this.openUri(uri);
        } else if (pageIndex != null) {
            // The boxed page index is unboxed here; the null check just above keeps this from
            // throwing.
            this.jumpToPage(pageIndex);
        }
    }

    /**
     * 处理页面跳转
     * @param page　目标页面
     */
    private void jumpToPage(int page) {
        pdfView.jumpTo(page);
    }

}
