/*
 * Binds LiveUserModel comments to rows showing name, comment and time. The package-private
 * constructor chooses the row layout, so a subclass can reuse the binding with another layout that
 * has the same three view ids; the public constructor uses item_live_chat. UpdateData refills the
 * list passed at construction rather than swapping in a new one.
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
import com.tornevo.core.model.LiveUserModel;

import java.util.List;

/** One row a live-chat comment: who, what and when. */
public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {

    private final Context context;
    private final List<LiveUserModel> data;
    /**
     * Layout inflated for every row; it must contain liveChatName, liveChatComment and
     * liveChatTime, or the holder's views are null.
     */
    private final int row;

    public LiveChatAdapter(Context context, List<LiveUserModel> data) {
        this(context, data, R.layout.item_live_chat);
    }

    LiveChatAdapter(Context context, List<LiveUserModel> data, int row) {
        this.context = context;
        this.data = data;
        this.row = row;
    }

    /** Shows the given comments in the list this adapter was made with. */
    public void UpdateData(List<LiveUserModel> comments) {
        // If the same list object is passed, clearing it first would empty the source too, and
        // addAll would add nothing; skipping the copy keeps every comment.
        if (comments != data) {
            data.clear();
            data.addAll(comments);
        }
        // Runs in both cases, so a caller that changed the shared list in place can pass it back
        // just to redraw.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveUserModel comment = data.get(position);
        holder.name.setText(comment.getName());
        holder.comment.setText(comment.getComment());
        holder.time.setText(comment.getTime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView comment;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.liveChatName);
            comment = itemView.findViewById(R.id.liveChatComment);
            time = itemView.findViewById(R.id.liveChatTime);
        }
    }
}
