/*
 * Lists AllRecordModel recordings with their title and date, plus a quiz button for rows that have
 * a quiz when a PaidCourseRecordListener is given. A tap first reports the view to
 * VideoRecordListener and then picks a player. Without a listener it starts StreamingActivity with
 * the download link. With one, it starts CoreYoutubePlayer2Activity when the file link contains
 * "youtu", and otherwise calls fetchVimeoUrls. The three-argument constructor builds the
 * listener-less form.
 */
package com.tornevo.core.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.CoreYoutubePlayer2Activity;
import com.tornevo.core.activity.StreamingActivity;
import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.AllRecordModel;

import java.util.List;

/**
 * A bought course's recordings: title, date and, when it has one, its quiz. A tap counts the view
 * and plays it: with a listener, a YouTube file link in CoreYoutubePlayer2Activity and other videos
 * through the listener's fetchVimeoUrls; without (search), the download link in StreamingActivity.
 */
public class PaidCourseRecordAdapter extends RecyclerView.Adapter<PaidCourseRecordAdapter.ViewHolder> {

    /**
     * Implemented by the host of the full form: getVideoQuiz gets a tapped row's quiz title id,
     * and fetchVimeoUrls gets any record whose file link is not a YouTube one.
     */
    public interface PaidCourseRecordListener {

        void getVideoQuiz(String quizTitleId);

        void fetchVimeoUrls(AllRecordModel model);
    }

    private final Context context;
    private final List<AllRecordModel> records;
    /**
     * Null selects the listener-less form, with no quiz buttons and StreamingActivity playback.
     */
    private final PaidCourseRecordListener listener;
    /**
     * Called on every tap before playback and never null-checked, so it must be given.
     */
    private final VideoRecordListener recordListener;

    /** The dialog is the screen's own; rows need none of their own. */
    public PaidCourseRecordAdapter(Context context, List<AllRecordModel> records, Dialog dialog,
                                   PaidCourseRecordListener listener, VideoRecordListener recordListener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
        this.recordListener = recordListener;
    }

    /** The context is the screen, a VideoRecordListener. */
    public PaidCourseRecordAdapter(Context context, List<AllRecordModel> records, Dialog dialog) {
        // The cast makes a context that is not a VideoRecordListener fail here, at construction,
        // rather than at the first tap.
        this(context, records, dialog, null, (VideoRecordListener) context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paid_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllRecordModel record = records.get(position);
        holder.title.setText(record.getTitle());
        holder.date.setText(record.getDateAndTime());
        String quizTitleId = record.getQuizTitleId();
        // For example, with a listener, "12" shows the button while null, "" or "0" hide it;
        // without a listener the button is always hidden.
        boolean hasQuiz = listener != null && quizTitleId != null && !quizTitleId.isEmpty() && !"0".equals(quizTitleId);
        holder.quiz.setVisibility(hasQuiz ? View.VISIBLE : View.GONE);
        // Set on every row, but hidden buttons take no taps, so listener is non-null whenever this
        // runs.
        holder.quiz.setOnClickListener(v -> listener.getVideoQuiz(quizTitleId));
        // Reads the position at tap time, since rows may have moved after binding.
        holder.itemView.setOnClickListener(v -> play(record, holder.getAdapterPosition()));
    }

    private void play(AllRecordModel record, int position) {
        recordListener.updateVideoView(record.getId(), position);
        // valueOf turns a null file link into the text "null", so the contains check needs no null
        // guard; such a record goes to fetchVimeoUrls.
        String link = String.valueOf(record.getFileLink());
        // This branch is checked first, so in the listener-less form even YouTube links open
        // StreamingActivity with the download link.
        if (listener == null) {
            context.startActivity(new Intent(context, StreamingActivity.class)
                    .putExtra("url", record.getDownloadLink())
                    .putExtra("title", record.getTitle()));
        } else if (link.contains("youtu")) {
            context.startActivity(new Intent(context, CoreYoutubePlayer2Activity.class)
                    .putExtra("youtube", link)
                    .putExtra("url", record.getDownloadLink())
                    .putExtra("title", record.getTitle())
                    .putExtra("quizTitleId", record.getQuizTitleId())
                    .putExtra("chat_status", record.getChatStatus()));
        } else {
            listener.fetchVimeoUrls(record);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final Button quiz;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recordTitle);
            date = itemView.findViewById(R.id.recordDate);
            quiz = itemView.findViewById(R.id.recordQuiz);
        }
    }
}
