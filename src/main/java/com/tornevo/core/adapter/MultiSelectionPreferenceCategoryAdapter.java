/*
 * Shows each category as a check box labelled with its name, with its description below. The
 * checked state comes from selectedIds when a row is bound, and each tap reports the new state to
 * PreferenceCategoryListener as an add or a remove. The adapter never writes selectedIds, so a row
 * rebound after a tap shows that tap only if the list was changed in the meantime.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;

import java.util.List;

/** The categories as check boxes; checking or unchecking one adds it to or removes it from the choice. */
public class MultiSelectionPreferenceCategoryAdapter extends RecyclerView.Adapter<MultiSelectionPreferenceCategoryAdapter.ViewHolder> {

    private final List<AppCategoryDataModel> data;
    private final PreferenceCategoryListener listener;
    /**
     * Ids of the checked categories, read only while binding.
     */
    private final List<Integer> selectedIds;

    public MultiSelectionPreferenceCategoryAdapter(List<AppCategoryDataModel> data, PreferenceCategoryListener listener, List<Integer> selectedIds) {
        this.data = data;
        this.listener = listener;
        this.selectedIds = selectedIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preference_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppCategoryDataModel category = data.get(position);
        // Category ids arrive as strings; a non-numeric id throws NumberFormatException while the
        // row is bound.
        int id = Integer.parseInt(category.getId());
        holder.bind(category);
        // The state is reported through a click listener, not a change listener, so this
        // programmatic set on a recycled row reports nothing.
        holder.check.setChecked(selectedIds.contains(id));
        holder.check.setOnClickListener(v -> {
            // By the time the click runs, the box has already toggled, so isChecked is the new
            // state: true adds the id and false removes it.
            if (holder.check.isChecked()) listener.setSelectedCategories(id);
            else listener.removeSelectedCategory(id);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.categoryCheck);
            description = itemView.findViewById(R.id.categoryDescription);
        }

        void bind(AppCategoryDataModel category) {
            check.setText(category.getName());
            description.setText(category.getDescription());
        }
    }
}
