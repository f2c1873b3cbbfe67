package com.ixriza.weatherwy.view.main.diary.group;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import java.util.List;

import contract.MessageContract;

/**
 * Presenter of the grouped diary list page (contract.DiaryPageCallback is its view). The grouped
 * list is loaded whole, so there is no next page to load.
 */
public interface DiaryPresenter extends MessageContract {

    /**
     * A no-op, so implementations need not override it and the list view may call it freely.
     */
    @Override
    default void loadMore() {
    }

    void deleteDiary(Diary diary, int position);

    void setUser(User user);

    void clearCategory(List<Diary> diaries);

    void moveDiaries(List<Diary> diaries, Category category);

    void deleteDiaries(List<Diary> diaries);

    void moveToCategory(Diary diary, Category category, int position);

    void detach();

    Category getCategory();

    User getUser();

    void setCategory(Category category);

    boolean isLoggedIn();

    void toggleOverhead(Diary diary);
}
