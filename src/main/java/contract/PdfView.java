package contract;

import com.ixriza.weatherwy.bean.PDF;

import java.util.List;

import base.BasePresenter;
import base.BaseView;

/**
 * The PDF export screen as its presenter drives it.
 */
public interface PdfView extends BaseView<BasePresenter> {

    /**
     * The PDF entries listed on the export screen.
     */
    void showPdfList(List<PDF> list);

    /**
     * Shows the number of entries in the chosen range.
     */
    void setSummaryText(String text);
}
