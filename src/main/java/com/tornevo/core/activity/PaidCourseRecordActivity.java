/*
 * Lists the recorded sessions of one course topic fetched from the server and lets the user open a
 * recording's quiz or stream its video. onCreate reads the course, subject and topic ids from the
 * launching intent, creates three view models and the RecyclerView, and calls loadLayout, which
 * pull-to-refresh calls again. loadLayout sends the ids with the user's headers through Retrofit
 * and switches between the list, a no-data message and a no-internet message. The adapter receives
 * this activity as its listener; quiz and Vimeo requests go to view models, and setQuizTitleModel
 * and setVideoLinks start the quiz and streaming screens.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.adapter.PaidCourseRecordAdapter;
import com.tornevo.core.communication.AllRecordResponse;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.listener.VimeoListener;
import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.Progressive;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.VimeoVideoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PaidCourseRecordActivity extends CustomAppCompatActivity implements PaidCourseRecordAdapter.PaidCourseRecordListener,
        VideoQuizListener, VideoRecordListener, VimeoListener {

    /**
     * Holds this activity so the anonymous Retrofit callback can build a LinearLayoutManager,
     * since this there refers to the callback.
     */
    private PaidCourseRecordActivity paidCourseRecordActivity;
    private RecyclerView rcv;
    private SwipeRefreshLayout eBookRefresh;
    /**
     * One Dialog instance is created in onCreate and handed to every adapter that loadLayout
     * builds.
     */
    private Dialog dialog;
    private List<AllRecordModel> eBookList;
    private PaidCourseRecordAdapter paidCourseRecordAdapter;
    private TextView noInternet, noData;
    private VideoQuizViewModel videoQuizViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private VimeoVideoViewModel vimeoVideoViewModel;
    private boolean isDeepLink;
    /**
     * Filled from intent extras in onCreate; getStringExtra gives null for an absent extra, and
     * that null then goes into the request parameters.
     */
    String courseid, subjectid, conceptid, topicid, isPurchased;
    private SharedPreferences deepLinkSharedPrefs;

    private static final String TAG = "AllRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_all_record);
        ButterKnife.bind(this);
        paidCourseRecordActivity = this;
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        // Without an action bar the toolbar setup is skipped and only an error log is written.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        Intent intent = getIntent();
        courseid = intent.getStringExtra("courseid");
        subjectid = intent.getStringExtra("subjectid");
        topicid = intent.getStringExtra("topicid");
        isPurchased = intent.getStringExtra("isPurchased");

        // ViewModelProviders.of(this) scopes the view models to this activity, so they outlive
        // configuration changes such as rotation.
        videoQuizViewModel = ViewModelProviders.of(this).get(VideoQuizViewModel.class);
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        vimeoVideoViewModel = ViewModelProviders.of(this).get(VimeoVideoViewModel.class);

        rcv = findViewById(R.id.eBook_rcv);
        rcv.setHasFixedSize(true);

        noInternet = findViewById(R.id.ebookNoInternet);
        noData = findViewById(R.id.ebookNoData);

        rcv.setLayoutManager(new LinearLayoutManager(this));
        eBookRefresh = findViewById(R.id.ebookRefresh);

        // The dialog must exist before loadLayout runs, because each new adapter receives it.
        dialog = new Dialog(PaidCourseRecordActivity.this);
        loadLayout();

        eBookRefresh.setOnRefreshListener(() -> loadLayout());
    }

    /**
     * Runs once from onCreate and again on every pull-to-refresh. Offline, it shows the
     * no-internet text and sends no request. Online, it shows the refresh spinner and a
     * please-wait text, then sends the course, subject and topic ids with "start" set to -1 and
     * the user-id and token headers. The callback then shows the list or one of three messages.
     */
    private void loadLayout() {
        LoginManager loginManager = new LoginManager(this);
        if (NetworkCheck.isConnect(this)) {
            eBookRefresh.setRefreshing(true);
            noData.setText(getResources().getString(R.string.please_wait_));
            rcv.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-ID", loginManager.getuserid());
            headers.put("Authorization", loginManager.gettoken());
            Map<String, String> param = new HashMap<>();
            param.put("courseid", courseid);
            param.put("subjectid", subjectid);
            param.put("topicid", topicid);
            param.put("start", "-1");
            Timber.e(param.toString());
            // The enqueued call runs asynchronously, and its callbacks update the views on the
            // main thread, which Retrofit's Android callback executor provides.
            RetrofitClient.getInstance().getApi().getAllRecord(headers, param).enqueue(new Callback<AllRecordResponse>() {
                @Override
                public void onResponse(Call<AllRecordResponse> call, Response<AllRecordResponse> response) {
                    // A successful response with null data shows no-data-available, a
                    // non-successful HTTP status shows no-response-from-server, and a transport
                    // failure in onFailure shows server-not-responding.
                    if (response.isSuccessful()) {
                        Timber.e("Response : " + response.body().toString());
                        if (response.body().getData() != null) {
                            eBookList = response.body().getData();
                            paidCourseRecordAdapter = new PaidCourseRecordAdapter(PaidCourseRecordActivity.this, eBookList, dialog, PaidCourseRecordActivity.this, PaidCourseRecordActivity.this);
                            // Clearing the adapter and layout manager first detaches the previous
                            // list before the new adapter and a fresh LinearLayoutManager are
                            // attached.
                            rcv.setAdapter(null);
                            rcv.setLayoutManager(null);
                            rcv.setAdapter(paidCourseRecordAdapter);
                            rcv.setLayoutManager(new LinearLayoutManager(paidCourseRecordActivity));
                            paidCourseRecordAdapter.notifyDataSetChanged();
                            noData.setVisibility(View.GONE);
                            noInternet.setVisibility(View.GONE);
                            rcv.setVisibility(View.VISIBLE);
                        } else {
                            noData.setText(getResources().getString(R.string.no_data_available));
                            noData.setVisibility(View.VISIBLE);
                            noInternet.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                        }
                    } else {
                        noData.setText(getResources().getString(R.string.no_response_from_server));
                        noData.setVisibility(View.VISIBLE);
                        noInternet.setVisibility(View.GONE);
                        rcv.setVisibility(View.GONE);
                    }
                    // The spinner is stopped after every branch of onResponse, as onFailure and
                    // the offline path also do.
                    eBookRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<AllRecordResponse> call, Throwable t) {
                    eBookRefresh.setRefreshing(false);
                    noData.setText(getResources().getString(R.string.server_not_responding));
                    noData.setVisibility(View.VISIBLE);
                    noInternet.setVisibility(View.GONE);
                    rcv.setVisibility(View.GONE);
                }
            });
        } else {
            eBookRefresh.setRefreshing(false);
            noInternet.setText(getResources().getString(R.string.no_internet_));
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void getVideoQuiz(String quizTitleId) {
        // Passes this activity to the quiz view model along with the id of the quiz title to load.
        videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
    }

    @Override
    public void fetchingData(boolean isFetching) {
        // Shows the please-wait dialog while a fetch is in progress and dismisses it when the
        // fetch ends.
        if (isFetching) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void setQuizTitleModel(QuizTitleModel quizTitleModel) {
        // Hands the whole quiz model to VideoQuizAttemptActivity as an intent extra.
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", quizTitleModel);
        startActivity(intent);
    }

    @Override
    public void updateVideoView(String videoId, int viewCount) {
        // Forwards the video id and its view count to the record view model.
        videoRecordViewModel.updateVideoViews(videoId, viewCount);
    }

    /**
     * Keeps, in their original order, only the models whose date and time AppUtil.isDatePassed
     * reports as passed; an empty input gives an empty list.
     */
    private List<AllRecordModel> filterList(List<AllRecordModel> list) {
        List<AllRecordModel> newList = new ArrayList<>();
        for (AllRecordModel model : list) {
            Timber.e(model.toString());
            if (AppUtil.isDatePassed(model.getDateAndTime()))
                newList.add(model);
        }
        return newList;
    }

    @Override
    public void fetchVimeoUrls(AllRecordModel model) {
        // Passes this activity to the Vimeo view model along with the record whose video links are
        // needed.
        vimeoVideoViewModel.fetchVideoLinks(this, model);
    }

    @Override
    public void setVideoLinks(AllRecordModel model, List<Progressive> progressiveModels) {
        Timber.e(progressiveModels.toString());
        Intent intent = new Intent(this, StreamingActivity.class);
        // Streams from the first progressive link, so the list needs at least one entry; get(0) on
        // an empty list throws IndexOutOfBoundsException.
        intent.putExtra("url", progressiveModels.get(0).getUrl());
        intent.putExtra("quizTitleId", model.getQuizTitleId());
        intent.putExtra("video", model.getDownloadLink());
        intent.putExtra("title", model.getTitle());
        intent.putExtra("youtube", getThumbnailUrl(model));
        // The chat id sent to the streaming screen comes from the record's recording schedule
        // field.
        intent.putExtra("chatID", model.getRecordingSchedule());
        intent.putExtra("chat_status", model.getChatStatus());
        startActivity(intent);
    }

    /**
     * Uses the record's own thumbnail when it is non-null and non-empty; otherwise Tools derives
     * one from the file link, and any exception there gives an empty string.
     */
    private String getThumbnailUrl(AllRecordModel model) {
        if (model.getThumbnail() != null && !model.getThumbnail().isEmpty())
            return model.getThumbnail();
        try {
            return Tools.GetYoutubeThumbnail(model.getFileLink());
        } catch (Exception e) {
            return "";
        }
    }
}
