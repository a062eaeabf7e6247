/*
 * Lists preference categories with a check control, reusing
 * MultiSelectionPreferenceCategoryAdapter's view holder, and keeps a single chosen id. A row is
 * checked only when its category id equals that id. Clicking a check stores the row's id, reports
 * the row's position and the full list to the listener, and redraws every row so the previous
 * choice loses its check.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;

import java.util.List;

/** The categories with one of them checked; a click makes it the choice. */
public class SingleSelectionPreferenceCategoryAdapter extends RecyclerView.Adapter<MultiSelectionPreferenceCategoryAdapter.ViewHolder> {

    private final List<AppCategoryDataModel> data;
    private final PreferenceCategoryListener listener;
    /**
     * The chosen category id, starting from the constructor argument. If it matches no row,
     * nothing is checked.
     */
    private String selectedId;

    public SingleSelectionPreferenceCategoryAdapter(List<AppCategoryDataModel> data, PreferenceCategoryListener listener, String selectedId) {
        this.data = data;
        this.listener = listener;
        this.selectedId = selectedId;
    }

    @NonNull
    @Override
    public MultiSelectionPreferenceCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiSelectionPreferenceCategoryAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preference_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MultiSelectionPreferenceCategoryAdapter.ViewHolder holder, int position) {
        AppCategoryDataModel category = data.get(position);
        holder.bind(category);
        holder.check.setChecked(category.getId().equals(selectedId));
        holder.check.setOnClickListener(v -> {
            selectedId = category.getId();
            // The position is read when the click happens, not taken from the bound position. It
            // can be NO_POSITION (-1) if the row is being removed.
            listener.setSelectedCategory(holder.getAdapterPosition(), data);
            // A full refresh is needed because two rows change: the old choice is unchecked and
            // the new one is checked.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
