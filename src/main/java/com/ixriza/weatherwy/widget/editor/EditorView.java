/*
 * Hosts a diary editor as a vertical, draggable stack of rich edit texts and line, image and video
 * item views. Formatting, undo/redo, insertion and length queries go to the edit text held in
 * firstEditText, which setFocusedEditText replaces as focus moves. Inserting, moving, deleting,
 * loading and exporting sections are delegated to an EditorContentManager built with this view.
 * Item views open one shared ItemActionDialog whose callbacks route back into those manager calls
 * or out to the replace listener. Length and undo callbacks from the edit text drive
 * auto-scrolling and the count, undo and redo listeners.
 */
package com.ixriza.weatherwy.widget.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.DragLinearLayout;
import com.ixriza.weatherwy.widget.editor.section.ItemView;

import java.util.ArrayList;
import java.util.List;

import font.FontUtils;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;

public class EditorView extends DragLinearLayout implements View.OnClickListener,
        MRichEditText.UndoStateListener, MRichEditText.TextLengthListener {

    /**
     * Created with this view so it can add, remove and reorder this layout's children.
     */
    private final EditorContentManager sectionManager;
    String hintText = "日记仅自己可见，添加文本、图片...";
    boolean replaceSpace;
    /**
     * Starts as the edit text built in the constructor and is replaced by setFocusedEditText, so
     * it need not be the first child.
     */
    MRichEditText firstEditText;
    boolean hintShown;
    private boolean softInputAdjusted;
    boolean focusRequested = true;
    private SelectionListener selectionListener;
    /**
     * Pixel offset added to baseTextSize; the constructor converts the font's size from dp, while
     * applyFontStyle stores its argument as given.
     */
    int textSizeOffset;
    float letterSpacing;
    private ReplaceSectionListener replaceSectionListener;
    /**
     * Built on the first showItemMenu call and reused for every later item.
     */
    private ItemActionDialog itemMenu;
    View mask;
    int baseTextSize;
    /**
     * Static, so a value from setAutoOpenKeyboard is shared by every EditorView instance.
     */
    static boolean autoOpenKeyboard;
    /**
     * Item whose menu was last opened; inserts, clicks and length changes collapse it.
     */
    ItemView focusedItem;
    InsertImageListener insertImageListener;
    private DeleteMediaListener deleteMediaListener;
    private ClickChangeListener clickChangeListener;
    private SpanStyler historyStack = new SpanStyler();
    private TextCountChangeListener textCountListener;
    Typeface typeface;
    private ContentChangeListener contentChangeListener;
    /**
     * Null until onAttachedToWindow runs; onLengthChanged skips scrolling while it is null.
     */
    ScrollView scrollView;
    private boolean autoScroll = true;
    String textColor;
    String hintColor;
    InitSectionListener initSectionListener;

    public EditorView(Context context) {
        this(context, null);
    }

    /**
     * Applies the default diary font from AppSettings; the text size is baseTextSize plus the
     * font's offset, e.g. 16dp and 2dp at density 3 give 48 + 6 = 54px.
     */
    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.typeface = Typeface.DEFAULT;
        sectionManager = new EditorContentManager(this);

        // 创建主编辑器
        firstEditText = new MRichEditText(context);
        firstEditText.setHint(hintText);
        firstEditText.setOnClickListener(this);
        String fontName = AppSettings.getInstance().getDefaultDiaryFont();
        typeface = FontUtils.getTypeface(fontName);
        textSizeOffset = DensityUtils.dpToPx(context, FontUtils.getFontSize(fontName));
        replaceSpace = FontUtils.isBold(fontName);
        letterSpacing = FontUtils.getLetterSpacing(fontName);
        baseTextSize = DensityUtils.dpToPx(context, 16);
        firstEditText.setTypeface(typeface);
        firstEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + textSizeOffset);
        firstEditText.setLetterSpacing(letterSpacing);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitting the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        firstEditText.setLayoutParams(layoutParams);
        // Routes length changes to onLengthChanged and undo state to onUndoChanged and
        // onRedoChanged.
        firstEditText.lengthListener = this;
        firstEditText.undoListener = this;
        // The 40dp bottom padding matches the near-bottom tolerance used in onLengthChanged.
        setPadding(DensityUtils.dpToPx(context, 22), 0, DensityUtils.dpToPx(context, 22), DensityUtils.dpToPx(context, 40));
        addView(firstEditText);
    }

    public static void setAutoOpenKeyboard(boolean shouldOpen) {
        autoOpenKeyboard = shouldOpen;
    }

    /**
     * Dismiss callback of the item menu; undoes the focus block set in showItemMenu but requests
     * no focus and opens no keyboard.
     */
    private void restoreEditTextFocus(DialogInterface dialog) {
        if (firstEditText != null) {
            firstEditText.setFocusable(true);
            firstEditText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Posted 300ms after showKeyboard; does nothing unless a mask view has been assigned.
     */
    private void hideMask() {
        if (mask != null) {
            mask.setVisibility(View.GONE);
            resetSoftInputMode();
        }

    }

    public void moveItemDown(ItemView itemView) {
        sectionManager.moveItemDown(itemView);
    }

    public void redo() {
        firstEditText.redo();
    }

    public void selectAllText() {
        firstEditText.selectAll();
    }

    public void alignCenter() {
        firstEditText.alignCenter();
    }

    /**
     * The listener reads replaceSectionListener when a callback fires, so a listener set after the
     * dialog was built still takes effect.
     */
    void showItemMenu(ItemView itemView) {
        if (itemMenu == null) {
            itemMenu = new ItemActionDialog(getContext());
            itemMenu.setActionListener(new ItemActionDialog.ItemActionListener() {
                @Override
                public void onReplace(int pos, ItemView view) {
                    // Only line, image and video items are forwarded; any other item type is
                    // ignored.
                    if (replaceSectionListener == null) return;
                    if (view instanceof LineItemView) {
                        replaceSectionListener.onReplaceLine(pos, (LineItemView) view);
                    } else if (view instanceof ImageItemView) {
                        replaceSectionListener.onReplaceImage(pos, (ImageItemView) view);
                    } else if (view instanceof VideoItemView) {
                        replaceSectionListener.onReplaceVideo(pos, (VideoItemView) view);
                    }
                }

                @Override
                public void onDelete(int pos, ItemView view) {
                    deleteItem(view);
                }

                @Override
                public void onMoveUp(int pos, ItemView view) {
                    moveItemUp(view);
                }

                @Override
                public void onMoveDown(int pos, ItemView view) {
                    EditorView.this.moveItemDown(view);
                }

                @Override
                public void onInsertAbove(int pos, ItemView view) {
                    insertTextBefore(view);
                }

                @Override
                public void onInsertBelow(int pos, ItemView view) {
                    insertTextAfter(view);
                }
            });
            itemMenu.setOnDismissListener(this::restoreEditTextFocus);
        }
        focusedItem = itemView;
        // The child index, passed with this view, lets the dialog choose which actions to offer.
        int position = indexOfChild(itemView);
        itemMenu.updateButtonVisibility(position, this);
        itemMenu.updateLabels(focusedItem);
        itemMenu.show();

        // Hiding the keyboard and making the edit text unfocusable keeps it from taking focus and
        // raising the keyboard while the menu is open; restoreEditTextFocus reverses this on
        // dismiss.
        if (firstEditText != null) {
            KeyboardUtils.hideKeyboard(firstEditText);
            firstEditText.setFocusable(false);
            firstEditText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Applies new paths only when the focused item is still the dialog's current item and is a
     * video view; the cover is set before the video path.
     */
    public void updateVideoItem(String videoPath, String thumbnailPath) {
        if (focusedItem == null) return;
        if (itemMenu == null) return;
        ItemView current = itemMenu.getCurrentItem();
        if (focusedItem != current) return;
        if (focusedItem instanceof VideoItemView) {
            VideoItemView videoView = (VideoItemView) focusedItem;
            videoView.setCoverPath(thumbnailPath);
            videoView.setVideoPath(videoPath);
        }
    }

    /**
     * The manager removes the view first; the delete listener then receives that item's section.
     */
    void deleteItem(ItemView itemView) {
        sectionManager.removeItem(itemView);
        if (deleteMediaListener != null) {
            deleteMediaListener.onDeleteMedia(itemView.getSection());
        }
    }

    void insertTextAfter(ItemView itemView) {
        sectionManager.insertTextAfter(itemView);
    }

    public MRichEditText getEditText() {
        return firstEditText;
    }

    /**
     * Passes the same style listener to the manager and to the current edit text.
     */
    public void setSpannableChangeListener(EditorStyleListener listener) {
        sectionManager.setSpanChangeListener(listener);
        getEditText().setSpannableChangeListener(listener);
    }

    public void insertText(String text) {
        getEditText().insertText(text);
    }

    public void setColor(String colorHex) {
        getEditText().applyTextColor(colorHex);
    }

    /**
     * Stores the settings, then restyles every MRichEditText child; fontSize is used as a pixel
     * offset.
     */
    public void applyFontStyle(Typeface typeface, int fontSize, float letterSpacing, boolean bold) {
        textSizeOffset = fontSize;
        this.letterSpacing = letterSpacing;
        replaceSpace = bold;
        int childCount = getChildCount();
        // With no typeface the size falls back to the bare baseTextSize, although the offset is
        // still stored, e.g. base 48px with offset 6 gives 48px here and 54px in the other branch.
        if (typeface == null) {
            this.typeface = Typeface.DEFAULT;
            for (int i = 0; i < childCount; i++) {
                View item = getChildAt(i);
                if (item instanceof MRichEditText) {
                    MRichEditText editText = (MRichEditText) item;
                    editText.setTypeface(this.typeface);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    editText.setLetterSpacing(letterSpacing);
                }
            }
        } else {
            this.typeface = typeface;
            for (int i = 0; i < childCount; i++) {
                View item = getChildAt(i);
                if (item instanceof MRichEditText) {
                    MRichEditText editText = (MRichEditText) item;
                    editText.setTypeface(this.typeface);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + textSizeOffset);
                    editText.setLetterSpacing(this.letterSpacing);
                }
            }
        }
    }

    /**
     * Same guard as updateVideoItem: the path is applied only if the focused item is still the
     * dialog's current item and is an image view.
     */
    public void updateImageItem(String imagePath) {
        if (focusedItem == null) return;
        if (itemMenu == null) return;
        ItemView current = itemMenu.getCurrentItem();
        if (focusedItem != current) return;
        if (focusedItem instanceof ImageItemView) {
            ImageItemView imageView = (ImageItemView) focusedItem;
            imageView.setImagePath(imagePath);
        }

    }

    /**
     * Collapses any open item before the given edit text becomes the target of formatting and
     * query methods.
     */
    void setFocusedEditText(MRichEditText editText) {
        if (focusedItem != null) {
            focusedItem.collapse();
        }
        firstEditText = editText;
    }

    void registerEditText(MRichEditText editText) {
        sectionManager.mergeWithPreviousText(editText);

    }

    void insertTextBefore(ItemView itemView) {
        sectionManager.insertTextBefore(itemView);
    }

    /**
     * Collapses any open item, then has the manager insert a line section of the given type at
     * index.
     */
    public void insertSectionText(int index, String content, int type) {
        if (focusedItem != null) {
            focusedItem.collapse();
        }
        sectionManager.insertLine(index, content, type);
    }

    public void setSections(List<Section> sections, String title, String date, String textColorHex) {
        // Sections are loaded before recolouring so the loop below reaches the edit texts just
        // created; an empty colour leaves textColor and child colours unchanged.
        sectionManager.loadSections(sections, title, date);
        if (!TextUtils.isEmpty(textColorHex)) {
            textColor = textColorHex;
        }
        if (TextUtils.isEmpty(textColorHex)) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item instanceof MRichEditText) {
                MRichEditText text = (MRichEditText) item;
                text.setTextColor(ColorUtils.parseColorSafe(textColorHex));
            }
        }
    }

    /**
     * Three cases: dark defaults with no text colour use night resource colours; an empty text
     * colour uses day resource colours; otherwise the given strings are parsed.
     */
    public void setTextColors(String textColor, String hintColor, boolean useDarkDefaults) {
        this.textColor = textColor;
        this.hintColor = hintColor;
        int childCount = getChildCount();
        // With no children only the two fields are stored and nothing is recoloured.
        if (childCount == 0) return;
        // Without a stored text color, fall back to the default resource colors
        if (useDarkDefaults && TextUtils.isEmpty(textColor)) {
            for (int i = 0; i < childCount; i++) {
                View item = getChildAt(i);
                if (item instanceof MRichEditText) {
                    MRichEditText editText = (MRichEditText) item;
                    // These stored strings are assigned inside the loop, so they change only if at
                    // least one edit-text child exists.
                    this.textColor = "9b9b9b";
                    this.hintColor = "627179";
                    editText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
                    editText.setHintTextColor(ColorUtils.getColorValue(R.color.ui_hint_night));
                }
            }
            return;
        }
        if (TextUtils.isEmpty(this.textColor)) {
            for (int i = 0; i < childCount; i++) {
                View item = getChildAt(i);
                if (item instanceof MRichEditText) {
                    MRichEditText editText = (MRichEditText) item;
                    editText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
                    this.textColor = "333333";
                    // A given hint colour is kept even when the text colour falls back to the day
                    // default.
                    if (TextUtils.isEmpty(hintColor)) {
                        editText.setHintTextColor(ColorUtils.getColorValue(R.color.ui_hint_day));
                        this.hintColor = "20111111";
                    } else {
                        editText.setHintTextColor(ColorUtils.parseColorSafe(hintColor));
                    }
                }
            }
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item instanceof MRichEditText) {
                MRichEditText editText = (MRichEditText) item;
                editText.setTextColor(ColorUtils.parseColorSafe(textColor));
                if (TextUtils.isEmpty(hintColor)) {
                    this.hintColor = "20111111";
                    editText.setHintTextColor(ColorUtils.getColorValue(R.color.ui_hint_day));
                } else {
                    editText.setHintTextColor(ColorUtils.parseColorSafe(hintColor));
                }
            }
        }
    }

    /**
     * Asks for focus both normally and from touch mode; unlike showKeyboard it does not touch the
     * soft keyboard.
     */
    public void focusEditText() {
        if (firstEditText == null) return;
        firstEditText.setFocusable(true);
        firstEditText.requestFocus();
        firstEditText.requestFocusFromTouch();
    }

    /**
     * Reads the current edit text, which need not be the first child; returns 0 when it is null,
     * as do the two queries below.
     */
    public int getFirstEditTextHeight() {
        if (firstEditText == null) return 0;
        return firstEditText.getHeight();
    }

    public int getFirstEditTextLength() {
        if (firstEditText == null) return 0;
        return firstEditText.length();
    }

    public int getFirstEditTextLine() {
        if (firstEditText == null) return 0;
        return firstEditText.getLineCount();
    }

    public ArrayList<Section> getSections() {
        return sectionManager.toSections();
    }

    /**
     * Only a true value rebuilds the children through the manager; false does nothing, and the
     * parent method is not called.
     */
    @Override
    public void setCanSwipe(boolean canSwipe) {
        if (canSwipe) {
            sectionManager.reapplyChildren();
        }
    }

    public void alignRight() {
        firstEditText.alignRight();
    }

    public void alignLeft() {
        firstEditText.alignLeft();
    }

    public void toggleSectionSelection() {
        firstEditText.toggleSectionSelection();
    }

    public void insertVideo(String videoPath, String thumbnailPath) {
        if (focusedItem != null) {
            focusedItem.collapse();
        }
        sectionManager.insertVideo(videoPath, thumbnailPath);
    }

    public void insertImages(String[] imagePaths) {
        if (focusedItem != null) {
            focusedItem.collapse();
        }
        sectionManager.insertImages(imagePaths);
    }

    /**
     * toggleSoftInput switches the keyboard's visibility with HIDE_NOT_ALWAYS as the hide flag; if
     * no input manager is found the mask is left as it is.
     */
    public void showKeyboard() {
        focusRequested = true;
        firstEditText.setFocusable(true);
        firstEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        postDelayed(this::hideMask, 300);
    }

    public String getHtml() {
        return firstEditText.getHtml();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Precondition: the grandparent must be a ScrollView, or this cast throws.
        scrollView = (ScrollView) getParent().getParent();
    }

    /**
     * Scrolls to the bottom only when the cursor is within 15 characters of the end of the current
     * edit text and the view is already within 40dp of the bottom, then reports the summed length
     * of all edit texts.
     */
    @Override
    public void onLengthChanged(int length) {
        int childCount = getChildCount();
        if (childCount <= 0) return;
        if (focusedItem != null) {
            focusedItem.collapse();
        }
        if (autoScroll && scrollView != null && firstEditText != null) {
            int cursorPosition = firstEditText.getSelectionStart();
            int firstEditLength = firstEditText.getLength();
            // E.g. length 100: a cursor at 85 or later qualifies, one at 80 does not.
            if (cursorPosition >= firstEditLength - 15) {
                // E.g. scrollY 1000 + visible height 800 = 1800 against 1900 - 120 (40dp at
                // density 3) = 1780, so scrolling proceeds.
                if (scrollView.getScrollY() + scrollView.getHeight() >= getHeight() - DensityUtils.dpToPx(getContext(), 40)) {
                    if (childCount > 1) {
                        View firstChild = getChildAt(0);
                        View lastChild = getChildAt(childCount - 1);

                        // With several children, scroll only when the current edit text is the
                        // last child and not also the first.
                        if (firstChild != firstEditText && lastChild == firstEditText) {
                            scrollView.smoothScrollTo(0, getHeight());
                        }
                    }

                    // With a single child, the selection end must sit exactly at the end of the
                    // text.
                    if (childCount == 1) {
                        int selectionEnd = firstEditText.getSelectionEnd();
                        if (selectionEnd == firstEditText.getLength()) {
                            scrollView.smoothScrollTo(0, getHeight());
                        }
                    }
                }
            }
        }

        // The total is computed only while a count listener is set.
        if (textCountListener == null) return;
        int totalLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item instanceof MRichEditText) {
                MRichEditText editText = (MRichEditText) item;
                int textLength = editText.getLength();
                totalLength = totalLength + textLength;
            }
        }
        textCountListener.onTextCountChanged(totalLength);
    }

    public void setOnTextCountChangeListener(TextCountChangeListener listener) {
        textCountListener = listener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * More than one child always counts as content, whatever the text holds.
     */
    public boolean isContentEmpty() {
        int childCount = getChildCount();
        if (childCount > 1) {
            return false;
        }
        String text = firstEditText.getTextString();
        return TextUtils.isEmpty(text)
                || TextUtils.isEmpty(text.trim())
                || TextUtils.isEmpty(text.replaceAll("　", ""))
                || TextUtils.isEmpty(text.replaceAll("\u200B", ""));
    }

    /**
     * Clicks on the edit text collapse any open item before the click listener is told.
     */
    @Override
    public void onClick(View view) {
        ItemView item = focusedItem;
        if (item != null) {
            item.collapse();
        }
        if (clickChangeListener == null) return;
        clickChangeListener.onViewClicked(view);
    }

    public void setOnClickChangeListener(ClickChangeListener clickListener) {
        clickChangeListener = clickListener;
    }

    public void setOnReplaceSectionListener(ReplaceSectionListener replaceListener) {
        replaceSectionListener = replaceListener;
    }

    public void setOnInsertImageListener(InsertImageListener imageListener) {
        insertImageListener = imageListener;
    }

    public void setOnDeleteMediaListener(DeleteMediaListener mediaListener) {
        deleteMediaListener = mediaListener;
    }

    public void moveItemUp(ItemView itemView) {
        sectionManager.moveItemUp(itemView);
    }

    @Override
    public void onUndoChanged(boolean hasUndo) {
        if (contentChangeListener == null) return;
        contentChangeListener.onUndoEnabled(hasUndo);
    }

    @Override
    public void onRedoChanged(boolean hasRedo) {
        if (contentChangeListener == null) return;
        contentChangeListener.onRedoEnabled(hasRedo);
    }

    /**
     * 设置内容变化监听器。
     */
    public void setOnContentChangeListener(ContentChangeListener listener) {
        contentChangeListener = listener;
    }

    public String getTextAt(int index) {
        return sectionManager.getTextPrefix(index);
    }

    /**
     * Passes the opposite of the current state so the call toggles; these toggles use format ids 1
     * bold, 2 italic, 3 underline and 4 strikethrough.
     */
    public boolean toggleUnderline() {
        MRichEditText editText = firstEditText;
        return editText.toggleUnderline(!editText.isFormatApplied(3));
    }

    public boolean isIndented() {
        return getEditText().isIndented();
    }

    public boolean toggleStrikethrough() {
        MRichEditText editText = firstEditText;
        return editText.toggleStrikethrough(!editText.isFormatApplied(4));
    }

    /**
     * Counts only direct ImageItemView children; getVideoCount below does the same for videos.
     */
    public int getImageCount() {
        int count = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item instanceof ImageItemView) {
                count++;
            }
        }
        return count;
    }

    public boolean toggleIndent() {
        return getEditText().toggleIndent();
    }

    public boolean toggleBold() {
        MRichEditText editText = firstEditText;
        return editText.toggleBold(!editText.isFormatApplied(1));
    }

    public int getVideoCount() {
        int videoCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof VideoItemView) {
                videoCount++;
            }
        }
        return videoCount;
    }

    public boolean toggleItalic() {
        MRichEditText editText = firstEditText;
        return editText.toggleItalic(!editText.isFormatApplied(2));
    }

    public int getCurrentAlign() {
        return firstEditText.getAlign();
    }

    /**
     * The context must be an Activity, or the cast throws; softInputAdjusted is cleared before the
     * modes are applied.
     */
    public void resetSoftInputMode() {
        softInputAdjusted = false;
        Window window = ((Activity) getContext()).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnInitSectionListener(InitSectionListener initListener) {
        initSectionListener = initListener;
    }

    public void setFontSize(int fontSize) {
        firstEditText.setFontSize(fontSize);
    }

    public void resetFormat() {
        firstEditText.resetRichState();
    }

    public int getTextCount() {
        return sectionManager.getTotalTextLength();
    }

    public void undo() {
        firstEditText.undo();
    }

    /**
     * Shares the flag that the constructor takes from FontUtils.isBold and applyFontStyle from its
     * bold argument.
     */
    public void setReplaceSpace(boolean replace) {
        replaceSpace = replace;
    }

    public void setAutoScrollToBottom(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Receives the section of an item removed through deleteItem.
     */
    public interface DeleteMediaListener {
        void onDeleteMedia(Section section);
    }

    public interface SelectionListener {

    }

    /**
     * Called from the item menu with the position the dialog reports and the matching item view.
     */
    public interface ReplaceSectionListener {
        void onReplaceLine(int index, LineItemView lineView);

        void onReplaceImage(int index, ImageItemView imageView);

        void onReplaceVideo(int index, VideoItemView videoView);
    }

    public interface ClickChangeListener {
        void onViewClicked(View view);
    }

    /**
     * Relays undo and redo availability reported by the edit text.
     */
    public interface ContentChangeListener {
        void onUndoEnabled(boolean enabled);

        void onRedoEnabled(boolean enabled);
    }

    public interface InitSectionListener {
        void onInitSection();
    }

    public interface InsertImageListener {
        void onInsertImage();
    }

    /**
     * Receives the summed length of every edit-text child, computed in onLengthChanged.
     */
    public interface TextCountChangeListener {
        void onTextCountChanged(int totalLength);
    }

}
