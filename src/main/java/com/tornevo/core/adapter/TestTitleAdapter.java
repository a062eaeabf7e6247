/*
 * Binds a series' tests from its own list, which setList replaces together with the paid flag so
 * the two always change in one step. Each row shows the test title and a status chosen from
 * whether the test is open and whether it is completed. Only open rows pass clicks to the
 * OnTestClick callback.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.TestTitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' tests. Unless the series is bought, only the tests with free_flag "1" open; the others
 * show as locked and take no click.
 */
public class TestTitleAdapter extends RecyclerView.Adapter<TestTitleAdapter.ViewHolder> {

    public interface OnTestClick {
        void onClick(TestTitleModel testTitleModel);
    }

    private final List<TestTitleModel> list = new ArrayList<>();
    private final OnTestClick onClick;
    /**
     * False until the first setList call.
     */
    private boolean paid;

    public TestTitleAdapter(OnTestClick onClick) {
        this.onClick = onClick;
    }

    public void setList(List<TestTitleModel> tests, boolean paid) {
        this.paid = paid;
        list.clear();
        list.addAll(tests);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestTitleModel model = list.get(position);
        // A test is open if the series is paid or its free flag is exactly "1". For example, paid
        // false with free flag "0" gives a locked row, while paid true opens every test.
        boolean open = paid || "1".equals(model.getFreeFlag());
        holder.name.setText(model.getTitle());
        // Locked takes priority. An open test then shows the view-result label if completed,
        // otherwise the start-test label.
        holder.status.setText(!open ? R.string.locked : model.isCompleted() ? R.string.view_result : R.string.start_test);
        // The click listener is set or cleared on every bind, so a recycled holder never keeps a
        // previous row's click.
        holder.itemView.setOnClickListener(open ? v -> onClick.onClick(model) : null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.test_name);
            status = view.findViewById(R.id.test_status);
        }
    }
}
