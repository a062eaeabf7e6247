/*
 * Keeps its own copy of the test series and binds each one as its name plus either the bought
 * label or a formatted price, passing row clicks to an OnTestSeriesClick. One constructor takes
 * the callback directly and starts empty, and setList fills it later. The other builds the
 * callback from a screen name, wiring clicks to the context's SearchListener only for "SEARCH",
 * and copies the initial list.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.TestSeriesModel;

import java.util.ArrayList;
import java.util.List;

/** Test series, each with its price or "Bought"; a click selects one. */
public class TestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.ViewHolder> {

    public interface OnTestSeriesClick {
        void onClick(TestSeriesModel testSeriesModel);
    }

    /**
     * Callers' lists are copied in, so later changes to a caller's list show only after another
     * setList.
     */
    private final List<TestSeriesModel> list = new ArrayList<>();
    private final OnTestSeriesClick onClick;

    public TestSeriesAdapter(OnTestSeriesClick onClick) {
        this.onClick = onClick;
    }

    /** With "SEARCH", a click opens the series' tests through the context's SearchListener. */
    public TestSeriesAdapter(Context context, String screenName, List<TestSeriesModel> testSeries) {
        // Any screen name other than "SEARCH" gets a callback that does nothing, so rows still
        // take clicks with no effect. For "SEARCH" the context is cast to SearchListener only when
        // a row is clicked. The click then sets the my-test flag from isPaid, selects the series
        // and asks for the test title screen, in that order.
        this("SEARCH".equals(screenName) ? model -> {
            SearchListener listener = (SearchListener) context;
            listener.setMyTest("1".equals(model.getIsPaid()));
            listener.setSelectedTestSeries(model);
            listener.moveToTestTitleFragment();
        } : model -> {
        });
        list.addAll(testSeries);
    }

    public void setList(List<TestSeriesModel> testSeries) {
        // Replaces the contents rather than appending, then redraws every row.
        list.clear();
        list.addAll(testSeries);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_series, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestSeriesModel model = list.get(position);
        holder.name.setText(model.getName());
        // isPaid exactly "1" shows the bought label. Any other value, including null, formats
        // getPrice into the price string.
        holder.price.setText("1".equals(model.getIsPaid()) ? holder.price.getContext().getString(R.string.bought)
                : holder.price.getContext().getString(R.string.price, model.getPrice()));
        holder.itemView.setOnClickListener(v -> onClick.onClick(model));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.test_series_name);
            price = view.findViewById(R.id.test_series_price);
        }
    }
}
