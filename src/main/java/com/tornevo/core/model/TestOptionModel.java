/*
 * One answer option of a test question, with its text, an optional image, its number and whether
 * it is chosen. Gson fills it through the annotated keys, or the four-argument constructor builds
 * it directly, and toString writes it out as JSON-shaped text.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestOptionModel {
    @SerializedName("option")
    @Expose
    private String option;

    @SerializedName("option_image")
    @Expose
    private String optionImage;

    @SerializedName("selected")
    @Expose
    private boolean selected;

    @SerializedName("option_number")
    @Expose
    private int optionNumber;

    public TestOptionModel(int optionNumber, String option, String optionImage, boolean selected) {
        this.optionNumber = optionNumber;
        this.option = option;
        this.optionImage = optionImage;
        this.selected = selected;
    }

    /**
     * The empty constructor leaves selected false and optionNumber 0, and a key missing from the
     * JSON keeps that default.
     */
    public TestOptionModel() {
    }

    public int getOptionNumber() {
        return optionNumber;
    }

    public void setOptionNumber(int optionNumber) {
        this.optionNumber = optionNumber;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds the text by hand. For example, option 2 with text A, a null image and selected
        // true gives {"optionNumber":2, "option":"A", "optionImage":"null", "selected":"true"}, so
        // the boolean comes out quoted.
        return "{" +
                "\"optionNumber\":" + optionNumber +
                ", \"option\":\"" + option + "\"" +
                ", \"optionImage\":\"" + optionImage + "\"" +
                ", \"selected\":\"" + selected + "\"" +
                '}';
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionImage() {
        return optionImage;
    }

    public void setOptionImage(String optionImage) {
        this.optionImage = optionImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
