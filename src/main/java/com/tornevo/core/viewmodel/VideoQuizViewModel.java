/*
 * Fetches a video's quiz and hands it to the listener, wrapping the request in fetchingData(true)
 * and fetchingData(false) so the screen can show and hide its wait dialog. Submitting sends the
 * answers and exposes the server's message as the score, through a LiveData made for that call. No
 * connection and errors show short toasts and are logged.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.R;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/** A video's quiz: fetched to attempt (a wait dialog around it), and submitted for the server's score. */
public class VideoQuizViewModel extends CustomViewModel {

    public VideoQuizViewModel(@NonNull Application application) {
        super(application);
    }

    /** The quiz reaches setQuizTitleModel; offline, an unknown quiz or a failure only shows a toast. */
    public void fetchQuizByTitleId(VideoQuizListener listener, String quizTitleId) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            toast(R.string.no_internet_connection);
            return;
        }
        // Called only after the network check passes, so with no connection the dialog never
        // opens; both callbacks close it before anything else.
        listener.fetchingData(true);
        getApi().getVideoQuiz(getHeaders(), quizTitleId).enqueue(new Callback<QuizTitleModel>() {
            @Override
            public void onResponse(Call<QuizTitleModel> call, Response<QuizTitleModel> response) {
                listener.fetchingData(false);
                if (response.isSuccessful() && response.body() != null) {
                    listener.setQuizTitleModel(response.body());
                } else {
                    Timber.e("fetchQuizByTitleId %s: %s", quizTitleId, response.code());
                    // A 404 means the server has no quiz with this id and gets its own message;
                    // any other error status shows the generic server error.
                    toast(response.code() == 404 ? R.string.quiz_not_found : R.string.server_error);
                }
            }

            @Override
            public void onFailure(Call<QuizTitleModel> call, Throwable t) {
                Timber.e("fetchQuizByTitleId Failure : %s", t.toString());
                listener.fetchingData(false);
                toast(R.string.server_error);
            }
        });
    }

    /** The score the server gives the answers (see Api.submitVideoQuiz); a failure only shows a toast. */
    public LiveData<String> submitQuiz(String quizTitleId, String answers) {
        // A new LiveData per submission, returned at once and filled later; it stays without a
        // value when there is no connection or on any error, so observers only ever see a score.
        MutableLiveData<String> score = new MutableLiveData<>();
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            toast(R.string.no_internet_connection);
            return score;
        }
        getApi().submitVideoQuiz(getHeaders(), quizTitleId, answers).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body's message field carries the score text.
                    score.setValue(response.body().getMessage());
                } else {
                    toast(R.string.server_error);
                }
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                Timber.e("submitQuiz Failure : %s", t.toString());
                toast(R.string.server_error);
            }
        });
        return score;
    }

    /**
     * Takes a string resource id and resolves it on the application context.
     */
    private void toast(int message) {
        Toast.makeText(getApplication(), getApplication().getString(message), Toast.LENGTH_SHORT).show();
    }
}
