package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A study material PDF (syllabus, mock test, or one for sale with its price); is_paid is "1" once
 * the signed-in user has bought it, and a PDF for sale carries its link only then.
 */
public class MaterialModel {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("pdf_link")
    private String pdfLink;
    @SerializedName("save_flag")
    private String saveFlag;
    @SerializedName("price")
    private String price;
    @SerializedName("is_paid")
    private String isPaid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getSaveFlag() {
        return saveFlag;
    }

    public String getPrice() {
        return price;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
