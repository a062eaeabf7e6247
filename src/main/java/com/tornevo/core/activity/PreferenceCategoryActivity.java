/*
 * Lets the user pick app categories from a two-column grid and save them. onCreate loads the
 * stored selection from LoginManager into selectedIDs and asks DashboardViewModel for the category
 * list, which arrives through setUserAppCategories. Each change to the search box rebuilds the
 * multi-selection adapter on a filtered copy of that list, and selectedIDs changes through
 * setSelectedCategories and removeSelectedCategory. Save posts selectedIDs as JSON. On success,
 * userCategoryUpdated clears cached preferences and goes back, opening MainActivity unless the
 * stored category string is "-1".
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tornevo.core.adapter.MultiSelectionPreferenceCategoryAdapter;
import com.tornevo.core.adapter.SingleSelectionPreferenceCategoryAdapter;
import com.tornevo.core.databinding.ActivityPreferenceCategoryBinding;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.model.ClearCache;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.SpacingItemDecoration;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PreferenceCategoryActivity extends CustomAppCompatActivity implements
        PreferenceCategoryListener {

    private ActivityPreferenceCategoryBinding binding;
    private DashboardViewModel viewModel;
    /**
     * modelList is the full fetched list, and every filtered view is built from it.
     * secondModelList is the list that postSingleSelectionUserCategory indexes with selectedIndex.
     */
    private List<AppCategoryDataModel> modelList, secondModelList;
    /**
     * -1 means no single selection.
     */
    private int selectedIndex = -1;

    private SingleSelectionPreferenceCategoryAdapter singleSelectionAdapter;
    private MultiSelectionPreferenceCategoryAdapter multiSelectionAdapter;
    /**
     * Ids chosen so far. onCreate replaces this with the stored selection, and this list is passed
     * to each new multi-selection adapter.
     */
    private List<Integer> selectedIDs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        binding = ActivityPreferenceCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        secondModelList = new ArrayList<>();
        // The stored category string is parsed into a list of ints so it can be edited and later
        // written back with Gson.
        selectedIDs = AppUtil.formatGsonStringToIntegerList(LoginManager.getInstance().getAppCategory());
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        // Passes this activity as the PreferenceCategoryListener, so the list arrives in
        // setUserAppCategories.
        viewModel.getAppCategories(this);

        binding.preferenceCategorySave.setOnClickListener(v -> {
            postMultiSelectionUserCategory();
        });

        binding.preferenceCategoryClose.setVisibility(View.GONE);
        binding.preferenceCategorySearchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Every text change rebuilds the adapter from modelList with the current search text.
        binding.preferenceCategorySearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMultiSelectionAdapterWithSearch(s.toString());
            }
        });
        binding.preferenceCategoryClose.setOnClickListener(view -> {
        });
    }

    /**
     * Builds a single-selection adapter on the filtered list and passes the stored category string
     * as the current choice.
     */
    private void updateSingleSelectionAdapterWithSearch(String searchedLetter) {
        List<AppCategoryDataModel> newList = filterListForSingleSelection(modelList,
                searchedLetter);
        singleSelectionAdapter =
                new SingleSelectionPreferenceCategoryAdapter(newList,
                        this, AppUtil.listToString(LoginManager.getInstance().getAppCategory()));
        binding.preferenceCategoryRecycler.setAdapter(singleSelectionAdapter);
        singleSelectionAdapter.notifyDataSetChanged();
    }

    private void updateMultiSelectionAdapterWithSearch(String searchedLetter) {
        List<AppCategoryDataModel> newList = filterListForMultiSelection(modelList,
                searchedLetter);
        multiSelectionAdapter =
                new MultiSelectionPreferenceCategoryAdapter(newList, this, selectedIDs);
        binding.preferenceCategoryRecycler.setAdapter(multiSelectionAdapter);
        multiSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps categories whose name, or whose description when it has one, contains the search text,
     * ignoring case. An empty search keeps all of them. For example, "ar" over Art, Cars and Music
     * keeps Art and Cars.
     */
    private List<AppCategoryDataModel> filterListForSingleSelection(List<AppCategoryDataModel> orgList,
                                                                    String searchedLetter) {
        List<AppCategoryDataModel> selectedModelListForSingleSelection = new ArrayList<>();
        for (AppCategoryDataModel category : orgList) {
            if (!AppUtil.isNullOrEmpty(category.getDescription())) {
                if (category.getName().toUpperCase().contains(searchedLetter.toUpperCase()) ||
                        category.getDescription().toUpperCase().contains(searchedLetter.toUpperCase()))
                    selectedModelListForSingleSelection.add(category);
            } else {
                if (category.getName().toUpperCase().contains(searchedLetter.toUpperCase()))
                    selectedModelListForSingleSelection.add(category);
            }
        }
        // Stops at the first id equal to the stored category string. If none matches, the last
        // pass leaves -1, and an empty result leaves selectedIndex untouched.
        if (!selectedModelListForSingleSelection.isEmpty())
            for (int i = 0; i < selectedModelListForSingleSelection.size(); i++) {
                if (selectedModelListForSingleSelection.get(i).getId().equals(AppUtil.listToString(LoginManager.getInstance().getAppCategory()))) {
                    selectedIndex = i;
                    break;
                } else {
                    selectedIndex = -1;
                }
            }
        return selectedModelListForSingleSelection;
    }

    /**
     * Same filter as the single-selection version, without touching selectedIndex.
     */
    private List<AppCategoryDataModel> filterListForMultiSelection(List<AppCategoryDataModel> orgList,
                                                                   String searchedLetter) {
        List<AppCategoryDataModel> selectedModelListForMultiSelection = new ArrayList<>();
        for (AppCategoryDataModel category : orgList) {
            if (!AppUtil.isNullOrEmpty(category.getDescription())) {
                if (category.getName().toUpperCase().contains(searchedLetter.toUpperCase()) ||
                        category.getDescription().toUpperCase().contains(searchedLetter.toUpperCase()))
                    selectedModelListForMultiSelection.add(category);
            } else {
                if (category.getName().toUpperCase().contains(searchedLetter.toUpperCase()))
                    selectedModelListForMultiSelection.add(category);
            }
        }
        return selectedModelListForMultiSelection;
    }

    /**
     * Records the list and position of a single selection, so that postSingleSelectionUserCategory
     * reads the item from the list that was shown at the time of the tap.
     */
    public void setSelectedCategory(int position, List<AppCategoryDataModel> modelList) {
        this.secondModelList = modelList;
        selectedIndex = position;
    }

    public int getSelectedCategory() {
        return selectedIndex;
    }

    /**
     * Sends the ids as a JSON array, for example [3,7]. The log line passes that JSON through
     * AppUtil.listToString first.
     */
    public void postMultiSelectionUserCategory() {
        Timber.e("Final IDs - %s", AppUtil.listToString(new Gson().toJson(selectedIDs)));
        viewModel.postUserCategory(this,
                new Gson().toJson(selectedIDs));
    }

    /**
     * Needs an earlier setSelectedCategory with a valid index, because get throws for -1.
     */
    public void postSingleSelectionUserCategory() {
        Timber.e(secondModelList.get(selectedIndex).getName());
        viewModel.postUserCategory(this, secondModelList.get(selectedIndex).getId());
    }

    /**
     * Skips ids already present, so each id appears only once.
     */
    public void setSelectedCategories(int categoryId) {
        if (!selectedIDs.contains(categoryId)) {
            selectedIDs.add(categoryId);
        }
    }

    /**
     * indexOf boxes the int and searches by value, and remove then deletes by position. An absent
     * id gives remove(-1), which throws IndexOutOfBoundsException, so only ids in the list may be
     * passed.
     */
    public void removeSelectedCategory(int categoryId) {
        selectedIDs.remove(selectedIDs.indexOf(categoryId));
    }

    /**
     * Returns the list itself, so callers see later changes to it.
     */
    public List<Integer> getSelectedCategories() {
        return selectedIDs;
    }

    @Override
    public void setUserAppCategories(List<AppCategoryDataModel> modelList) {
        // A null or empty list shows the no-data layout instead of the grid.
        if (!AppUtil.isNullOrEmpty(modelList)) {
            viewModel.saveAppCategoryModel(modelList);
            binding.preferenceCategoryMainLayout.setVisibility(View.VISIBLE);
            binding.preferenceCategoryNoDataLayout.setVisibility(View.GONE);
            binding.preferenceCategoryRecycler.setLayoutManager(new GridLayoutManager(this,
                    2));
            // The spacing for the 2 columns is 5dp, converted to pixels for the screen density.
            binding.preferenceCategoryRecycler.addItemDecoration(new SpacingItemDecoration(
                    2,
                    Tools.dpToPx(this,
                            5), true));
            this.modelList = modelList;
            // An empty search shows the whole list.
            updateMultiSelectionAdapterWithSearch("");
        } else {
            binding.preferenceCategoryMainLayout.setVisibility(View.GONE);
            binding.preferenceCategoryNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Success callback for postUserCategory. It clears the cached data listed in ClearCache, then
     * goes back.
     */
    @Override
    public void userCategoryUpdated() {
        Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
        clearSharedPreferences();
        onBackPressed();
    }

    private void clearSharedPreferences() {
        SharedPreferences.Editor editor = AppUtil.getAppPreferences(this)
                .edit();
        // Removes every key listed in ClearCache, committing each removal with apply.
        for (ClearCache clearCache : ClearCache.values()) {
            editor.remove(clearCache.getKey()).apply();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Timber.e("onBackPressed");
        // MainActivity is started unless the stored category string equals "-1".
        if (!LoginManager.getInstance().getAppCategory().equals("-1")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's Up arrow is handled the same way as Back.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
