package com.tornevo.core.listener;

import com.tornevo.core.model.CurrentAffairBytesModel;

import java.util.ArrayList;

public interface CurrentAffairBytesListener {

    /** One page of bytes (empty past the last page). */
    void setBytes(ArrayList<CurrentAffairBytesModel> bytes);

    void setLayoutForApiError(String message);
}
