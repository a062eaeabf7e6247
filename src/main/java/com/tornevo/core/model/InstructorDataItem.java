/*
 * The fields are final and set once by the constructor, so an item cannot change after it is
 * built. The same three keys name, id and image are used when Gson reads or writes it.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A course's teacher, as the instructor list shows it. */
public class InstructorDataItem {

    @SerializedName("name")
    private final String name;
    @SerializedName("id")
    private final String id;
    @SerializedName("image")
    private final String image;

    public InstructorDataItem(String name, String id, String image) {
        this.name = name;
        this.id = id;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
