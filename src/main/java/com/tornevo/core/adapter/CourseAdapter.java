/*
 * A generic RecyclerView adapter for course rows. The row function turns each item into an array
 * read as name, price and paid flag. Callbacks are optional: open handles a row tap and buy
 * handles a Buy tap. setList replaces every row.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Rows of a course list: name and price, with Buy until the item is bought (none when free). row gives an item's
 * name, price and is_paid; open and buy (either may be null) take a clicked row and its Buy.
 */
public class CourseAdapter<T> extends RecyclerView.Adapter<CourseAdapter.Holder> {

    /**
     * The adapter's own list; setList copies into it, so later changes to the caller's list are
     * not shown until setList is called again.
     */
    private final List<T> items = new ArrayList<>();
    private final Function<T, String[]> row;
    private final Consumer<T> open;
    private final Consumer<T> buy;

    public CourseAdapter(Function<T, String[]> row, Consumer<T> open, Consumer<T> buy) {
        this.row = row;
        this.open = open;
        this.buy = buy;
    }

    public void setList(List<T> list) {
        items.clear();
        // A null list clears the rows and shows nothing.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        // The array needs at least three entries: index 0 is the name, 1 is the price and 2 is the
        // paid flag.
        String[] text = row.apply(item);
        holder.name.setText(text[0]);
        holder.price.setText(holder.itemView.getContext().getString(R.string.price, text[1]));
        // Buy shows only when a buy callback exists, the flag is not "1" and the price is not "0".
        // For example, {"Maths","0","0"} hides it as free, {"Maths","499","1"} hides it as bought,
        // and {"Maths","499","0"} shows it.
        holder.buy.setVisibility(buy != null && !"1".equals(text[2]) && !"0".equals(text[1]) ? View.VISIBLE : View.GONE);
        // When buy is null the button is GONE, so this listener is never reached.
        holder.buy.setOnClickListener(v -> buy.accept(item));
        holder.itemView.setOnClickListener(v -> {
            // Without an open callback, row taps do nothing.
            if (open != null) open.accept(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final Button buy;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.course_name);
            price = view.findViewById(R.id.course_price);
            buy = view.findViewById(R.id.course_buy);
        }
    }
}
