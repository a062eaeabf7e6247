/*
 * Loads course lists from the API into LiveData for observers, keeps chosen items as JSON in the
 * app preferences, and starts purchases and OTP-checked demo requests. The four list fetches share
 * fetch, which fills message on failure and reports to the optional CustomListener through
 * handleError. send serves the demo calls and reports only by toast. Purchases go through the
 * inherited pay. requestDemo must run before requestDemoVerification, because the phone the first
 * stores in demoPhone is what the second sends with the OTP.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.CustomListener;
import com.tornevo.core.listener.GoogleDriveCourseListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.utils.AppUtil;

import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The course lists (all, Drive all and mine, a teacher's), kept for the fragments; the selected
 * course and instructor (in preferences, so the screen they open reads them); buying a course;
 * a demo request verified by OTP.
 */
public class CourseViewModel extends CustomViewModel {

    /**
     * Each list is set only on a successful response with a body. A failure leaves the previous
     * value in place and writes message instead.
     */
    public final MutableLiveData<List<CourseModel>> allCourses = new MutableLiveData<>();
    public final MutableLiveData<List<GoogleDriveCourseModel>> allGDCourses = new MutableLiveData<>();
    public final MutableLiveData<List<GoogleDriveCourseModel>> myGDCourses = new MutableLiveData<>();
    public final MutableLiveData<List<TeacherPaidCourseModel>> teacherCourses = new MutableLiveData<>();
    public final MutableLiveData<List<GoogleDriveCourseModel>> teacherGDCourses = new MutableLiveData<>();
    /** Why a list is empty: no connection or a server error. */
    public final MutableLiveData<String> message = new MutableLiveData<>();

    /**
     * One editor is kept for the object's life. Each write through it ends in commit, which stores
     * synchronously and blocks the calling thread until done.
     */
    private final SharedPreferences sharedpreferences;
    private final SharedPreferences.Editor editor;
    /**
     * Null until requestDemo runs; requestDemoVerification sends whatever it holds.
     */
    private String demoPhone;

    public CourseViewModel(@NonNull Application application) {
        super(application);
        sharedpreferences = AppUtil.getAppPreferences(application);
        editor = sharedpreferences.edit();
    }

    public void fetchAllCourses(CustomListener listener) {
        fetch(getApi().getAllCourses(getHeaders()), listener, body -> allCourses.setValue(body.getData()));
    }

    public void fetchAllGDCourses(CustomListener listener) {
        fetch(getApi().getAllGDCourses(getHeaders()), listener, body -> allGDCourses.setValue(body.getData()));
    }

    public void fetchMyCourses(CustomListener listener) {
        fetch(getApi().getMyGDCourses(getHeaders()), listener, body -> myGDCourses.setValue(body.getData()));
    }

    /**
     * No listener is passed, so errors only reach message. One response fills both teacher lists:
     * data for the paid courses and drive for the Drive courses.
     */
    public void fetchTeacherCourses(String teacherId) {
        fetch(getApi().getTeacherCourses(getHeaders(), teacherId), null, body -> {
            teacherCourses.setValue(body.getData());
            teacherGDCourses.setValue(body.getDrive());
        });
    }

    /**
     * Offline, nothing is enqueued: message gets the no-connection text and the listener gets code
     * 1001. A 2xx with a body goes to onData. A non-2xx, or a 2xx with no body, sets message to
     * the server-error text plus the code and forwards that code. For example, a 204 without body
     * shows "(204)" and reaches handleError's last branch. A transport failure forwards 500.
     */
    private <B> void fetch(Call<B> call, CustomListener listener, Consumer<B> onData) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            message.setValue(getApplication().getString(R.string.no_connection));
            if (listener != null) handleError(listener, 1001);
            return;
        }
        call.enqueue(new Callback<B>() {
            @Override
            public void onResponse(Call<B> call, Response<B> response) {
                if (response.isSuccessful() && response.body() != null) {
                    onData.accept(response.body());
                } else {
                    message.setValue(getApplication().getString(R.string.server_error) + " (" + response.code() + ")");
                    if (listener != null) handleError(listener, response.code());
                }
            }

            @Override
            public void onFailure(Call<B> call, Throwable t) {
                Timber.e("fetch courses onFailure %s", t.getMessage());
                message.setValue(getApplication().getString(R.string.server_error));
                if (listener != null) handleError(listener, 500);
            }
        });
    }

    public void setSelectedCourse(CourseModel courseModel) {
        setSelected("SELECTED_COURSE", courseModel);
    }

    public CourseModel getSelectedCourse() {
        return getSelected("SELECTED_COURSE", CourseModel.class);
    }

    public void setSelectedInstructor(InstructorDataItem instructor) {
        setSelected("SELECTED_INSTRUCTOR", instructor);
    }

    public InstructorDataItem getSelectedInstructor() {
        return getSelected("SELECTED_INSTRUCTOR", InstructorDataItem.class);
    }

    /** The Drive or teacher's course a list selected, under its own key. */
    public void setSelected(String key, Object model) {
        // Gson writes a null model as the JSON text "null", which getSelected reads back as null.
        editor.putString(key, new Gson().toJson(model));
        editor.commit();
    }

    public <T> T getSelected(String key, Class<T> type) {
        // When nothing is stored under the key, the preference read gives null and Gson returns
        // null, so callers get null for a missing selection.
        return new Gson().fromJson(sharedpreferences.getString(key, null), type);
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        editor.commit();
    }

    public void resetPurchaseModel() {
        // Putting null under a key removes that key from SharedPreferences.
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }

    /** Records the purchase as initiated, then pays: mode 0 Razorpay, 1 Paytm. */
    public void callPaymentApi(CourseListener listener, int itemId, int itemType, String title, String price, Activity activity, int mode) {
        // The mode and both callbacks go to pay. The paytm path starts its transaction with 0 as
        // the third argument.
        pay(itemId, itemType, price, mode, () -> listener.startPayment(itemId, itemType, title, price, activity),
                () -> listener.startPayTMTransaction(itemId, price, 0));
    }

    public void callPaymentApi(GoogleDriveCourseListener listener, int itemId, int itemType, String title, String price, Activity activity, int mode) {
        pay(itemId, itemType, price, mode, () -> listener.startPayment(itemId, itemType, title, price, activity),
                () -> listener.startPayTMTransaction(itemId, price, 0));
    }

    public void callPaymentApi(CourseDetailListener listener, CourseModel courseModel, int mode) {
        // Purchases from the course detail screen use item type 1 and the course id parsed as an
        // int. A non-numeric id throws NumberFormatException before any request is sent.
        pay(Integer.parseInt(courseModel.getId()), 1, courseModel.getPrice(), mode, listener::startPayment, listener::startPayTMTransaction);
    }

    /** The server sends an OTP to the phone; the screen then asks for it. */
    public void requestDemo(CourseDetailListener listener, String courseId, String phone) {
        demoPhone = phone;
        // A successful request opens the OTP dialog; the response body is not read.
        send(getApi().requestDemo(getHeaders(), courseId, phone), response -> listener.openOTPDialog());
    }

    public void requestDemoVerification(CourseDetailListener listener, String courseId, String otp) {
        send(getApi().verifyDemo(getHeaders(), courseId, demoPhone, otp), response -> listener.hideOTPDialog());
    }

    /** A 2xx answer goes on; 400 (a wrong OTP) and other failures show a toast. */
    private <B> void send(Call<B> call, Consumer<Response<B>> onSuccess) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            Toast.makeText(getApplication(), R.string.no_connection, Toast.LENGTH_LONG).show();
            return;
        }
        call.enqueue(new Callback<B>() {
            @Override
            public void onResponse(Call<B> call, Response<B> response) {
                if (response.isSuccessful()) {
                    onSuccess.accept(response);
                } else {
                    // Example: a 400 from verifyDemo shows the invalid-OTP text and a 500 shows
                    // the server-error text. In both cases the dialog is left as it is.
                    Toast.makeText(getApplication(), response.code() == 400 ? R.string.invalid_otp : R.string.server_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<B> call, Throwable t) {
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
