package com.tornevo.core.retrofit;

import com.tornevo.core.model.AudioResponseModel;
import com.tornevo.core.model.CurrentAffairBytesResponseModel;
import com.tornevo.core.model.FeedResponseModel;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.HelpResponseModel;
import com.tornevo.core.model.PopUpResponseModel;
import com.tornevo.core.model.RequestFormPostModel;
import com.tornevo.core.model.UserHelpResponseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app's server, as the view models call it; paths are relative to the base_url setting. */
public interface Api {

    @FormUrlEncoded
    @POST("help")
    Call<HelpResponseModel> help(@HeaderMap Map<String, String> headers, @Field("name") String name,
                                 @Field("email") String email, @Field("number") String number,
                                 @Field("issue") String issue, @Field("desc") String desc,
                                 @Field("type") String type);

    @GET("help")
    Call<UserHelpResponseModel> getUserHelps(@HeaderMap Map<String, String> headers);

    @GET("feed")
    Call<FeedResponseModel> getFeed(@HeaderMap Map<String, String> headers, @Query("start") int start);

    @GET("current-affairs/bytes")
    Call<CurrentAffairBytesResponseModel> currentAffairBytes(@HeaderMap Map<String, String> headers, @Query("start") int start, @Query("language") String language);

    /** start -1: all of them. */
    @GET("audio-classes")
    Call<AudioResponseModel> getAudioClasses(@HeaderMap Map<String, String> headers, @Query("start") int start);

    @POST("request-form")
    Call<GenericModel> postRequestForm(@HeaderMap Map<String, String> headers, @Body RequestFormPostModel requestFormPostModel);

    @GET("popups")
    Call<PopUpResponseModel> getPopUps(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("start") int start, @Query("user_id") String forUserId);
}
