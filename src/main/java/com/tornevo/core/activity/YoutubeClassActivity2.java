/*
 * Loads the exam list for the signed-in user and shows it as sections grouped by exam category.
 * onCreate sets up the toolbar and starts the fetch only when connected, then configures the
 * RecyclerView. fetchAllCourses queues an asynchronous Retrofit request. Its callback is delivered
 * on the main thread after onCreate has returned, so recyclerView is already assigned when the
 * callback uses it. The callback drops entries with no videos, groups the rest by category, orders
 * the groups by size (largest first) and installs a SectionRecyclerViewAdapter.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.SectionRecyclerViewAdapter;
import com.tornevo.core.communication.YoutubeClassExamListResponse;
import com.tornevo.core.model.SectionModel;
import com.tornevo.core.model.YoutubeClassExamListModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class YoutubeClassActivity2 extends CustomAppCompatActivity{

    private RecyclerView recyclerView;
    private LoginManager loginManager;
    private List<YoutubeClassExamListModel> examlist;
    public static final String TAG = "YoutubeClassActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops this window's content from appearing in screenshots or screen
        // recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_youtube_class);

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }else {
            Log.e("TOOLBAR", "NULL");
        }

        loginManager = new LoginManager(this);
        // When offline, only a toast is shown and the list stays empty; nothing retries later.
        if(NetworkCheck.isConnect(this)){
            fetchAllCourses();
        }else{
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
        }

        recyclerView = findViewById(R.id.recycle_examlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }



    public void fetchAllCourses() {

        // This local instance shadows the field, and the request below reads its token and user
        // id.
        LoginManager loginManager = new LoginManager(YoutubeClassActivity2.this);

        //HashMap to separate courses for Section adapter
        final HashMap<String, ArrayList<YoutubeClassExamListModel>> examTopics = new HashMap<>();


        // This is a second connectivity check; if it fails, the method returns without any
        // message.
        if(AppUtil.isNetworkAvailable(this.getApplication())){
            RetrofitClient.getInstance()
                    .getApi()
                    .getExamList2(loginManager.gettoken(), loginManager.getuserid())
                    .enqueue(new Callback<YoutubeClassExamListResponse>() {
                        @Override
                        public void onResponse(Call<YoutubeClassExamListResponse> call, Response<YoutubeClassExamListResponse> response) {
                            // Only a 2xx response with a body is handled; any other response
                            // leaves the list unchanged and shows nothing.
                            if(response.isSuccessful() && response.code()<300 && response.body()!=null){
                                Timber.e("Number of Course :"+ response.body().getData().size());
                                examlist = response.body().getData();

                                ArrayList<SectionModel> sections = new ArrayList<>();

                                ArrayList<String> examTitles = new ArrayList<>();

                                for(int i=0; i < examlist.size() ; i++){

                                    //To separate course data
                                    if(!examlist.get(i).getTotalvideos().equalsIgnoreCase("0")){

                                        // The first entry seen for a category creates its list, so
                                        // items within a section keep the order of the response.
                                        if(!examTopics.containsKey(examlist.get(i).getExam_category())){

                                            examTopics.put(examlist.get(i).getExam_category(), new ArrayList<>());
                                        }
                                        examTopics.get(examlist.get(i).getExam_category()).add(examlist.get(i));
                                    }

                                    //List of Exam Name
                                    if(!examlist.get(i).getTotalvideos().equalsIgnoreCase("0")){
                                        // Distinct exam names are collected among entries that
                                        // have videos, and their count is logged below.
                                        if(!examTitles.contains(examlist.get(i).getExam_name())){
                                            examTitles.add(examlist.get(i).getExam_name());
                                        }
                                    }
                                }

                                Timber.e("Exam Title Size : "+examTitles.size());

                                ArrayList<SectionModel> sortedList = new ArrayList<>();

                                //Move each category to a Section model
                                for (HashMap.Entry<String, ArrayList<YoutubeClassExamListModel>> entry : examTopics.entrySet()){

                                    // After the descending sort below, sections of sizes 2, 5 and
                                    // 3 come out as 5, 3, 2. Collections.sort is stable, so
                                    // sections of equal size keep the HashMap's unspecified
                                    // iteration order.
                                    sections.add(new SectionModel(entry.getKey(),
                                            entry.getValue()));

                                }

                                //Sort the course category list according to the size of course item within it
                                Collections.sort(sections, (model, model1) -> Integer.compare(model1.getItemArrayList().size(), model.getItemArrayList().size()));


                                // Each successful fetch builds a new adapter, which replaces any
                                // previous one.
                                SectionRecyclerViewAdapter sectionRecyclerViewAdapter = new SectionRecyclerViewAdapter(YoutubeClassActivity2.this,sections);

                                recyclerView.setAdapter(sectionRecyclerViewAdapter);
                            }
                        }

                        @Override
                        public void onFailure(Call<YoutubeClassExamListResponse> call, Throwable t) {
                            // The Throwable's toString is appended directly to the server-error
                            // text.
                            Toast.makeText(getApplication(),getResources().getString(R.string.server_error)+t,Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Returns the entries whose exam name equals sectionName, ignoring case, in list order; it
     * returns an empty list when nothing matches.
     */
    private  ArrayList<YoutubeClassExamListModel> getSectionData(String sectionName, List<YoutubeClassExamListModel> list) {
        ArrayList<YoutubeClassExamListModel> sectionItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            //If section name is equal to exam name
            if(sectionName.equalsIgnoreCase(list.get(i).getExam_name())){
                sectionItems.add(list.get(i));
            }
        }
        return sectionItems;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The home arrow closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }
}
