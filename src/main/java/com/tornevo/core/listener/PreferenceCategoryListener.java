package com.tornevo.core.listener;

import com.tornevo.core.model.AppCategoryDataModel;

import java.util.List;

/** The category screen, as the view model and the category adapters call it. */
public interface PreferenceCategoryListener {

    /** The app's categories; empty when none could be had. */
    void setUserAppCategories(List<AppCategoryDataModel> modelList);

    void userCategoryUpdated();

    /** Single selection: the category at position of that list is chosen. */
    void setSelectedCategory(int position, List<AppCategoryDataModel> modelList);

    /** Multi selection: the category is added to the choice (once). */
    void setSelectedCategories(int categoryId);

    void removeSelectedCategory(int categoryId);
}
