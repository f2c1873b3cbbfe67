package com.ixriza.weatherwy.view.background;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Binds views and click handlers from a ConfigActivity layout into the target's fields, and
 * unbind() releases them. Each required lookup throws if the view is missing or has the wrong
 * type, so a layout without one of these ids fails here rather than later.
 */
public class ConfigActivity_ViewBinding implements Unbinder {
    private ConfigActivity target;
    /**
     * Views that received listeners are kept so unbind() can detach those listeners after the
     * target's fields are cleared.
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
     * The order of lookups does not matter, but each id must match the field it is cast to, since
     * castView checks only the runtime type.
     */
    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        target.mLinearToolButton = Utils.findRequiredViewAsType(source, 2131296877, "field 'mLinearToolButton'", LinearLayout.class);
        target.mLineView = Utils.findRequiredView(source, 2131296831, "field 'mLineView'");
        // The description string is used only in the exception message when the view is absent, so
        // it should name both the field and the handler being bound.
        view = Utils.findRequiredView(source, 2131296661, "field 'mImageBackTool' and method 'onClick'");
        target.mImageBackTool = Utils.castView(view, 2131296661, "field 'mImageBackTool'", ImageView.class);
        imageBackToolView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // dispatched, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296771, "field 'mImageSaveTool' and method 'onClick'");
        target.mImageSaveTool = Utils.castView(view, 2131296771, "field 'mImageSaveTool'", ImageView.class);
        imageSaveToolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImageDiaryInfo = Utils.findRequiredViewAsType(source, 2131296694, "field 'mImageDiaryInfo'", ImageView.class);
        target.mImageMore = Utils.findRequiredViewAsType(source, 2131296746, "field 'mImageMore'", ImageView.class);
        target.mLinearHeader = Utils.findRequiredViewAsType(source, 2131296929, "field 'mLinearHeader'", LinearLayout.class);
        target.mLinearContent = Utils.findRequiredViewAsType(source, 2131296852, "field 'mLinearContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, 2131297411, "field 'mTextConfig' and method 'onClick'");
        target.mTextConfig = Utils.castView(view, 2131297411, "field 'mTextConfig'", FontTextView.class);
        textConfigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297603, "field 'mTextSave' and method 'onClick'");
        target.mTextSave = Utils.castView(view, 2131297603, "field 'mTextSave'", FontTextView.class);
        textSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBackgroundView = Utils.findRequiredViewAsType(source, 2131296380, "field 'mBackgroundView'", BackgroundView.class);
        target.mTextRich = Utils.findRequiredViewAsType(source, 2131297153, "field 'mTextRich'", FontTextView.class);
        // Long-click handlers are not debounced, and the boolean returned by target.onLongClick
        // decides whether the event is consumed.
        view = Utils.findRequiredView(source, 2131297660, "field 'mTextTitle' and method 'onLongClick'");
        target.mTextTitle = Utils.castView(view, 2131297660, "field 'mTextTitle'", FontTextView.class);
        textTitleView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297419, "field 'mTextDate' and method 'onLongClick'");
        target.mTextDate = Utils.castView(view, 2131297419, "field 'mTextDate'", FontTextView.class);
        textDateView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        target.mImageAddress = Utils.findRequiredViewAsType(source, 2131296652, "field 'mImageAddress'", ImageView.class);
        view = Utils.findRequiredView(source, 2131297367, "field 'mTextAddress' and method 'onLongClick'");
        target.mTextAddress = Utils.castView(view, 2131297367, "field 'mTextAddress'", FontTextView.class);
        textAddressView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296660, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = Utils.castView(view, 2131296660, "field 'mImageBack'", ImageView.class);
        imageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296778, "field 'mImageShare' and method 'onClick'");
        target.mImageShare = Utils.castView(view, 2131296778, "field 'mImageShare'", ImageView.class);
        imageShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296805, "field 'mImageUpdate' and method 'onClick'");
        target.mImageUpdate = Utils.castView(view, 2131296805, "field 'mImageUpdate'", ImageView.class);
        imageUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextBlurTitle = Utils.findRequiredViewAsType(source, 2131297389, "field 'mTextBlurTitle'", FontTextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, 2131297204, "field 'mSeekBar'", SeekBar.class);
        target.mTextBlur = Utils.findRequiredViewAsType(source, 2131297388, "field 'mTextBlur'", FontTextView.class);
        target.mTextMarginHTitle = Utils.findRequiredViewAsType(source, 2131297533, "field 'mTextMarginHTitle'", FontTextView.class);
        target.mSeekBarMarginH = Utils.findRequiredViewAsType(source, 2131297205, "field 'mSeekBarMarginH'", SeekBar.class);
        target.mTextMarginH = Utils.findRequiredViewAsType(source, 2131297532, "field 'mTextMarginH'", FontTextView.class);
        target.mTextMarginVTitle = Utils.findRequiredViewAsType(source, 2131297535, "field 'mTextMarginVTitle'", FontTextView.class);
        target.mSeekBarMarginV = Utils.findRequiredViewAsType(source, 2131297206, "field 'mSeekBarMarginV'", SeekBar.class);
        target.mTextMarginV = Utils.findRequiredViewAsType(source, 2131297534, "field 'mTextMarginV'", FontTextView.class);
    }

    /**
     * Calling unbind twice throws, because target is set to null on the first call and checked on
     * entry.
     */
    @Override
    public void unbind() {
        ConfigActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second call fail fast even if a later line throws.
        this.target = null;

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

        // Listeners are removed so the views no longer hold anonymous classes that capture the
        // activity after the bindings are cleared.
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
