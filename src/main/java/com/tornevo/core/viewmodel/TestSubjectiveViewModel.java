/*
 * Holds one subjective test and the user's result for it, both filled by a chain of two API calls
 * before the screen is told to draw. getTestSubjectiveAttempt fetches the test, then its result,
 * and only then calls setView, so the getters are current when the view reads them. uploadAnswer
 * needs the test already loaded, since it sends the test's id. No connection and errors are
 * reported only by long toasts.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.listener.TestSubjectiveListener;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestSubjectivePostRequestModel;
import com.tornevo.core.model.TestSubjectiveResponseModel;
import com.tornevo.core.model.TestSubjectiveResponseResultModel;
import com.tornevo.core.model.TestSubjectiveResultModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The current subjective test with the user's result of it, and the upload of an answer. */
public class TestSubjectiveViewModel extends CustomViewModel {

    /**
     * Null until the first successful test fetch; replaced on each call of
     * getTestSubjectiveAttempt.
     */
    private TestSubjectiveModel testSubjectiveModel;
    /**
     * Null after a result response with an error status or no body; kept unchanged when the result
     * call fails outright.
     */
    private TestSubjectiveResultModel testSubjectiveResult;

    public TestSubjectiveViewModel(@NonNull Application application) {
        super(application);
    }

    public TestSubjectiveModel getTestSubjectiveModel() {
        return testSubjectiveModel;
    }

    public TestSubjectiveResultModel getTestSubjectiveResult() {
        return testSubjectiveResult;
    }

    public void setTestSubjectiveModelResult(TestSubjectiveResultModel testSubjectiveResult) {
        this.testSubjectiveResult = testSubjectiveResult;
    }

    /** Fetches the test, then the user's result (none until an answer is uploaded), then sets the view. */
    public void getTestSubjectiveAttempt(TestSubjectiveListener listener) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            toast(getApplication().getString(R.string.no_connection));
            return;
        }
        getApi().getTestSubjective(getHeaders()).enqueue(new Callback<TestSubjectiveResponseModel>() {
            @Override
            public void onResponse(Call<TestSubjectiveResponseModel> call, Response<TestSubjectiveResponseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    testSubjectiveModel = response.body().getData();
                    // The result call needs the id of the test just stored, so it can only start
                    // here.
                    getResult(listener);
                } else {
                    toast(getApplication().getString(R.string.server_error) + " (" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<TestSubjectiveResponseModel> call, Throwable t) {
                toast(getApplication().getString(R.string.server_error));
            }
        });
    }

    private void getResult(TestSubjectiveListener listener) {
        getApi().getTestSubjectiveResult(getHeaders(), testSubjectiveModel.getId()).enqueue(new Callback<TestSubjectiveResponseResultModel>() {
            @Override
            public void onResponse(Call<TestSubjectiveResponseResultModel> call, Response<TestSubjectiveResponseResultModel> response) {
                // Any HTTP response ends the chain with setView: an error status just leaves the
                // result null rather than stopping the screen.
                setTestSubjectiveModelResult(response.isSuccessful() && response.body() != null ? response.body().getResult() : null);
                listener.setView(testSubjectiveModel);
            }

            @Override
            public void onFailure(Call<TestSubjectiveResponseResultModel> call, Throwable t) {
                // On a network failure setView is never called, and the earlier result stays as it
                // was.
                toast(getApplication().getString(R.string.server_error));
            }
        });
    }

    /** Sends the link of the answer PDF; once stored, the screen is fetched again. */
    public void uploadAnswer(String answerLink, TestSubjectiveListener listener) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            toast(getApplication().getString(R.string.no_connection));
            return;
        }
        // Uses the test loaded by getTestSubjectiveAttempt, so that call must have succeeded
        // first; the user id comes from the login manager.
        TestSubjectivePostRequestModel answer = new TestSubjectivePostRequestModel(getLoginManager().getuserid(), testSubjectiveModel.getId(), answerLink, "");
        getApi().postTestSubjective(getHeaders(), answer).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                if (response.isSuccessful()) {
                    toast(getApplication().getString(R.string.answer_uploaded));
                    // refresh only follows a successful status; an error leaves the screen as it
                    // is and shows a toast with the code.
                    listener.refresh();
                } else {
                    toast(getApplication().getString(R.string.server_error) + " (" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                toast(getApplication().getString(R.string.server_error));
            }
        });
    }

    /**
     * Long toasts on the application context, so they show even after the screen has gone.
     */
    private void toast(String text) {
        Toast.makeText(getApplication(), text, Toast.LENGTH_LONG).show();
    }
}
