package listener;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

/**
 * The diary import screen as its presenter drives it.
 */
public interface ImportPermissionListener {

    /**
     * Shows how many images and videos the loaded diaries hold.
     */
    void showProgress(int imageCount, int videoCount);

    void showError(String error);

    void showDiaries(List<Diary> diaries);

    void showImportFailed();

    /**
     * A single diary was imported: the pending import ends, or the screen closes.
     */
    void handleBack();
}
