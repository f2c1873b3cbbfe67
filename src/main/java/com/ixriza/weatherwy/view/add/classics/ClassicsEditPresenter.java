/*
 * Wraps one AddDiaryPresenter built from the constructor arguments and registers itself as the
 * view's presenter, so the classic editor's calls reach that editor. Nearly every method forwards
 * its arguments unchanged and returns the editor's answer. deleteDraft is the only method with its
 * own work: it marks the editor dirty and then deletes the diary's draft row on the IO scheduler.
 */
package com.ixriza.weatherwy.view.add.classics;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryInfo;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.video.Video;

import java.util.List;

import app.data.AppDatabase;
import diary.DiaryEditView;
import diary.DiaryViewBase;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Logic of the classic editor (ClassicsEditActivity). Loading, saving to ResDiary (with a copy in
 * ResDiaryHis on each finished save), drafts, media and quotas are the edit presenter's
 * (AddDiaryPresenter); this class gives them the names the classic editor calls.
 */
final class ClassicsEditPresenter implements DiaryViewBase {

    /**
     * Built once in the constructor and never replaced, so every forwarded call works on the same
     * diary, user and media state.
     */
    private final AddDiaryPresenter editor;

    ClassicsEditPresenter(DiaryEditView view, Diary diary, Category category, Label label, long showAt,
                          User user, int diaryType, boolean restoreMedia, boolean copyMode) {
        // The editor is assigned before setPresenter runs, so a view that calls back into this
        // presenter during registration already finds editor set.
        editor = new AddDiaryPresenter(view, diary, category, label, showAt, user, diaryType, restoreMedia, copyMode);
        // The view gets this wrapper, not the editor, as its presenter, so it only reaches the
        // editor through the methods below.
        view.setPresenter(this);
    }

    /**
     * Stores the diary: ResDiary is written, and a finished save (or a forced sync) also records
     * the saved version in ResDiaryHis. The view is told through showSavedAndFinish (finish) or only
     * marks a pending sync.
     */
    public void saveDraft(String title, String content, String rawContent, String summary, String mediaKeys, int textCount, boolean finish) {
        // Forwards to publishDiary with the same arguments; finish is passed through unchanged.
        editor.publishDiary(title, content, rawContent, summary, mediaKeys, textCount, finish);
    }

    /**
     * Keeps the editor content as the user's draft (sync status 2).
     */
    public void submitDraft(String title, String content, String rawContent, String summary, String mediaKeys, int textCount, boolean publish) {
        // Forwards to the editor's submitDraft; publish is passed through unchanged.
        editor.submitDraft(title, content, rawContent, summary, mediaKeys, textCount, publish);
    }

    /**
     * Loads the diary content into the view.
     */
    public void submitDiary() {
        editor.submitDiary();
    }

    /**
     * Whether the diary being edited is the user's draft that was loaded on entry.
     */
    public boolean checkDraft() {
        // Answers with the editor's isDraftLoaded.
        return editor.isDraftLoaded();
    }

    /**
     * Removes the draft row of the diary being edited; no further draft is saved afterwards.
     */
    public void deleteDraft() {
        // markDirty is called on the calling thread before the delete is scheduled, so the
        // editor's state changes even if the delete later fails.
        editor.markDirty();
        // The diary is read now; the background task uses this object, so its uid and local id are
        // taken when the task runs.
        final Diary draft = editor.getDiary();
        Observable.<Boolean>create(e -> {
            // Deletes by uid, local diary id (duid) and sync status 2 together, so only the draft
            // row of this diary goes, not a synced copy.
            e.onNext(AppDatabase.getInstance().delete("ResDiary", "uid=? and duid=? and st=?",
                    String.valueOf(draft.getUid()), draft.getLocalId(), "2"));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(deleted -> {
        }, Throwable::printStackTrace);
    }

    public void addImages(String[] paths, boolean emp) {
        editor.addImages(paths, emp);
    }

    @SuppressWarnings("unchecked")
    public void addVideos(List list, boolean emp) {
        // The raw list is cast without checking its elements, so callers must pass only Video
        // items; a wrong element fails later, where the editor reads it.
        editor.addVideos((List<Video>) list, emp);
    }

    public List<String> parseFilePaths(String filePath) {
        return editor.parseFilePaths(filePath);
    }

    /**
     * True when count more images would reach the monthly limit.
     */
    public boolean canAddMonthlyImage(int count) {
        return editor.canAddMonthlyImage(count);
    }

    /**
     * True when count more videos would reach the monthly limit.
     */
    public boolean isMonthlyVideoLimited(int count) {
        // Forwards to the editor's canAddMonthlyVideo, so the result has that method's meaning.
        return editor.canAddMonthlyVideo(count);
    }

    public boolean canAddImage() {
        return editor.canAddImage();
    }

    public boolean canAddVideo() {
        return editor.canAddVideo();
    }

    public boolean isMember() {
        return editor.isMember();
    }

    /**
     * Whether the user is logged in.
     */
    public boolean isVipUser() {
        return editor.isVipUser();
    }

    public User getUser() {
        return editor.getUser();
    }

    public void refreshUser() {
        editor.refreshUser();
    }

    public Diary getDiary() {
        return editor.getDiary();
    }

    public boolean isEditing() {
        return editor.isEditing();
    }

    public boolean getMediaChanged() {
        return editor.getMediaChanged();
    }

    public void markMediaChanged() {
        editor.markMediaChanged();
    }

    public boolean getPendingSync() {
        return editor.getPendingSync();
    }

    public void markDirty() {
        editor.markDirty();
    }

    public void setForceSync(boolean forceSync) {
        editor.setForceSync(forceSync);
    }

    public void setTextCount(int count) {
        editor.setTextCount(count);
    }

    public void setLabels(List<Label> list) {
        editor.setLabels(list);
    }

    public void setShowAt(long showAt) {
        editor.setShowAt(showAt);
    }

    public void setWeatherType(int type) {
        editor.setWeatherType(type);
    }

    public void applyAddress(DiaryInfo diaryInfo) {
        editor.applyAddress(diaryInfo);
    }

    public void clearAddress() {
        editor.clearAddress();
    }

    public void setCategory(Category category) {
        editor.setCategory(category);
    }

    public void setBackground(Background background) {
        editor.setBackground(background);
    }
}
