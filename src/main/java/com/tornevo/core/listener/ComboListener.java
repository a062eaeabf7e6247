/*
 * Receives combos from a fetch, or the no-connection case.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.ComboModel;

import java.util.List;

public interface ComboListener {

    void setCombos(List<ComboModel> combos);

    void setLayoutForNoConnection();
}
