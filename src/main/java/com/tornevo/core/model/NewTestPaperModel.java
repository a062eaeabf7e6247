/*
 * Walks a TestPaperModel's sections in order and, within each section, its questions in order,
 * adding one Answer per question. The answers list therefore follows the paper's question order.
 * Gson then writes the result under the keys id, answers, question_id, selected, state and
 * time_consumed.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The answers of a paper as the server takes them: each question's selected options, state and time. */
public class NewTestPaperModel {

    @SerializedName("id")
    private String id;
    /**
     * The list starts empty, so a paper with no sections still serializes answers as an empty list
     * instead of null.
     */
    @SerializedName("answers")
    private ArrayList<Answer> answers = new ArrayList<>();

    public NewTestPaperModel(TestPaperModel testPaperModel) {
        id = testPaperModel.getId();
        // With no sections the id is still copied but answers stays empty.
        if (testPaperModel.getTestSectionModelArrayList() == null) {
            return;
        }
        for (TestSectionModel section : testPaperModel.getTestSectionModelArrayList()) {
            // Each section's question list is iterated without a null check, so every section must
            // have one.
            for (TestQuestionModel question : section.getTestQuestionModelArrayList()) {
                answers.add(new Answer(question));
            }
        }
    }

    static class Answer {
        @SerializedName("question_id")
        private String questionId;
        @SerializedName("selected")
        private ArrayList<Integer> selected = new ArrayList<>();
        @SerializedName("state")
        private int state;
        @SerializedName("time_consumed")
        private int timeConsumed;

        /**
         * selected gathers the option numbers of the chosen options in their listed order. For
         * example, options 1 to 4 with 2 and 4 chosen give [2, 4], and no choice gives an empty
         * list.
         */
        Answer(TestQuestionModel question) {
            questionId = question.getQuestionId();
            state = question.getState();
            timeConsumed = question.getTimeConsumed();
            for (TestOptionModel option : question.getTestOptionModelArrayList()) {
                if (option.isSelected()) {
                    selected.add(option.getOptionNumber());
                }
            }
        }
    }
}
