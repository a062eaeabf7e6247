/*
 * Gson writes these fields under user_id, age and qualification. The constructor takes the user's
 * two answers, and the user id is added afterwards through its setter.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** What the user tells the eligibility calculator. */
public class EligibilityCalculatorModel {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("age")
    private String age;
    @SerializedName("qualification")
    private String qualification;

    public EligibilityCalculatorModel(String age, String qualification) {
        this.age = age;
        this.qualification = qualification;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
