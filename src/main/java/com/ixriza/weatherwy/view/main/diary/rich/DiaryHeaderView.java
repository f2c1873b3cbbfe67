/*
 * Vertical header view for a diary: it inflates view_diary_header into itself and keeps references
 * to its container, cover, icon, title, date and footer views.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * @description: 日记头部视图
 */
public class DiaryHeaderView extends LinearLayout {

    private ImageView iconImage;
    private LinearLayout container;
    private ImageView coverImage;
    private FontTextView titleText;
    private FontTextView dateText;
    private LinearLayout footerLayout;

    public DiaryHeaderView(Context context) {
        this(context, null);
    }

    public DiaryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called from the two-argument constructor, which the one-argument constructor also reaches
     * with null attributes, so every instance inflates the layout once.
     */
    private void initViews() {
        // 先把View Inflate出来
        LayoutInflater.from(getContext()).inflate(R.layout.view_diary_header, this, true);
        // The inflated children are added directly to this view, so vertical orientation here
        // stacks them.
        setOrientation(LinearLayout.VERTICAL);
        container = findViewById(R.id.container);
        coverImage = findViewById(R.id.iv_cover);
        iconImage = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        dateText = findViewById(R.id.tv_date);
        footerLayout = findViewById(R.id.layout_footer);
    }

}
