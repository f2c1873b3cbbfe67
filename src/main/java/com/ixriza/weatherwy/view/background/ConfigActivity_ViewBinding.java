/*
 * Connects the views of ConfigActivity's inflated layout to the activity's fields and sends their
 * clicks and long clicks back to it, following Butterknife's Unbinder contract. The constructor
 * looks up each view by id in source and stores it on target. For the ten interactive views it
 * also keeps a private reference and attaches a listener that calls target.onClick or
 * target.onLongClick. unbind may be called only once after construction; it nulls every field it
 * set on the activity and detaches the listeners it attached, using the references it kept.
 */
package com.ixriza.weatherwy.view.background;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

public class ConfigActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this binding fills. unbind sets it to null, which is how a second
     * unbind call is detected.
     */
    private ConfigActivity target;
    /**
     * These views received a listener and are kept so unbind can remove it. textTitleView,
     * textDateView and textAddressView hold long-click listeners; the other seven hold click
     * listeners.
     */
    private View imageBackToolView;
    private View imageSaveToolView;
    private View textConfigView;
    private View textSaveView;
    private View textTitleView;
    private View textDateView;
    private View imageBackView;
    private View imageShareView;
    private View imageUpdateView;
    private View textAddressView;

    /**
     * source is the root searched for every id below and must contain all of them. Each listener
     * captures target, so the listeners keep the activity reachable until unbind removes them.
     */
    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws IllegalStateException when the id is absent from source,
        // and the quoted field description goes into the message. A layout missing any of these
        // ids therefore fails here instead of leaving a null field.
        target.mLinearToolButton = Utils.findRequiredViewAsType(source, R.id.linearButton, "field 'mLinearToolButton'", LinearLayout.class);
        target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
        // A view that also gets a listener is found once as a plain View. castView then converts
        // it to the field type and fails on a mismatch. The view is stored in its private field
        // for unbind and only then given its listener.
        view = Utils.findRequiredView(source, R.id.iv_back_tool, "field 'mImageBackTool' and method 'onClick'");
        target.mImageBackTool = Utils.castView(view, R.id.iv_back_tool, "field 'mImageBackTool'", ImageView.class);
        imageBackToolView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable step has run, so a rapid double tap reaches onClick once. All seven click
        // handlers call the same target.onClick and pass the tapped view as the argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_save_tool, "field 'mImageSaveTool' and method 'onClick'");
        target.mImageSaveTool = Utils.castView(view, R.id.iv_save_tool, "field 'mImageSaveTool'", ImageView.class);
        imageSaveToolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImageDiaryInfo = Utils.findRequiredViewAsType(source, R.id.iv_diary_info, "field 'mImageDiaryInfo'", ImageView.class);
        target.mImageMore = Utils.findRequiredViewAsType(source, R.id.image_more, "field 'mImageMore'", ImageView.class);
        target.mLinearHeader = Utils.findRequiredViewAsType(source, R.id.linear_header, "field 'mLinearHeader'", LinearLayout.class);
        target.mLinearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'mLinearContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_config, "field 'mTextConfig' and method 'onClick'");
        target.mTextConfig = Utils.castView(view, R.id.tv_config, "field 'mTextConfig'", FontTextView.class);
        textConfigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTextSave' and method 'onClick'");
        target.mTextSave = Utils.castView(view, R.id.tv_save, "field 'mTextSave'", FontTextView.class);
        textSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'mBackgroundView'", BackgroundView.class);
        target.mTextRich = Utils.findRequiredViewAsType(source, R.id.rich_content, "field 'mTextRich'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.text_title, "field 'mTextTitle' and method 'onLongClick'");
        target.mTextTitle = Utils.castView(view, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
        textTitleView = view;
        // Long clicks are not debounced. The boolean from target.onLongClick goes back to Android:
        // true consumes the event, while false lets the view's normal click handling run when the
        // press ends.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.textDate, "field 'mTextDate' and method 'onLongClick'");
        target.mTextDate = Utils.castView(view, R.id.textDate, "field 'mTextDate'", FontTextView.class);
        textDateView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        target.mImageAddress = Utils.findRequiredViewAsType(source, R.id.image_address, "field 'mImageAddress'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.text_address, "field 'mTextAddress' and method 'onLongClick'");
        target.mTextAddress = Utils.castView(view, R.id.text_address, "field 'mTextAddress'", FontTextView.class);
        textAddressView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.firstImage, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = Utils.castView(view, R.id.firstImage, "field 'mImageBack'", ImageView.class);
        imageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'mImageShare' and method 'onClick'");
        target.mImageShare = Utils.castView(view, R.id.iv_share, "field 'mImageShare'", ImageView.class);
        imageShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_update, "field 'mImageUpdate' and method 'onClick'");
        target.mImageUpdate = Utils.castView(view, R.id.iv_update, "field 'mImageUpdate'", ImageView.class);
        imageUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining fields get no listener, so unbind only has to null them.
        target.mTextBlurTitle = Utils.findRequiredViewAsType(source, R.id.tv_blur_title, "field 'mTextBlurTitle'", FontTextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.habit_seek_bar, "field 'mSeekBar'", SeekBar.class);
        target.mTextBlur = Utils.findRequiredViewAsType(source, R.id.tv_blur, "field 'mTextBlur'", FontTextView.class);
        target.mTextMarginHTitle = Utils.findRequiredViewAsType(source, R.id.tv_marginh_title, "field 'mTextMarginHTitle'", FontTextView.class);
        target.mSeekBarMarginH = Utils.findRequiredViewAsType(source, R.id.seek_barh, "field 'mSeekBarMarginH'", SeekBar.class);
        target.mTextMarginH = Utils.findRequiredViewAsType(source, R.id.tv_marginh, "field 'mTextMarginH'", FontTextView.class);
        target.mTextMarginVTitle = Utils.findRequiredViewAsType(source, R.id.tv_marginv_title, "field 'mTextMarginVTitle'", FontTextView.class);
        target.mSeekBarMarginV = Utils.findRequiredViewAsType(source, R.id.seek_barv, "field 'mSeekBarMarginV'", SeekBar.class);
        target.mTextMarginV = Utils.findRequiredViewAsType(source, R.id.tv_marginv, "field 'mTextMarginV'", FontTextView.class);
    }

    @Override
    public void unbind() {
        // The method copies target into a local and nulls the field before clearing anything else.
        // A second call therefore hits the IllegalStateException instead of touching views that
        // are already cleared.
        ConfigActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field that the constructor set on the activity, so the activity holds
        // no views after unbind. The activity must not read these fields afterwards.
        target.mLinearToolButton = null;
        target.mLineView = null;
        target.mImageBackTool = null;
        target.mImageSaveTool = null;
        target.mImageDiaryInfo = null;
        target.mImageMore = null;
        target.mLinearHeader = null;
        target.mLinearContent = null;
        target.mTextConfig = null;
        target.mTextSave = null;
        target.mBackgroundView = null;
        target.mTextRich = null;
        target.mTextTitle = null;
        target.mTextDate = null;
        target.mImageAddress = null;
        target.mTextAddress = null;
        target.mImageBack = null;
        target.mImageShare = null;
        target.mImageUpdate = null;
        target.mTextBlurTitle = null;
        target.mSeekBar = null;
        target.mTextBlur = null;
        target.mTextMarginHTitle = null;
        target.mSeekBarMarginH = null;
        target.mTextMarginH = null;
        target.mTextMarginVTitle = null;
        target.mSeekBarMarginV = null;
        target.mTextMarginV = null;

        // Removing each listener drops the view's reference to an anonymous listener that holds
        // target. Nulling the private field then drops this binding's reference to the view.
        imageBackToolView.setOnClickListener(null);
        imageBackToolView = null;
        imageSaveToolView.setOnClickListener(null);
        imageSaveToolView = null;
        textConfigView.setOnClickListener(null);
        textConfigView = null;
        textSaveView.setOnClickListener(null);
        textSaveView = null;
        textTitleView.setOnLongClickListener(null);
        textTitleView = null;
        textDateView.setOnLongClickListener(null);
        textDateView = null;
        textAddressView.setOnLongClickListener(null);
        textAddressView = null;
        imageBackView.setOnClickListener(null);
        imageBackView = null;
        imageShareView.setOnClickListener(null);
        imageShareView = null;
        imageUpdateView.setOnClickListener(null);
        imageUpdateView = null;
    }
}
