/*
 * Holds one background record as annotated fields. Six of these fields hold JSON text, and each is
 * paired with a parsed BackgroundLayer object. initBackgroundLayer fills each missing object by
 * parsing its non-empty string, and initBackgroundJson works the other way, overwriting each
 * string from its non-null object. The two sides match only after the matching method runs
 * following a change. Equality depends only on a non-zero id.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import app.api.JsonUtil;
import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

/**
 * These annotations give the table name, the primary-key column and short column keys for the
 * stored fields. isFromTheme and the six model fields carry no column annotation.
 */
@Table(tableName = "BG")
public class Background implements Serializable {
    private boolean isFromTheme;
    @PrimaryKey(column = "mid")
    private int mid;
    @Expose
    @Column(column = "id")
    private long id;
    @Expose
    @Column(column = "uid")
    private long uid;
    @Expose
    @Column(column = "ur")
    private int userRole;
    @Expose
    @Column(column = "c")
    private String content;
    @Expose
    @Column(column = "bl")
    private String backgroundLayer;
    @Expose
    @Column(column = "it")
    private String imgTop;
    @Expose
    @Column(column = "cl")
    private String centerLayer;
    @Expose
    @Column(column = "ic")
    private String imgCenter;
    @Expose
    @Column(column = "ib")
    private String imgBottom;
    @Expose
    @Column(column = "pi")
    private String preImg;
    @Expose
    @Column(column = "fn")
    private String name;
    @Expose
    @Column(column = "sort")
    private long sort;
    @Expose
    @Column(column = "bt")
    private int bgType;

    /**
     * Parsed forms of the backgroundLayer, imgTop, centerLayer, imgCenter, content and imgBottom
     * strings. They are not transient, so Java serialization carries them too, which needs
     * BackgroundLayer to be Serializable.
     */
    private BackgroundLayer backgroundLayerModel;
    private BackgroundLayer imgTopModel;
    private BackgroundLayer centerLayerModel;
    private BackgroundLayer imgCenterModel;
    private BackgroundLayer contentModel;
    private BackgroundLayer imgBottomModel;

    /**
     * Writes each non-null model back as JSON into its string field. A null model leaves the
     * existing string as it is, so clearing a model does not clear its column.
     */
    public static void initBackgroundJson(Background background) {
        if (background.getBackgroundLayerModel() != null) {
            background.setBackgroundLayer(JsonUtil.toJson2(background.getBackgroundLayerModel()));
        }
        if (background.getContentModel() != null) {
            background.setContent(JsonUtil.toJson2(background.getContentModel()));
        }

        if (background.getImgTopModel() != null) {
            background.setImgTop(JsonUtil.toJson2(background.getImgTopModel()));
        }

        if (background.getImgBottomModel() != null) {
            background.setImgBottom(JsonUtil.toJson2(background.getImgBottomModel()));
        }

        if (background.getImgCenterModel() != null) {
            background.setImgCenter(JsonUtil.toJson2(background.getImgCenterModel()));
        }

        if (background.getCenterLayerModel() != null) {
            background.setCenterLayer(JsonUtil.toJson2(background.getCenterLayerModel()));
        }
    }

    /**
     * Parses only where the model is still null and the string is non-empty, so a model that is
     * already set, even one edited in memory, is never replaced by the stored text. Example:
     * imgTop holding JSON with imgTopModel null yields a new model; if imgTopModel is present, it
     * is kept whatever imgTop holds.
     */
    public static void initBackgroundLayer(Background background) {
        if (background.getBackgroundLayerModel() == null && !TextUtils.isEmpty(background.getBackgroundLayer())) {
            background.setBackgroundLayerModel(JsonUtil.fromJson2(background.getBackgroundLayer(), BackgroundLayer.class));
        }

        if (background.getContentModel() == null && !TextUtils.isEmpty(background.getContent())) {
            background.setContentModel(JsonUtil.fromJson2(background.getContent(), BackgroundLayer.class));
        }

        if (background.getImgTopModel() == null && !TextUtils.isEmpty(background.getImgTop())) {
            background.setImgTopModel(JsonUtil.fromJson2(background.getImgTop(), BackgroundLayer.class));
        }

        if (background.getImgBottomModel() == null && !TextUtils.isEmpty(background.getImgBottom())) {
            background.setImgBottomModel(JsonUtil.fromJson2(background.getImgBottom(), BackgroundLayer.class));
        }

        if (background.getImgCenterModel() == null && !TextUtils.isEmpty(background.getImgCenter())) {
            // This field alone is parsed with a fresh Gson instead of JsonUtil. Gson fills fields
            // by name and, through the no-argument constructor, keeps defaults such as darkStatus
            // for keys missing from the text.
            background.setImgCenterModel(new Gson().fromJson(background.getImgCenter(), BackgroundLayer.class));
        }

        if (background.getCenterLayerModel() == null && !TextUtils.isEmpty(background.getCenterLayer())) {
            background.setCenterLayerModel(JsonUtil.fromJson2(background.getCenterLayer(), BackgroundLayer.class));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Background) {
            // Two records whose id is 0 are never equal, not even an object compared with itself.
            // A non-zero id matches any other Background with the same id, whatever their other
            // fields hold.
            return id != 0 && ((Background) obj).id == this.id;
        }
        return false;
    }

    public String getBackgroundLayer() {
        return backgroundLayer;
    }

    public BackgroundLayer getBackgroundLayerModel() {
        return backgroundLayerModel;
    }

    public int getBgType() {
        return bgType;
    }

    public String getCenterLayer() {
        return centerLayer;
    }

    public BackgroundLayer getCenterLayerModel() {
        return centerLayerModel;
    }

    public String getContent() {
        return content;
    }

    public BackgroundLayer getContentModel() {
        return contentModel;
    }

    public long getId() {
        return id;
    }

    public String getImgBottom() {
        return imgBottom;
    }

    public BackgroundLayer getImgBottomModel() {
        return imgBottomModel;
    }

    public String getImgCenter() {
        return imgCenter;
    }

    public BackgroundLayer getImgCenterModel() {
        return imgCenterModel;
    }

    public String getImgTop() {
        return imgTop;
    }

    public BackgroundLayer getImgTopModel() {
        return imgTopModel;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getPreImg() {
        return preImg;
    }

    public long getSort() {
        return sort;
    }

    public long getUid() {
        return uid;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isFromTheme() {
        return isFromTheme;
    }

    public void setBackgroundLayer(String backgroundLayer) {
        this.backgroundLayer = backgroundLayer;
    }

    public void setBackgroundLayerModel(BackgroundLayer backgroundLayerModel) {
        this.backgroundLayerModel = backgroundLayerModel;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public void setCenterLayer(String centerLayer) {
        this.centerLayer = centerLayer;
    }

    public void setCenterLayerModel(BackgroundLayer centerLayerModel) {
        this.centerLayerModel = centerLayerModel;
    }

    /**
     * content is one of the six JSON-bearing strings; setting it does not refresh contentModel,
     * which initBackgroundLayer fills only while it is null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setContentModel(BackgroundLayer contentModel) {
        this.contentModel = contentModel;
    }

    public void setFromTheme(boolean fromTheme) {
        isFromTheme = fromTheme;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgBottom(String imgBottom) {
        this.imgBottom = imgBottom;
    }

    public void setImgBottomModel(BackgroundLayer imgBottomModel) {
        this.imgBottomModel = imgBottomModel;
    }

    public void setImgCenter(String imgCenter) {
        this.imgCenter = imgCenter;
    }

    public void setImgCenterModel(BackgroundLayer imgCenterModel) {
        this.imgCenterModel = imgCenterModel;
    }

    public void setImgTop(String imgTop) {
        this.imgTop = imgTop;
    }

    public void setImgTopModel(BackgroundLayer imgTopModel) {
        this.imgTopModel = imgTopModel;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
