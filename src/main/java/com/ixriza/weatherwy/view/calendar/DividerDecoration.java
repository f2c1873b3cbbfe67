package com.ixriza.weatherwy.view.calendar;

import app.grouping.StickyItemDecoration;

/**
 * Group headers of the calendar screen's day list: the pinned group and the date groups each get
 * a header above their first diary, and the current group's header stays pinned at the top.
 */
public class DividerDecoration extends StickyItemDecoration<String, Object> {
}
