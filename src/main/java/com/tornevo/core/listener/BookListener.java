package com.tornevo.core.listener;

import com.tornevo.core.model.CategorizedBookResponseModel;

import java.util.List;

/** The store's book categories and a category's sub-categories with their books. */
public interface BookListener extends CustomListener {

    void setCategories(List<CategorizedBookResponseModel.Category> categories);

    void setSubCategories(List<CategorizedBookResponseModel.Category> subCategories);
}
