/*
 * Holds one comment: its author fields, content, timestamps, and an optional quoted comment kept
 * both as a nested Comment and as that comment's id. The class has no table annotations and no
 * transient fields, so Java serialization writes every field. equals and hashCode are keyed on the
 * server id and fall back to object identity while the id is 0, so the two stay consistent in
 * hash-based collections.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Comment implements Serializable {

    private int anonymous;
    private String avatar;
    private String content;
    private long createAt;
    private long id;
    private String nickname;
    private long postId;
    /**
     * The quoted comment is a full nested Comment, so serializing a comment also serializes the
     * whole chain of quoted comments it links to; quoteCommentId can be set without it.
     */
    private Comment quoteComment;
    private long quoteCommentId;
    private int role;
    private long uid;
    private long updateAt;

    public Comment() {
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPostId() {
        return postId;
    }

    public Comment getQuoteComment() {
        return quoteComment;
    }

    public long getQuoteCommentId() {
        return quoteCommentId;
    }

    public int getRole() {
        return role;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setQuoteComment(Comment quoteComment) {
        this.quoteComment = quoteComment;
    }

    public void setQuoteCommentId(long quoteCommentId) {
        this.quoteCommentId = quoteCommentId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the server id; an unsaved comment with id 0 equals only itself.
        if (this == o) {
            return true;
        }
        return o instanceof Comment && this.id != 0 && ((Comment) o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, which gives the
        // same result as Long.hashCode. Id 5 gives 5; id 4294967297 (high half 1, low half 1)
        // gives 0. When the id is 0, the identity hash matches equals, which then accepts only the
        // same instance.
        return id != 0 ? (int) (id ^ (id >>> 32)) : System.identityHashCode(this);
    }
}
