package com.tornevo.core.listener;

import com.tornevo.core.model.ConceptModel;

import java.util.List;

/** A screen that lists a course's concepts. */
public interface AllConceptListener extends CustomListener {

    void setView(List<ConceptModel> concepts);
}
