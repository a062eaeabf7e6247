/*
 * Runs a search screen. The typed query, together with the ScreenName, ExamId and CourseId extras
 * from the launching intent, goes into a SearchRequestModel, which the activity passes to
 * SearchViewModel.search with itself as the SearchListener. The set... callbacks then fill one of
 * four areas (courses grouped by exam category, test series, paid records or free records), or
 * setNoResultLayout shows the no-data layout with a message. Paid and free records are paged:
 * their scroll listeners share loading, previousTotal and mLayoutManager, and ask for the next
 * page by offset through performSearch(int), while performSearch() starts a query over from offset
 * zero. The remaining listener methods store selections in the course and test-series view models,
 * report video views, or open other activities with a "SEARCH" screen name.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.core.R;
import com.tornevo.core.adapter.FreeCourseRecordAdapter;
import com.tornevo.core.adapter.PaidCourseRecordAdapter;
import com.tornevo.core.adapter.SearchCourseSectionAdapter;
import com.tornevo.core.adapter.TestSeriesAdapter;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.MyCourseModel;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.SearchViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements both listener interfaces, and `this` is what the record, course and test-series
 * adapters are constructed with.
 */
public class SearchActivity extends CustomAppCompatActivity implements SearchListener, VideoRecordListener {

    private static final String TAG = "SearchActivity";

    private SearchActivity searchActivity;
    private Bundle bundle;

    @BindView(R.id.no_data_image)
    ImageView noDataImage;
    @BindView(R.id.no_data_text)
    TextView noDataText;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;

    private List<AllRecordYoutubeClassModel> allRecordYoutubeClassModels;
    private List<AllRecordModel> allRecordModels;

    @BindView(R.id.free_record_list)
    RecyclerView freeRecordList;
    @BindView(R.id.paid_record_list)
    RecyclerView paidRecordList;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.back)
    FrameLayout back;
    @BindView(R.id.search)
    FrameLayout search;

    private ProgressDialog pDialog;
    /**
     * Created once and handed to PaidCourseRecordAdapter; this class never shows it itself.
     */
    private Dialog dialog;

    private SearchViewModel searchViewModel;
    private LinearLayoutManager mLayoutManager;
    private TestSeriesAdapter testSeriesAdapter;
    @BindView(R.id.course_list)
    RecyclerView courseList;
    @BindView(R.id.test_series_list)
    RecyclerView testSeriesList;
    @BindView(R.id.test_series_layout)
    LinearLayout testSeriesLayout;
    @BindView(R.id.course_layout)
    LinearLayout courseLayout;
    private String screenName, examId, courseId;
    private List<CourseModel> courseModelList;

    private SearchCourseSectionAdapter courseAdapter;
    private CourseViewModel courseViewModel;
    private TestSeriesViewModel testSeriesViewModel;

    /**
     * Paging state shared by both record lists' scroll listeners. previousTotal is the item count
     * seen when the last page landed and is also the next request's start offset. loading stays
     * true from a request until the list grows past previousTotal, so repeated scroll events can't
     * ask for the same page again. visibleThreshold is how many items may remain past the visible
     * window before the next page is requested.
     */
    private boolean loading = true;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0;
    private int visibleThreshold = 4;

    private PaidCourseRecordAdapter paidCourseRecordAdapter;
    private FreeCourseRecordAdapter freeCourseRecordAdapter;

    private VideoRecordViewModel videoRecordViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Binding has to come before searchText gets its editor listener below, because the field
        // is null until bind fills it.
        ButterKnife.bind(this);
        searchActivity = this;

        allRecordModels = new ArrayList<>();
        allRecordYoutubeClassModels = new ArrayList<>();

        pDialog = new ProgressDialog(this);
        dialog = new Dialog(this);

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);

        // The extras are read without a null check, so the launching intent must carry a bundle.
        // Missing ExamId or CourseId values are sent as empty strings by performSearch, while a
        // missing ScreenName stays null.
        bundle = getIntent().getExtras();
        screenName = bundle.getString("ScreenName");
        examId = bundle.getString("ExamId");
        courseId = bundle.getString("CourseId");

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a fresh query. Returning true consumes
                // it, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setCourseList(List<CourseModel> courseModels) {
        dismissDialog();
        noDataLayout.setVisibility(View.GONE);
        courseLayout.setVisibility(View.VISIBLE);

        Timber.e(courseModels.toString());

        courseAdapter = new SearchCourseSectionAdapter(searchActivity, getCollectionFromList(courseModels));

        courseList.setLayoutManager(new LinearLayoutManager(searchActivity, LinearLayoutManager.VERTICAL, false));
        courseList.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();

        if (courseModels.size() == 0) {
            courseLayout.setVisibility(View.GONE);
        }
    }

    // Groups the courses by exam category
    public List<MyCourseModel> getCollectionFromList(List<CourseModel> courses) {
        Map<String, List<CourseModel>> coursesByCategory = new HashMap<>();
        List<MyCourseModel> groups = new ArrayList<>();

        // Each course is added to its category's list in input order, and a null category also
        // works because HashMap accepts a null key. Example: A(X), B(Y), C(X) gives X→[A, C] and
        // Y→[B].
        for (int i = 0; i < courses.size(); i++) {
            if (!coursesByCategory.containsKey(courses.get(i).getExamCategory()))
                coursesByCategory.put(courses.get(i).getExamCategory(), new ArrayList<>());
            coursesByCategory.get(courses.get(i).getExamCategory()).add(courses.get(i));
        }

        // Groups come out in HashMap iteration order, not in the order categories first appear, so
        // X may follow Y. The ArrayList cast holds because every value was created as an ArrayList
        // above.
        for (Map.Entry<String, List<CourseModel>> entry : coursesByCategory.entrySet()) {
            groups.add(new MyCourseModel(entry.getKey(), (ArrayList<CourseModel>) entry.getValue()));
        }
        return groups;
    }

    @Override
    public void setTestSeriesList(List<TestSeriesModel> testSeriesModels) {
        dismissDialog();
        Timber.e("setTestSeriesList");
        Timber.e(testSeriesModels.toString());
        noDataLayout.setVisibility(View.GONE);
        testSeriesLayout.setVisibility(View.VISIBLE);
        testSeriesAdapter = new TestSeriesAdapter(SearchActivity.this, "SEARCH", testSeriesModels);
        testSeriesList.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false));
        testSeriesList.setAdapter(testSeriesAdapter);
        testSeriesAdapter.notifyDataSetChanged();

        if (testSeriesModels.size() == 0) {
            testSeriesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPaidRecords(List<AllRecordModel> models) {
        dismissDialog();
        Timber.e("setPaidRecords size : " + models.size());

        allRecordModels.addAll(models);
        if (previousTotal == 0) {
            paidRecordList.setVisibility(View.VISIBLE);
            freeRecordList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

            paidRecordList.setHasFixedSize(true);
            // mLayoutManager is shared with the free list. It belongs to whichever list had the
            // most recent first page, and both scroll listeners read their counts from it.
            mLayoutManager = new LinearLayoutManager(this);
            paidCourseRecordAdapter = new PaidCourseRecordAdapter(this, allRecordModels, dialog);
            paidRecordList.setLayoutManager(mLayoutManager);
            paidRecordList.setAdapter(paidCourseRecordAdapter);

            // Loads the next page when the end of the list comes near; an earlier query's listener
            // goes first.
            paidRecordList.clearOnScrollListeners();
            paidRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // A larger item count means the requested page has arrived. Recording it
                        // in previousTotal re-arms the trigger and fixes the next offset.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: with 20 items, 6 attached children and position 10 first visible,
                    // 20 - 6 = 14 <= 10 + 4. So once loading has cleared and previousTotal is 20,
                    // the next page is requested from offset 20.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        performSearch(previousTotal);
                        // Set after the request so that later scroll events wait for the list to
                        // grow before asking again.
                        loading = true;
                    }
                }
            });
        }
        // Runs for every page, including the first, so the appended models are displayed.
        paidCourseRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFreeRecords(List<AllRecordYoutubeClassModel> models) {
        dismissDialog();

        // This mirrors setPaidRecords, but the listener registration sits outside the first-page
        // check, so every page replaces the list's listener with a new one.
        allRecordYoutubeClassModels.addAll(models);
        if (previousTotal == 0) {
            paidRecordList.setVisibility(View.GONE);
            freeRecordList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            freeRecordList.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            freeCourseRecordAdapter = new FreeCourseRecordAdapter(this, allRecordYoutubeClassModels);
            freeRecordList.setLayoutManager(mLayoutManager);
            freeRecordList.setAdapter(freeCourseRecordAdapter);
        }
        freeCourseRecordAdapter.notifyDataSetChanged();

        // Clearing first keeps a single trigger on the list, so each scroll event can request at
        // most one page.
        freeRecordList.clearOnScrollListeners();
        freeRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Same threshold test as the paid list: a request fires once no more than
                // visibleThreshold items lie beyond the visible window.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    performSearch(previousTotal);
                    loading = true;
                }
            }
        });
    }

    @Override
    public void setNoResultLayout(String errorMessage) {
        dismissDialog();
        paidRecordList.setVisibility(View.GONE);
        freeRecordList.setVisibility(View.GONE);
        courseLayout.setVisibility(View.GONE);
        testSeriesLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(errorMessage);
    }

    public void performSearch() {
        // Only empty text is refused, so whitespace alone is still sent as a query. Refused text
        // shows a toast and leaves the current results and paging state untouched.
        if (!searchText.getText().toString().isEmpty()) {
            SearchRequestModel searchRequestModel = new SearchRequestModel(searchText.getText().toString(),
                    screenName,
                    "",
                    examId == null ? "" : examId,
                    courseId == null ? "" : courseId,
                    0);
            Timber.e(searchRequestModel.toString());
            // A new query resets paging and drops earlier records (telling the lists so), so its
            // first result takes the first-page path and no page is asked for before it arrives.
            previousTotal = 0;
            loading = true;
            allRecordModels.clear();
            allRecordYoutubeClassModels.clear();
            if (paidCourseRecordAdapter != null) {
                paidCourseRecordAdapter.notifyDataSetChanged();
            }
            if (freeCourseRecordAdapter != null) {
                freeCourseRecordAdapter.notifyDataSetChanged();
            }
            searchViewModel.search(searchActivity, searchRequestModel);
        } else {
            Toast.makeText(searchActivity, getResources().getString(R.string.please_enter_text_to_search_), Toast.LENGTH_SHORT).show();
        }
    }

    public void performSearch(int start) {
        // Requests the page that begins at start without resetting paging or clearing records, so
        // results append. The query text is read from the box at call time, and the keyboard is
        // hidden here but not in performSearch().
        Timber.e("Start : " + start);
        if (!searchText.getText().toString().isEmpty()) {
            SearchRequestModel searchRequestModel = new SearchRequestModel(searchText.getText().toString(),
                    screenName,
                    "",
                    examId == null ? "" : examId,
                    courseId == null ? "" : courseId,
                    start);
            Timber.e(searchRequestModel.toString());
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchViewModel.search(searchActivity, searchRequestModel);
        } else {
            Toast.makeText(searchActivity, getResources().getString(R.string.please_enter_text_to_search_), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialog() {
        pDialog.show();
        pDialog.setMessage(getResources().getString(R.string.searching));
        pDialog.setCancelable(false);
    }

    @Override
    public void dismissDialog() {
        // The isShowing check lets every result callback and lifecycle method call this whether or
        // not the dialog is up.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @OnClick({R.id.back, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                performSearch();
                break;
        }
    }

    @Override
    public void setMyTest(boolean myTests) {
        testSeriesViewModel.setMyTestSeries(myTests);
    }

    @Override
    public void setSelectedCourse(CourseModel courseModel) {
        courseViewModel.setSelectedCourse(courseModel);
    }

    @Override
    public void moveToCourseDetailFragment() {
        // The intent carries only the "SEARCH" screen name and no course data.
        Intent intent = new Intent(this, CategorizedCourseActivity.class);
        intent.putExtra("screenName", "SEARCH");
        startActivity(intent);
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        testSeriesViewModel.setSelectedTestSeries(testSeriesModel);
    }

    @Override
    public void moveToTestTitleFragment() {
        Intent intent = new Intent(this, TestSeriesActivity.class);
        intent.putExtra("screenName", "SEARCH");
        startActivity(intent);
    }

    @Override
    public void paidCourseActivity(String courseId, String testId, String isPurchased) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testId);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    public void updateVideoView(String videoId, int position) {
        videoRecordViewModel.updateVideoViews(videoId, position);
    }
}
