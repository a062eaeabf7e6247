/*
 * Wraps the API calls for OTP sign-in, the profile update, the app categories and the version
 * check, each reporting to a screen listener. The helpers online, toast and failed are shared.
 * Calls that need the network stop at online with a short toast, and failures are logged under the
 * call's name and shown as the server-error toast. The version check is the only call that keeps
 * its listener in a field. After removeVersionListener detaches the activity, a late response
 * still stores the configuration but reaches no screen.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.activity.CustomAppCompatActivity;
import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.model.AppCategoryPostResponseModel;
import com.tornevo.core.model.AppCategoryResponseModel;
import com.tornevo.core.model.AppDetail;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/** Sign-in by OTP, the profile, the app categories the user follows, and the server's version check. */
public class DashboardViewModel extends CustomViewModel {

    /**
     * Set by versionCheck and cleared by removeVersionListener. The response callback reads it
     * when the response arrives, not as it was when the request went out.
     */
    private CustomAppCompatActivity versionListener;

    public DashboardViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Shows the no-connection toast itself, so callers only need to return.
     */
    private boolean online() {
        if (AppUtil.isNetworkAvailable(getApplication())) return true;
        toast(R.string.no_connection);
        return false;
    }

    private void toast(int message) {
        Toast.makeText(getApplication(), getApplication().getString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * detail is either the HTTP code or the Throwable, and it goes only to the log. The user sees
     * the same server-error toast either way.
     */
    private void failed(String call, Object detail) {
        Timber.e("%s failed: %s", call, detail);
        toast(R.string.server_error);
    }

    /** Sends a new code to the phone. */
    public void getOTP(String phone, OTPListener listener) {
        if (!online()) return;
        getApi().sendOtp(phone).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                // A 2xx answer with no body is treated as a failure and logged with its code.
                if (response.isSuccessful() && response.body() != null) listener.OTPSentSuccessfully(response.body().getMessage());
                else failed("getOTP", response.code());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                failed("getOTP", t);
            }
        });
    }

    /** A wrong code (400) reaches inCorrectOTP, every other answer verifiedSuccessfully. */
    public void verifyOTP(String phone, String otp, OTPListener listener) {
        if (!online()) return;
        getApi().verifyOtp(phone, otp).enqueue(new Callback<OTPSignInResponse>() {
            @Override
            public void onResponse(Call<OTPSignInResponse> call, Response<OTPSignInResponse> response) {
                // Only status 400 is checked. Any other code, a failing one included, passes
                // response.body(), which Retrofit leaves null for non-2xx answers, so
                // verifiedSuccessfully can receive null.
                if (response.code() == 400) listener.inCorrectOTP();
                else listener.verifiedSuccessfully(response.body());
            }

            @Override
            public void onFailure(Call<OTPSignInResponse> call, Throwable t) {
                failed("verifyOTP", t);
            }
        });
    }

    /**
     * profileUpdated receives the name passed in here, not a value from the response.
     */
    public void updateProfileThroughOTP(String userId, String phone, String name, String state, OTPListener listener) {
        if (!online()) return;
        getApi().updateProfile(getHeaders(), userId, phone, name, state).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                if (response.isSuccessful()) listener.profileUpdated(name);
                else failed("updateProfileThroughOTP", response.code());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                failed("updateProfileThroughOTP", t);
            }
        });
    }

    /** The server's categories; offline or on failure an empty list. */
    public void getAppCategories(PreferenceCategoryListener listener) {
        // The listener always gets a list, empty when offline or on any failure, so the screen
        // lays out the same way in every case.
        if (!online()) {
            listener.setUserAppCategories(new ArrayList<>());
            return;
        }
        getApi().getAppCategories(getHeaders()).enqueue(new Callback<AppCategoryResponseModel>() {
            @Override
            public void onResponse(Call<AppCategoryResponseModel> call, Response<AppCategoryResponseModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    listener.setUserAppCategories(response.body().getData());
                } else {
                    failed("getAppCategories", response.code());
                    listener.setUserAppCategories(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<AppCategoryResponseModel> call, Throwable t) {
                failed("getAppCategories", t);
                listener.setUserAppCategories(new ArrayList<>());
            }
        });
    }

    /** Keeps the categories in the app preferences. */
    public void saveAppCategoryModel(List<AppCategoryDataModel> modelList) {
        // Uses apply, so the write goes to disk in the background and the call returns at once.
        AppUtil.getAppPreferences(getApplication()).edit().putString("APP_CATEGORY_LIST", new Gson().toJson(modelList)).apply();
    }

    /** Stores the user's choice on the server and, once stored, as the user's category here. */
    public void postUserCategory(PreferenceCategoryListener listener, String categories) {
        // Offline, the no-connection toast is shown and the listener hears nothing.
        if (!online()) return;
        getApi().postUserCategory(getHeaders(), categories).enqueue(new Callback<AppCategoryPostResponseModel>() {
            @Override
            public void onResponse(Call<AppCategoryPostResponseModel> call, Response<AppCategoryPostResponseModel> response) {
                if (response.isSuccessful()) {
                    // The local category is changed only after the server has accepted it, so the
                    // two stay in step.
                    getLoginManager().setAppCategory(categories);
                    listener.userCategoryUpdated();
                } else {
                    failed("postUserCategory", response.code());
                }
            }

            @Override
            public void onFailure(Call<AppCategoryPostResponseModel> call, Throwable t) {
                failed("postUserCategory", t);
            }
        });
    }

    /** Asks the server about this version and keeps its app settings; while the screen listens, maintenance or a too old version reaches its checkResult. */
    public void versionCheck(CustomAppCompatActivity activity) {
        versionListener = activity;
        // Offline, the check is skipped with no toast, but the listener is still kept.
        if (!AppUtil.isNetworkAvailable(getApplication())) return;
        getApi().versionCheck(getHeaders(), AppUtil.getVersion(getApplication())).enqueue(new Callback<AppDetail>() {
            @Override
            public void onResponse(Call<AppDetail> call, Response<AppDetail> response) {
                // A response without a body or data is ignored, and the stored configuration stays
                // as it was.
                if (response.body() == null || response.body().getData() == null) return;
                AppDetail.Data data = response.body().getData();
                // The configuration is saved before the listener check, so it is stored even after
                // the screen has detached.
                AppUtil.getAppPreferences(getApplication()).edit().putString("CONFIGURATION_MODEL", new Gson().toJson(data.getConfiguration())).apply();
                if (versionListener == null) return;
                // Maintenance comes first: when both flags apply, only the maintenance result with
                // code 0 is sent. An outdated version sends code 1, and a matching version sends
                // nothing.
                if ("1".equals(data.getMaintenance())) {
                    versionListener.checkResult(getApplication().getString(R.string.maintenance_break),
                            getApplication().getString(R.string.app_is_under_maintenance_try_again), 0);
                } else if ("0".equals(data.getVersionmatch())) {
                    versionListener.checkResult(getApplication().getString(R.string.update_required),
                            getApplication().getString(R.string.update_to_latest_version), 1);
                }
            }

            @Override
            public void onFailure(Call<AppDetail> call, Throwable t) {
                // Failures are only logged; the user sees nothing.
                Timber.e(t, "versionCheck failed");
            }
        });
    }

    public void removeVersionListener() {
        versionListener = null;
    }
}
