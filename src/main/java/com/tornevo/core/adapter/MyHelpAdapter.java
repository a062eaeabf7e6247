/*
 * Binds the caller's help requests, showing each issue with its response or, if there is none yet,
 * the help_pending text.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.UserHelpDataModel;

import java.util.List;

/** One row a help request: its issue, and the answer or its pending status. */
public class MyHelpAdapter extends RecyclerView.Adapter<MyHelpAdapter.ViewHolder> {

    /**
     * The caller's list, not a copy; the caller must notify the adapter after changing it.
     */
    private final List<UserHelpDataModel> data;

    public MyHelpAdapter(List<UserHelpDataModel> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_help, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserHelpDataModel help = data.get(position);
        holder.issue.setText(help.getIssue());
        // Null and empty responses both count as unanswered and show help_pending, but a response
        // of only spaces is shown as it is.
        holder.response.setText(help.getResponse() == null || help.getResponse().isEmpty()
                ? holder.itemView.getContext().getString(R.string.help_pending) : help.getResponse());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView issue;
        final TextView response;

        ViewHolder(View itemView) {
            super(itemView);
            issue = itemView.findViewById(R.id.helpRowIssue);
            response = itemView.findViewById(R.id.helpRowResponse);
        }
    }
}
