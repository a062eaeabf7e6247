package com.tornevo.core.retrofit;

import com.tornevo.core.model.HelpResponseModel;
import com.tornevo.core.model.UserHelpResponseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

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
}
