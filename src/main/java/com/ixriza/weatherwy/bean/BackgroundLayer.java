/*
 * Carries the settings for one visual layer. These are the image strings img, nineImg and tileImg
 * with the tint strings nineTint and tileTint, blur, gravity, width, four int values mb, ml, mr
 * and mt, and many color strings for text, toggles, buttons, cards, dialogs and bars. Every color
 * is kept as a String, and nothing here parses or checks its format. Only two getters add
 * behavior: they return a fallback string when their field is empty. Background builds these
 * objects by parsing its JSON columns and turns them back into JSON text.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Must be Serializable because Background keeps instances in non-transient fields and is itself
 * Serializable. Without this, Java serialization of a Background that holds any parsed model would
 * throw NotSerializableException.
 */
public class BackgroundLayer implements Serializable {
    /**
     * Color and image fields are plain strings returned unchanged, including null when unset,
     * except for the two edit bar getters below.
     */
    private String backgroundColor;
    private int blur;
    /**
     * The only field with a non-default starting value. A parser that runs the no-argument
     * constructor leaves 1 here when the JSON has no darkStatus key, and an explicit key
     * overwrites it.
     */
    private int darkStatus = 1;
    private int gravity;
    private String img;
    private String nineImg;
    private String tileImg;
    /**
     * Four int values kept exactly as given; no range or sign check is applied here or in their
     * setters.
     */
    private int mb;
    private int ml;
    private int mr;
    private int mt;
    private String nineTint;
    private String tileTint;
    /**
     * A float, unlike the int values above, so fractional values survive parsing.
     */
    private float width;
    private String summaryTextColor;
    private String lineBackgroundColor;
    private String dateColor;
    private String secondaryBackgroundColor;
    private String toggleBackgroundColor;
    private String secondaryTextColor;
    private String themeTextColor;
    private String editBarBtnTintColor;
    private String textHintColor;
    private String toColor;
    private String fromColors;
    private String mainTextColor;
    private String titleColor;
    private String themeColor;
    private String deleteTextColor;
    private String buttonBackground;
    private String editBarColor;
    private String contentBackgroundColor;
    private String buttonTint;
    private String cardShadowColor;
    private String buttonImgTint;
    private String dialogBackgroundColor;
    private String cardColor;
    private String toggleOnColor;
    private String selectedTintColor;
    private String toggleOffColor;
    private String unselectedTintColor;
    private String mainBackgroundColor;
    private String addressColor;

    public String getAddressColor() {
        return addressColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBlur() {
        return blur;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public String getButtonImgTint() {
        return buttonImgTint;
    }

    public String getButtonTint() {
        return buttonTint;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getCardShadowColor() {
        return cardShadowColor;
    }

    public String getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public int getDarkStatus() {
        return darkStatus;
    }

    public String getDateColor() {
        return dateColor;
    }

    public String getDeleteTextColor() {
        return deleteTextColor;
    }

    public String getDialogBackgroundColor() {
        return dialogBackgroundColor;
    }

    public String getEditBarBtnTintColor() {
        // TextUtils.isEmpty treats both null and the empty string as empty, so either one gives
        // the fallback. The field keeps its raw value, so a JSON writer that reads fields rather
        // than getters writes null or empty, not the fallback.
        return TextUtils.isEmpty(editBarBtnTintColor) ? "FFFFFF" : editBarBtnTintColor;
    }

    public String getEditBarColor() {
        // Same fallback rule as getEditBarBtnTintColor with its own default string. Example: after
        // setEditBarColor("") this returns "333333", and the field still holds the empty string.
        return TextUtils.isEmpty(editBarColor) ? "333333" : editBarColor;
    }

    public String getFromColors() {
        return fromColors;
    }

    public int getGravity() {
        return gravity;
    }

    public String getImg() {
        return img;
    }

    public String getLineBackgroundColor() {
        return lineBackgroundColor;
    }

    public String getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public String getMainTextColor() {
        return mainTextColor;
    }

    public int getMb() {
        return mb;
    }

    public int getMl() {
        return ml;
    }

    public int getMr() {
        return mr;
    }

    public int getMt() {
        return mt;
    }

    public String getNineImg() {
        return nineImg;
    }

    public String getNineTint() {
        return nineTint;
    }

    public String getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public String getSelectedTintColor() {
        return selectedTintColor;
    }

    public String getSummaryTextColor() {
        return summaryTextColor;
    }

    public String getTextHintColor() {
        return textHintColor;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getThemeTextColor() {
        return themeTextColor;
    }

    public String getTileImg() {
        return tileImg;
    }

    public String getTileTint() {
        return tileTint;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getToColor() {
        return toColor;
    }

    public String getToggleBackgroundColor() {
        return toggleBackgroundColor;
    }

    public String getToggleOffColor() {
        return toggleOffColor;
    }

    public String getToggleOnColor() {
        return toggleOnColor;
    }

    public String getUnselectedTintColor() {
        return unselectedTintColor;
    }

    public float getWidth() {
        return width;
    }

    public void setAddressColor(String addressColor) {
        this.addressColor = addressColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setButtonBackground(String buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public void setButtonImgTint(String buttonImgTint) {
        this.buttonImgTint = buttonImgTint;
    }

    public void setButtonTint(String buttonTint) {
        this.buttonTint = buttonTint;
    }

    public void setCardColor(String cardColor) {
        this.cardColor = cardColor;
    }

    public void setCardShadowColor(String cardShadowColor) {
        this.cardShadowColor = cardShadowColor;
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    /**
     * Accepts any int and replaces the starting value of 1; no range is enforced.
     */
    public void setDarkStatus(int darkStatus) {
        this.darkStatus = darkStatus;
    }

    public void setDateColor(String dateColor) {
        this.dateColor = dateColor;
    }

    public void setDeleteTextColor(String deleteTextColor) {
        this.deleteTextColor = deleteTextColor;
    }

    public void setDialogBackgroundColor(String dialogBackgroundColor) {
        this.dialogBackgroundColor = dialogBackgroundColor;
    }

    public void setEditBarBtnTintColor(String editBarBtnTintColor) {
        // Storing null or an empty string here does not make the getter return empty; it returns
        // its fallback instead.
        this.editBarBtnTintColor = editBarBtnTintColor;
    }

    /**
     * As with the tint setter above, null or empty input is stored as is and is hidden only by the
     * getter's fallback.
     */
    public void setEditBarColor(String editBarColor) {
        this.editBarColor = editBarColor;
    }

    public void setFromColors(String fromColors) {
        this.fromColors = fromColors;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLineBackgroundColor(String lineBackgroundColor) {
        this.lineBackgroundColor = lineBackgroundColor;
    }

    public void setMainBackgroundColor(String mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public void setMainTextColor(String mainTextColor) {
        this.mainTextColor = mainTextColor;
    }

    public void setMb(int mb) {
        this.mb = mb;
    }

    public void setMl(int ml) {
        this.ml = ml;
    }

    public void setMr(int mr) {
        this.mr = mr;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public void setNineImg(String nineImg) {
        this.nineImg = nineImg;
    }

    public void setNineTint(String nineTint) {
        this.nineTint = nineTint;
    }

    public void setSecondaryBackgroundColor(String secondaryBackgroundColor) {
        this.secondaryBackgroundColor = secondaryBackgroundColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setSelectedTintColor(String selectedTintColor) {
        this.selectedTintColor = selectedTintColor;
    }

    public void setSummaryTextColor(String summaryTextColor) {
        this.summaryTextColor = summaryTextColor;
    }

    public void setTextHintColor(String textHintColor) {
        this.textHintColor = textHintColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setThemeTextColor(String themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    public void setTileImg(String tileImg) {
        this.tileImg = tileImg;
    }

    public void setTileTint(String tileTint) {
        this.tileTint = tileTint;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setToColor(String toColor) {
        this.toColor = toColor;
    }

    public void setToggleBackgroundColor(String toggleBackgroundColor) {
        this.toggleBackgroundColor = toggleBackgroundColor;
    }

    public void setToggleOffColor(String toggleOffColor) {
        this.toggleOffColor = toggleOffColor;
    }

    public void setToggleOnColor(String toggleOnColor) {
        this.toggleOnColor = toggleOnColor;
    }

    public void setUnselectedTintColor(String unselectedTintColor) {
        this.unselectedTintColor = unselectedTintColor;
    }

    /**
     * Stores the value as given; zero, negative and fractional widths are all kept unchanged.
     */
    public void setWidth(float width) {
        this.width = width;
    }
}
