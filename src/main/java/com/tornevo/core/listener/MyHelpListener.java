/*
 * Lists the user's help entries, or shows a message when there are none.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.UserHelpDataModel;

import java.util.List;

public interface MyHelpListener {

    void setView(List<UserHelpDataModel> data);

    void setLayoutForNoResult(String message);
}
