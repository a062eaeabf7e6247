/*
 * Holds one slider entry that Gson reads from JSON, with @SerializedName mapping server keys such
 * as ImageLink, TypeFlag and Item_id onto the Java fields. The constructor fills the six String
 * fields but not the nested class object, which stays null until Gson or setSpecialClass supplies
 * it.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class SliderModel {
    @SerializedName("id")
    private String id;
    @SerializedName("ImageLink")
    private String image;
    @SerializedName("TypeFlag")
    private String typeflag;
    @SerializedName("Item_id")
    private String itemid;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    /**
     * The JSON key is the Java keyword class, so the field needs another name and this annotation
     * binds the two.
     */
    @SerializedName("class")
    private LiveMyCourseModel specialClass;

    public SliderModel(String id, String image, String typeflag, String itemid, String title, String url) {
        this.id = id;
        this.image = image;
        this.typeflag = typeflag;
        this.itemid = itemid;
        this.title = title;
        this.url = url;
    }

    public String getId() {return id;}
    public String getImage() {return image;}
    public String getTypeflag() {return typeflag;}
    public String getItemid() {return itemid;}
    public String getTitle() {return title;}

    public String getUrl() {return url;}
    public LiveMyCourseModel getSpecialClass() {return specialClass;}
    /**
     * Besides Gson, this setter is the only way to fill the nested object, so getSpecialClass
     * returns null until one of them runs.
     */
    public void setSpecialClass(LiveMyCourseModel specialClass) {this.specialClass = specialClass;}

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SliderModel{" +
                "id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", typeflag='" + typeflag + '\'' +
                ", itemid='" + itemid + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", specialClass=" + specialClass +
                '}';
    }
}
