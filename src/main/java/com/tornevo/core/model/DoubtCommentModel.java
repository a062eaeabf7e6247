/*
 * The class implements Serializable, so a whole answer can be written out with Java serialization.
 * It can be created empty or with only its text and image path, and the remaining fields are
 * filled through setters.
 */
package com.tornevo.core.model;

import java.io.Serializable;

/** An answer to a doubt; approvalFlag 0 until it is approved. */
public class DoubtCommentModel implements Serializable {

    private String doubtId;
    private String userId;
    private String userName;
    private String comment;
    private String imagePath;
    private int approvalFlag;
    private long commentTimeStamp;

    /**
     * The empty constructor leaves every field at its default: null strings, approvalFlag 0 and
     * commentTimeStamp 0.
     */
    public DoubtCommentModel() {
    }

    /**
     * comment and imagePath have no setters, so this constructor is the only shown way to give
     * them values. The doubt id, user, flag and time must then be set separately.
     */
    public DoubtCommentModel(String comment, String imagePath) {
        this.comment = comment;
        this.imagePath = imagePath;
    }

    public String getDoubtId() {
        return doubtId;
    }

    public void setDoubtId(String doubtId) {
        this.doubtId = doubtId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getApprovalFlag() {
        return approvalFlag;
    }

    public void setApprovalFlag(int approvalFlag) {
        this.approvalFlag = approvalFlag;
    }

    public long getCommentTimeStamp() {
        return commentTimeStamp;
    }

    /**
     * The timestamp stays 0 until this setter is called, and the class does not check the value.
     */
    public void setCommentTimeStamp(long commentTimeStamp) {
        this.commentTimeStamp = commentTimeStamp;
    }
}
