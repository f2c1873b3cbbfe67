/*
 * Specialises Listener to DiaryActions and Diary without adding members.
 */
package app.diary2;

import contract.Listener;

import com.ixriza.weatherwy.bean.Diary;

public interface DiaryCallback extends Listener<DiaryActions, Diary> {
}
