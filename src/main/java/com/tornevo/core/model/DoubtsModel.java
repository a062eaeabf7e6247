/*
 * The class implements Serializable, like the DoubtCommentModel objects in its answer list, so a
 * doubt and its answers can be serialized together. Its core fields are set once, either through
 * the seven-argument constructor or by a mapper using the empty one. Only the answer count and the
 * answer list can change afterwards.
 */
package com.tornevo.core.model;

import java.io.Serializable;
import java.util.List;

/** A doubt asked under an exam, with its answer count and the first answer embedded. */
public class DoubtsModel implements Serializable {

    private String doubtId;
    private String userId;
    private String userName;
    private String exam;
    private String subject;
    private String question;
    private String imagePath;
    private long timeStamp;
    private int totalComments;
    private List<DoubtCommentModel> allComments;

    public DoubtsModel() {
    }

    /**
     * subject is not a parameter and has no setter, so a doubt built here has a null subject.
     * totalComments starts at 0 and allComments at null until their setters run.
     */
    public DoubtsModel(String doubtId, String userId, String userName, String exam, String question, String imagePath, long timeStamp) {
        this.doubtId = doubtId;
        this.userId = userId;
        this.userName = userName;
        this.exam = exam;
        this.question = question;
        this.imagePath = imagePath;
        this.timeStamp = timeStamp;
    }

    public String getDoubtId() {
        return doubtId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getExam() {
        return exam;
    }

    public String getSubject() {
        return subject;
    }

    public String getQuestion() {
        return question;
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalComments() {
        return totalComments;
    }

    /**
     * The count is stored apart from allComments, so it can differ from the list's size. For
     * example, it can be 5 while the list holds only one answer.
     */
    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public List<DoubtCommentModel> getAllComments() {
        return allComments;
    }

    /**
     * The list reference is stored as passed, without a copy, so later changes to that list show
     * up here.
     */
    public void setAllComments(List<DoubtCommentModel> allComments) {
        this.allComments = allComments;
    }
}
