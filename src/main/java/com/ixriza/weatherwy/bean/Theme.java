/*
 * Theme record mapped to table "AT": each persisted string holds JSON text for one visual layer or
 * icon, and initThemeLayer parses those strings into BackgroundLayer objects kept in unannotated
 * fields beside them. The int mid is the table key, while the long id is the identity used by
 * equals. The @Expose marks limit what a Gson that honors them writes or reads, which leaves the
 * parsed models out. Callers fill the JSON strings from a row or a response, then call
 * initThemeLayer before reading any model getter, since each model stays null until parsed or set.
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
 * 主题实体bean
 */
@Table(tableName = "AT")
public class Theme implements Serializable {

    @PrimaryKey(column = "mid")
    private int mid;
    @Column(column = "bl")
    @Expose
    private String backgroundLayer;  //背景图层
    @Column(column = "c")
    @Expose
    private String content;          //内容信息
    @Column(column = "cl")
    @Expose
    private String centerLayer;      //主题背景图层
    @Column(column = "id")
    @Expose
    private long id;
    @Column(column = "ic")
    @Expose
    private String imgCenter;        //中心图标
    @Column(column = "it")
    @Expose
    private String imgTop;           //顶部图标
    @Column(column = "ib")
    @Expose
    private String imgBottom;        //底部图标
    @Column(column = "iw")
    @Expose
    private int isWhole;              //是否全网主题
    @Column(column = "bt")
    @Expose
    private int bgType;
    @Column(column = "fn")
    @Expose
    private String name;               //主题名称
    @Column(column = "pi")
    @Expose
    private String preImg;            //预览图
    @Column(column = "ur")
    @Expose
    private int userRole;              //接口返回用

    private BackgroundLayer backgroundLayerModel;
    private BackgroundLayer centerLayerModel;
    private BackgroundLayer contentModel;
    private BackgroundLayer imgBottomModel;
    private BackgroundLayer imgCenterModel;
    private BackgroundLayer imgTopModel;

    public int getBgType() {
        return bgType;
    }

    public int getIsWhole() {
        return isWhole;
    }

    public int getMid() {
        return mid;
    }

    public int getUserRole() {
        return userRole;
    }

    public long getId() {
        return id;
    }

    public String getBackgroundLayer(){
        return backgroundLayer;
    }

    public String getContent(){
        return content;
    }

    public String getCenterLayer(){
        return centerLayer;
    }

    public String getImgCenter(){
        return imgCenter;
    }

    public String getImgTop() {
        return imgTop;
    }

    public String getImgBottom() {
        return imgBottom;
    }

    public String getName() {
        return name;
    }

    public String getPreImg() {
        return preImg;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public void setIsWhole(int isWhole) {
        this.isWhole = isWhole;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBackgroundLayer(String backgroundLayer) {
        this.backgroundLayer = backgroundLayer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCenterLayer(String centerLayer) {
        this.centerLayer = centerLayer;
    }

    public void setImgCenter(String imgCenter) {
        this.imgCenter = imgCenter;
    }

    public void setImgTop(String imgTop) {
        this.imgTop = imgTop;
    }

    public void setImgBottom(String imgBottom) {
        this.imgBottom = imgBottom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public BackgroundLayer getBackgroundLayerModel() {
        return backgroundLayerModel;
    }

    public void setBackgroundLayerModel(BackgroundLayer backgroundLayerModel) {
        this.backgroundLayerModel = backgroundLayerModel;
    }

    public BackgroundLayer getCenterLayerModel() {
        return centerLayerModel;
    }

    public void setCenterLayerModel(BackgroundLayer centerLayerModel) {
        this.centerLayerModel = centerLayerModel;
    }

    public BackgroundLayer getContentModel() {
        return contentModel;
    }

    public void setContentModel(BackgroundLayer contentModel) {
        this.contentModel = contentModel;
    }

    public BackgroundLayer getImgBottomModel() {
        return imgBottomModel;
    }

    public void setImgBottomModel(BackgroundLayer imgBottomModel) {
        this.imgBottomModel = imgBottomModel;
    }

    public BackgroundLayer getImgCenterModel() {
        return imgCenterModel;
    }

    public void setImgCenterModel(BackgroundLayer imgCenterModel) {
        this.imgCenterModel = imgCenterModel;
    }

    public BackgroundLayer getImgTopModel() {
        return imgTopModel;
    }

    public void setImgTopModel(BackgroundLayer imgTopModel) {
        this.imgTopModel = imgTopModel;
    }

    /**
     * 根据id判断是否相等，id为0时不相等
     */
    @Override
    public boolean equals(Object obj) {
        // Only the argument's id is checked against zero, so a Theme whose id is 0 is unequal to
        // every Theme, itself included, and list lookups cannot find unsaved themes. Example: ids
        // 7 and 7 give true, 0 and 0 give false; instanceof also turns away null.
        if (obj instanceof Theme && ((Theme) obj).id !=0 && ((Theme) obj).id == this.id) {
            return true;
        }
        return false;
    }

    /**
     * 初始化主题实体
     * @param theme 主题实体
     */
    public static void initThemeLayer(Theme theme){

        // Each block follows the same rule: skip when the model is already cached or the source
        // string is null or empty, otherwise parse once and store the result. A parse that yields
        // null leaves the model null, so a later call tries again. theme is dereferenced without a
        // check, so a null argument throws NullPointerException.
        if (theme.getBackgroundLayerModel() == null
                && !TextUtils.isEmpty(theme.getBackgroundLayer())){
            BackgroundLayer backgroundLayer = JsonUtil.fromJson2(theme.getBackgroundLayer(),BackgroundLayer.class);
            theme.setBackgroundLayerModel(backgroundLayer);
        }

        if (theme.getContentModel() == null
                && !TextUtils.isEmpty(theme.getContent())){
            BackgroundLayer content = JsonUtil.fromJson2(theme.getContent(),BackgroundLayer.class);
            theme.setContentModel(content);
        }


        if (theme.getImgTopModel() == null
                && !TextUtils.isEmpty(theme.getImgTop())) {
            BackgroundLayer imgTop = JsonUtil.fromJson2(theme.getImgTop(),BackgroundLayer.class);
            theme.setImgTopModel(imgTop);
        }

        if (theme.getImgBottomModel() == null
                && !TextUtils.isEmpty(theme.getImgBottom())) {
            BackgroundLayer imgBottom = JsonUtil.fromJson2(theme.getImgBottom(),BackgroundLayer.class);
            theme.setImgBottomModel(imgBottom);
        }

        if (theme.getImgCenterModel() == null
                && !TextUtils.isEmpty(theme.getImgCenter())){
            // This block alone parses with a fresh Gson instead of JsonUtil.fromJson2.
            // Gson.fromJson throws JsonSyntaxException on malformed text, which leaves
            // initThemeLayer before centerLayerModel, parsed next, is set.
            BackgroundLayer imgCenter = new Gson().fromJson(theme.getImgCenter(),BackgroundLayer.class);
            theme.setImgCenterModel(imgCenter);
        }

        if (theme.getCenterLayerModel() == null
                && !TextUtils.isEmpty(theme.getCenterLayer())
                ) {
            BackgroundLayer centerLayer = JsonUtil.fromJson2(theme.getCenterLayer(),BackgroundLayer.class);
            theme.setCenterLayerModel(centerLayer);
        }
    }



}
