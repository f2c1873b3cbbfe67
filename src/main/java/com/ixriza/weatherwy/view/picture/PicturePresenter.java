/*
 * Loads the current user's diaries that have media, in pages of 20, ordered newest first by the sa
 * column, on the io scheduler. It flattens each page into a list of date header rows, each
 * followed by one cell per image or video, and delivers the list on the main thread. Paging state
 * lasts across calls: lastShowAt is the cursor for the next page, pictureIndex is the running
 * adapter position, and lastGroup is the last header, so a page that starts on the same day
 * continues that header instead of adding a new one. refresh resets this state before loading and
 * loadMore keeps it. buildPathList and findPathIndex turn a tapped cell into the viewer's path
 * list and start index.
 */
package com.ixriza.weatherwy.view.picture;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.picture.PictureSelectListener;
import app.picture.PictureSource;

import app.api.JsonUtil;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.TimeUtils;

import com.ixriza.weatherwy.room.QueryBuilder;

import diary.DiaryUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;



@SuppressLint("CheckResult")
final class PicturePresenter implements PictureSource {

    /**
     * Receives results and callbacks. The constructor registers this presenter with it before
     * anything else runs.
     */
    private final PictureSelectListener view;

    /**
     * Read once at construction. Its uid limits every query.
     */
    private User user;

    /**
     * Adapter position the next header or media cell will take, counted across all pages since the
     * last refresh.
     */
    private int pictureIndex;
    /**
     * Header position to redraw after a loadMore page extends an existing group. -1 means nothing
     * is pending.
     */
    private int pendingScrollPosition;
    /**
     * Column, 0 to 2, given to the next media cell. It restarts at 0 for each new day and for each
     * page.
     */
    private int gridIndex =0;
    /**
     * Diaries counted for the day group being built, written to the header when the group closes.
     */
    private int diaryCount =0;

    /**
     * showAt of the oldest diary loaded so far. 0 means start from the newest diary.
     */
    private long lastShowAt;

    /**
     * Header of the last day group built. The next page's first diary joins it if the date
     * matches.
     */
    private Picture lastGroup;

    /**
     * Set by refresh and cleared by loadMore. It decides whether a page goes to addData or to
     * showData.
     */
    private boolean isRefresh;

    PicturePresenter(PictureSelectListener view) {
        this.view = view;
        view.setPresenter(this);
        this.user = AppSettings.getInstance().getUser();
        init();
    }

    // Groups pictures by day; the first day of a page may continue the last group of the previous page
    private List<Picture> buildPictures(List<Diary> diaryList) {
        // Example with no earlier page: diaries on days A, A, B with 2, 1 and 1 media give header
        // A at 0, cells 1 to 3, header B at 4 and a cell at 5. Header A gets diaryCount 2, and
        // header B becomes lastGroup with pictureIndex 6.
        List<Picture> datas = new ArrayList<>();
        if (diaryList == null || diaryList.isEmpty()) {
            return datas;
        }
        gridIndex =0;
        diaryCount =0;
        // preDate starts at the previous page's last date when one exists. This is how the first
        // diary can match the open group across pages.
        String preDate = TimeUtils.formatDotDate(lastShowAt == 0 ? diaryList.get(0).getShowAt() : lastShowAt);
        // Advances the paging cursor before building, so the next query asks for diaries older
        // than this page.
        lastShowAt = diaryList.get(diaryList.size() - 1).getShowAt();
        Picture group = new Picture();
        group.setGroup(true);
        group.setTitle(TimeUtils.formatIsoDate(diaryList.get(0).getShowAt()));
        group.setDiary(diaryList.get(0));
        int count = 0;
        for (Diary diary : diaryList) {
            String curDate = TimeUtils.formatDotDate(diary.getShowAt());
            if (preDate.equalsIgnoreCase(curDate)) {
                if (count == 0) {
                    // With no earlier group, the header prepared above is emitted. Otherwise the
                    // diary's media are appended under the earlier page's header, whose count goes
                    // up by one and whose position is queued for a redraw.
                    if (lastGroup == null) {
                        group.setIndex(pictureIndex);
                        datas.add(group);
                        pictureIndex++;
                        List<Picture> images = createDiaryPictures(diary);
                        datas.addAll(images);
                        pictureIndex += images.size();
                        diaryCount++;
                    } else {
                        pendingScrollPosition = lastGroup.getIndex();
                        lastGroup.setDiaryCount(lastGroup.getDiaryCount()+1);
                        List<Picture> images = createDiaryPictures(diary);
                        datas.addAll(images);
                        pictureIndex += images.size();
                        diaryCount++;
                    }
                } else {
                    List<Picture> images = createDiaryPictures(diary);
                    datas.addAll(images);
                    pictureIndex += images.size();
                    diaryCount++;
                }
                count++;
                continue;
            }
            // A date change closes the current group with its count and opens a new header at the
            // next position, counting this diary as the first of the new day.
            group.setDiaryCount(diaryCount);
            gridIndex =0;
            diaryCount =1;
            count = 1;
            group = new Picture();
            group.setGroup(true);
            group.setIndex(pictureIndex);
            group.setTitle(TimeUtils.formatIsoDate(diary.getShowAt()));
            group.setDiary(diary);
            datas.add(group);

            preDate = curDate;
            pictureIndex++;

            List<Picture> images = createDiaryPictures(diary);
            datas.addAll(images);
            pictureIndex += images.size();
        }
        group.setDiaryCount(diaryCount);
        // Remembered so the next loadMore page can extend this day.
        lastGroup = group;
        return datas;
    }

    private void loadPictures() {
        // Runs on an io thread. The query and the database reads in createDiaryPictures happen off
        // the main thread, and any exception they throw reaches onError.
        Observable.create(this::queryDiaries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Picture>>() {
            @Override
            public void onNext(List<Picture> datas) {
                // After refresh the page goes to addData. After loadMore it goes to showData, and
                // a pending header redraw is sent afterwards, so the row updates once the new data
                // is in place.
                if (isRefresh) {
                    view.addData(datas);
                } else {
                    view.showData(datas);
                    if (pendingScrollPosition != -1) {
                        view.onPictureSelected(pendingScrollPosition);
                    }
                    pendingScrollPosition = -1;
                }
                // An empty page also triggers showRefreshing.
                if (datas.isEmpty()) {
                    view.showRefreshing();
                }
                view.onComplete();
            }

            @Override
            public void onComplete() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onComplete();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Media come from the diary's mediaKeys field when it holds media-key JSON. Otherwise the
     * diary is read again from the database by local duid or server id, and its content sections
     * are parsed. Image sections become type 1 keys and video sections become type 2 keys with a
     * cover name. In that second path the cells point at the reloaded diary, not the one passed
     * in.
     */
    private List<Picture> createDiaryPictures(Diary diary) {
        List<Picture> images = new ArrayList<>();
        if (DiaryUtils.isMediaKeyJson(diary.getMediaKeys())) {
            List<MediaKey> keys = DiaryUtils.parseMediaKeys(diary.getMediaKeys());
            if (keys != null && keys.size() > 0) {
                for (MediaKey key : keys) {
                    Picture image = new Picture();
                    image.setMediaKey(key);
                    image.setGridIndex(gridIndex);
                    image.setDiary(diary);
                    gridIndex ++;
                    // Wraps the column counter so that, for example, the fourth cell of a day gets
                    // column 0 again.
                    if(gridIndex>=3){
                        gridIndex =0;
                    }
                    images.add(image);
                }
            }
        } else {
            QueryBuilder<Diary> query2 = new DiaryQuery2(true);
            if (diary.isLocal()) {
                query2.setWhereClause(String.format("duid='%s'", diary.getLocalId()));
            } else {
                query2.setWhereClause(String.format("id='%s'", diary.getId()));
            }
            Diary d = AppDatabase.getInstance().queryOneWithBuilder(query2);
            ArrayList<Section> sections = JsonUtil.sectionAdapter.fromJson(d.getContent(), new TypeToken<List<Section>>() {
            }.getType());
            for (Section section : sections) {
                if (section instanceof ImageSection) {
                    MediaKey key = new MediaKey();
                    key.setFn(((ImageSection) section).getFileName());
                    key.setFt(1);
                    Picture picture = new Picture();
                    picture.setDiary(d);
                    picture.setGridIndex(gridIndex);
                    gridIndex ++;
                    if(gridIndex>=3){
                        gridIndex =0;
                    }
                    picture.setMediaKey(key);
                    images.add(picture);
                } else if (section instanceof VideoSection) {
                    MediaKey key = new MediaKey();
                    key.setFn(((VideoSection) section).getFileName());
                    key.setCover(((VideoSection) section).getCoverName());
                    key.setFt(2);
                    Picture picture = new Picture();
                    picture.setGridIndex(gridIndex);
                    picture.setDiary(d);
                    gridIndex ++;
                    if(gridIndex>=3){
                        gridIndex =0;
                    }
                    picture.setMediaKey(key);
                    images.add(picture);
                }
            }

        }
        return images;
    }

    private void queryDiaries(ObservableEmitter<List<Picture>> emitter) {
        String statement;
        // Both queries keep the user's diaries whose st is not 2, whose ds is 0, 3 or 5, and whose
        // mc is above 0. Later pages add sa below the cursor, so each page starts right after the
        // oldest diary already shown.
        if (lastShowAt == 0) {
            statement = String.format("uid='%s' and st!='%s' and (ds='%s' or ds='%s' or ds='%s') and mc>'0'", user.getUid(), 2, 0, 3, 5);
        } else {
            statement = String.format("uid='%s' and st!='%s' and sa<'%s'and (ds='%s' or ds='%s' or ds='%s') and mc>'0'", user.getUid(), 2, lastShowAt, 0, 3, 5);
        }
        QueryBuilder<Diary> query2 = new DiaryQuery2(false);
        // 20 rows from offset 0, newest first. Paging relies on the sa cursor, not on the offset.
        query2.setWhereClause(statement).setOrderByColumn("sa").setOrderDirection("DESC").setOffset(0).setLimit(20);
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(query2);
        emitter.onNext(buildPictures(diaries));
    }

    @Override
    public void loadMore() {
        // Keeps all paging state, so groups and positions continue from the previous page.
        isRefresh = false;
        loadPictures();
    }

    @Override
    public void refresh() {
        // Clears every cross-page value so grouping and positions start again from the newest
        // diary at position 0.
        pendingScrollPosition = -1;
        pictureIndex = 0;
        lastGroup = null;
        isRefresh = true;
        this.lastShowAt = 0;
        loadPictures();
    }

    @Override
    public List<String> buildPathList(int selected, List<Picture> adapterData) {
        List<String> paths = new ArrayList<>();
        int index = selected - 1;
        if (!adapterData.get(index).isGroup()) {
            while (index >= 0) {
                Picture image = adapterData.get(index);
                if (image.isGroup()) {
                    break;
                }
                index--;
            }
        }
        for (int i = index; i < selected; i++) {
            Picture image = adapterData.get(i);
            if (image.isGroup()) {
                continue;
            }
            if (image.getMediaKey().getFt() == 1) {
                paths.add(MediaCache.resolveImageUrl(image.getMediaKey().getFn()));
            }
        }

        for (int i = selected; i < adapterData.size(); i++) {
            Picture image = adapterData.get(i);
            if (image.isGroup()) {
                break;
            }
            if (image.getMediaKey().getFt() == 1) {
                paths.add(MediaCache.resolveImageUrl(image.getMediaKey().getFn()));
            }
        }
        return paths;
    }

    @Override
    public int findPathIndex(List<String> paths, Picture item) {
        String path = MediaCache.resolveImageUrl(item.getMediaKey().getFn());
        for (int i = 0; i < paths.size(); i++) {
            String p = paths.get(i);
            if (p.equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    public void init() {

    }

}
