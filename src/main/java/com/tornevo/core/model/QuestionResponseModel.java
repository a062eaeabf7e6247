/*
 * Gson builds this from each entry of a test-questions reply. It sets every field from the JSON
 * key in its annotation and leaves absent keys null. The ten options are flat numbered fields
 * rather than a list, so code that walks them calls each numbered getter in turn and decides for
 * itself which slots are filled. TestQuestionModel's constructor copies only the id, question text
 * and question type from it, and receives its options as a separately built list.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A question as the server sends it: up to ten option slots, each a text and an image link. */
public class QuestionResponseModel {

    /**
     * Ids arrive as strings; TestQuestionModel keeps this one as its questionId.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("question")
    private String question;
    /**
     * Copied as is into TestQuestionModel and kept as a string, so compare it as text.
     */
    @SerializedName("question_type")
    private String questionType;
    /**
     * Each slot N pairs option_N (text) with option_image_N (an image link). Gson sets either one
     * to null when the reply omits it, independently of the other.
     */
    @SerializedName("option_1")
    private String option1;
    @SerializedName("option_image_1")
    private String optionImage1;
    @SerializedName("option_2")
    private String option2;
    @SerializedName("option_image_2")
    private String optionImage2;
    @SerializedName("option_3")
    private String option3;
    @SerializedName("option_image_3")
    private String optionImage3;
    @SerializedName("option_4")
    private String option4;
    @SerializedName("option_image_4")
    private String optionImage4;
    @SerializedName("option_5")
    private String option5;
    @SerializedName("option_image_5")
    private String optionImage5;
    @SerializedName("option_6")
    private String option6;
    @SerializedName("option_image_6")
    private String optionImage6;
    @SerializedName("option_7")
    private String option7;
    @SerializedName("option_image_7")
    private String optionImage7;
    @SerializedName("option_8")
    private String option8;
    @SerializedName("option_image_8")
    private String optionImage8;
    @SerializedName("option_9")
    private String option9;
    @SerializedName("option_image_9")
    private String optionImage9;
    /**
     * This is the last slot. A reply with more than ten options has no field for the rest, and
     * Gson ignores keys it cannot match.
     */
    @SerializedName("option_10")
    private String option10;
    @SerializedName("option_image_10")
    private String optionImage10;

    public String getId() {
        return id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getOption1() {
        return option1;
    }

    public String getOptionImage1() {
        return optionImage1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOptionImage2() {
        return optionImage2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOptionImage3() {
        return optionImage3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOptionImage4() {
        return optionImage4;
    }

    public String getOption5() {
        return option5;
    }

    public String getOptionImage5() {
        return optionImage5;
    }

    public String getOption6() {
        return option6;
    }

    public String getOptionImage6() {
        return optionImage6;
    }

    public String getOption7() {
        return option7;
    }

    public String getOptionImage7() {
        return optionImage7;
    }

    public String getOption8() {
        return option8;
    }

    public String getOptionImage8() {
        return optionImage8;
    }

    public String getOption9() {
        return option9;
    }

    public String getOptionImage9() {
        return optionImage9;
    }

    public String getOption10() {
        return option10;
    }

    public String getOptionImage10() {
        return optionImage10;
    }
}
