/*
 * Runs a search for the signed-in user and sends the result to one listener method, chosen by a
 * fixed priority. The constructor builds headers from the stored user id and token. search shows a
 * dialog, stamps the user id into the request and sends it with those headers. A response fills
 * free records if there are any, else paid records, else courses and test series. If all are
 * empty, the first page (start 0) shows a no-result layout and a later page only dismisses the
 * dialog. A server error, a transport failure and no network each show a message layout, and the
 * last two also show a toast.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.SearchResponseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SearchViewModel extends AndroidViewModel {

    private static final String TAG = "SearchViewModel";
    private Api api = RetrofitClient.getInstance().getApi();
    private SharedPreferences sharedpreferences = AppUtil.getAppPreferences(getApplication());
    private SharedPreferences.Editor editor = sharedpreferences.edit();
    private LoginManager loginManager = new LoginManager(getApplication());
    Type type;
    /**
     * Holds the User-ID and Authorization values read once at construction, so a later change in
     * the stored login is not seen by this instance.
     */
    private Map<String, String> headers = new HashMap<>();

    public SearchViewModel(@NonNull Application application) {
        super(application);
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void search(SearchListener listen, SearchRequestModel searchRequestModel) {
        Timber.e("search");

        // The dialog is shown before the network check, so the offline branch also starts with it
        // shown.
        listen.showDialog();

        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The user id in the request body is overwritten from the login manager on every call,
            // whatever the caller set.
            searchRequestModel.setUserId(loginManager.getuserid());
            api.search(headers, searchRequestModel).enqueue(new Callback<SearchResponseModel>() {
                @Override
                public void onResponse(Call<SearchResponseModel> call, Response<SearchResponseModel> response) {
                    if (response.isSuccessful() && response.code() < 300) {
                        if(response.body()!=null){

                            // Only the first non-empty list is delivered. For example, a body with
                            // 3 free and 2 paid records calls only setFreeRecords, and the paid
                            // records are not used.
                            if(response.body().getFreeRecordsList()!=null && response.body().getFreeRecordsList().size()>0) {
                                listen.setFreeRecords(response.body().getFreeRecordsList());
                            } else if(response.body().getPaidRecordsList()!=null && response.body().getPaidRecordsList().size()>0) {
                                listen.setPaidRecords(response.body().getPaidRecordsList());
                            }
                            else if((response.body().getCourseList()!=null && response.body().getCourseList().size()>0) || (response.body().getTestSeriesList()!=null && response.body().getTestSeriesList().size()>0)) {
                                // This branch runs when either list has items, so setCourseList
                                // can receive a null or empty course list when only test series
                                // are present.
                                listen.setCourseList(response.body().getCourseList());
                                if(response.body().getTestSeriesList()!=null && response.body().getTestSeriesList().size()>0) {
                                    listen.setTestSeriesList(response.body().getTestSeriesList());
                                }
                            } else{
                                // start 0 marks the first page. An empty later page only closes
                                // the dialog instead of showing the no-result text.
                                if(searchRequestModel.getStart()==0) {
                                    listen.setNoResultLayout(getApplication().getResources().getString(R.string.no_result_found));
                                } else {
                                    listen.dismissDialog();
                                }
                            }

                        } else if(searchRequestModel.getStart()==0) {
                            // No body is no result, as an empty one is.
                            listen.setNoResultLayout(getApplication().getResources().getString(R.string.no_result_found));
                        } else {
                            listen.dismissDialog();
                        }

                    } else {
                        // Any non-2xx status shows the server error text, whatever the page.
                        listen.setNoResultLayout(getApplication().getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<SearchResponseModel> call, Throwable t) {
                    Timber.e("search Failure : " + t.toString());
                    // A transport failure puts the no-result text in the layout but shows the
                    // server error text in the toast.
                    listen.setNoResultLayout(getApplication().getResources().getString(R.string.no_result_found));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Timber.e("search No Network");
            listen.setNoResultLayout(getApplication().getResources().getString(R.string.no_connection));
            // Offline, the layout and the toast both show the no-connection text, and no request
            // is made.
            Toast.makeText(getApplication(),getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
