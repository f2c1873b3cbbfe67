/*
 * Groups diaries under string keys in insertion order, alongside a separate list of titles. Both
 * collections start empty, and the getters return the live instances, which callers fill directly.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DiaryGroup implements Serializable{
    private LinkedHashMap<String, List<Diary>> diaryMaps = new LinkedHashMap<>();
    private List<String> titles = new ArrayList<>();

    public LinkedHashMap<String, List<Diary>> getDiaryMaps() {
        return diaryMaps;
    }

    public List<String> getTitles() {
        return titles;
    }
}
