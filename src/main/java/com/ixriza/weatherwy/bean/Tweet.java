/*
 * Record for one short post, mapped to table "Tree" with mostly abbreviated column names. It
 * carries author details, text, a media list and weather as raw strings, location both as
 * coordinate strings and as place-name parts, two timestamps and several interaction counters.
 * Every field except role is annotated, with @Column or, for mid, @PrimaryKey. equals compares by
 * the long id, while the int mid is the table key. Accessors are plain pass-throughs with no
 * validation, so any parsing of the stored strings happens outside this class.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

/**
 * 说说实体类
 */
@Table(tableName = "Tree")
public class Tweet implements Serializable{


    /**
     * Row key, separate from the post id; two Tweets with different mid values but the same id
     * still compare equal.
     */
    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "id")
    private long id; //说说id

    @Column(column = "avatar")
    private String avatar;                //头像链接

    @Column(column = "content")
    private String content;               //正文内容

    /**
     * Media is kept as one String, not a parsed list, so whatever format is written here must be
     * read back the same way.
     */
    @Column(column = "ml")
    private String mediaList;             //图片或者音频集合

    @Column(column = "qid")
    private long quotePostId;

    @Column(column = "addr")
    private String address; //地址

    @Column(column = "uid")
    private long uid; //用户id

    private int role; //角色

    /**
     * Coordinates are Strings, not numbers; any arithmetic needs parsing first, and the reader
     * must handle a null or empty value.
     */
    @Column(column = "lat")
    private String latitude;

    @Column(column = "lot")
    private String longitude;

    /**
     * createAt and updateAt are longs with no unit or ordering enforced; setUpdateAt does not
     * check that the edit time is not earlier than the creation time.
     */
    @Column(column = "ca")
    private long createAt;                //创建时间

    @Column(column = "ua")
    private long updateAt; //编辑时间

    @Column(column = "lc")
    private int likeCount;     //点赞数量

    @Column(column = "wt")
    private int weatherType;             //天气类型

    @Column(column = "wj")
    private String weatherJson;

    @Column(column = "cc")
    private int commentCount; //评论数量

    /**
     * Stored beside the counters; no setter adjusts likeCount or dislikeCount to match it, so
     * callers keep them consistent.
     */
    @Column(column = "ac")
    private int myActionType;             //点赞防重标识

    @Column(column = "nn")
    private String nickname;

    @Column(column = "dc")
    private int dislikeCount;  //踩数量

    @Column(column = "ic")
    private int informCount; //举报数量

    @Column(column = "st")
    private int status;               //状态值

    /**
     * anonymous is an int flag rather than a boolean; the class only stores it and does not hide
     * nickname or avatar when it is set.
     */
    @Column(column = "ams")
    private int anonymous; //是否匿名

    @Column(column = "rt")
    private String requestType;                    //请求类型

    @Column(column = "country")
    private String country;

    @Column(column = "province")
    private String province;

    @Column(column = "city")
    private String city;

    @Column(column = "street")
    private String street;


    /**
     * Sets nothing, so numeric fields start at 0 and strings at null; a fresh Tweet is therefore
     * equal to any other Tweet whose id is still 0.
     */
    public Tweet(){

    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar(){
        return avatar;
    }

    public String getContent(){
        return content;
    }

    public String getRequestType() {
        return requestType;
    }

    public long getQuotePostId() {
        return quotePostId;
    }

    public int getInformCount() {
        return informCount;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public long getCreateAt(){
        return createAt;
    }


    public int getDislikeCount(){
        return dislikeCount;
    }

    public String getNickname() {
        return nickname;
    }


    public int getCommentCount(){
        return commentCount;
    }

    public int getLikeCount(){
        return likeCount;
    }

    public String getMediaList() {
        return mediaList;
    }


    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMyActionType(int myActionType) {
        this.myActionType = myActionType;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public long getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public int getMyActionType() {
        return myActionType;
    }


    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }


    public int getWeatherType() {
        return weatherType;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setMediaList(String mediaList) {
        this.mediaList = mediaList;
    }


    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }



    public void setRole(int role) {
        this.role = role;
    }

    public void setQuotePostId(long quotePostId) {
        this.quotePostId = quotePostId;
    }


    public void setInformCount(int informCount) {
        this.informCount = informCount;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setCreateAt(long createAt){
        this.createAt = createAt;
    }


    public void setLikeCount(int likeCount){
        this.likeCount = likeCount;
    }

    public void setId(long id){
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content){
        this.content = content;
    }


    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public void setRequestType(String requestType){
        this.requestType = requestType;
    }

    public String getWeatherJson() {
        return weatherJson;
    }

    public void setWeatherJson(String weatherJson) {
        this.weatherJson = weatherJson;
    }

    /**
     * 根据id判断是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof alone already returns false for null. Equality needs only matching ids, so
        // two unsaved Tweets with id 0 compare equal. Example: ids 15 and 15 give true even when
        // the content differs, while 15 and 16 give false.
        if (obj != null &&
                obj instanceof Tweet && ((Tweet) obj).id == id) {
            return true;
        }
        return false;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
