/*
 * Posts a request form through the API and headers inherited from CustomViewModel, and turns each
 * outcome into either a success message or an error code for handleError. The network check runs
 * first, so an offline call never reaches the server and reports 1001. A server status is passed
 * on as it is. A success with no body is reported as 404, and a transport failure as 500.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.RequestFormListener;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.RequestFormPostModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestFormViewModel extends CustomViewModel {
    public RequestFormViewModel(Application application) {
        super(application);
    }

    public void postRequest(RequestFormListener requestFormListener, RequestFormPostModel requestFormPostModel) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi().postRequestForm(getHeaders(), requestFormPostModel).enqueue(new Callback<GenericModel>() {
                @Override
                public void onResponse(@NonNull Call<GenericModel> call, @NonNull Response<GenericModel> response) {
                    // Both tests hold only for codes 200 to 299. Any other status goes to
                    // handleError with its own code.
                    if (response.isSuccessful() && response.code() < 300) {
                        if(response.body()!=null){
                            // The listener receives only the message text from the body.
                            requestFormListener.postedSuccessfully(response.body().getMessage());
                        } else {
                            handleError(requestFormListener,404);
                        }
                    } else {
                        handleError(requestFormListener,response.code());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GenericModel> call, @NonNull Throwable t) {
                    handleError(requestFormListener, 500);
                }
            });
        } else {
            handleError(requestFormListener,1001);
        }
    }
}
