package com.tornevo.core.listener;

import com.tornevo.core.model.MaterialModel;

import java.util.List;

/** A screen that lists study materials. */
public interface StudyMaterialListener {

    void setSyllabus(List<MaterialModel> materials);

    void noData(boolean noData);
}
