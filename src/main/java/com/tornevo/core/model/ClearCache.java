package com.tornevo.core.model;

/** The cached lists in the app preferences that depend on the user's categories. */
public enum ClearCache {
    COMBO_LIST, COMBO_COUNT, BYTES_LIST, STORE_LIST_DATA, TEACHER_STORE_LIST_DATA;

    public String getKey() {
        return name();
    }
}
