package com.tornevo.core.retrofit;

import com.tornevo.core.communication.Checksum;
import com.tornevo.core.communication.MaterialResponse;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.model.AudioResponseModel;
import com.tornevo.core.model.CategorizedBookResponseModel;
import com.tornevo.core.model.CurrentAffairBytesResponseModel;
import com.tornevo.core.model.DiscountResponseModel;
import com.tornevo.core.model.FeedResponseModel;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.HelpResponseModel;
import com.tornevo.core.model.NewBookResponseModel;
import com.tornevo.core.model.PincodeResponseModel;
import com.tornevo.core.model.PopUpResponseModel;
import com.tornevo.core.model.ProductByIdResponse;
import com.tornevo.core.model.ProductResponse;
import com.tornevo.core.model.RankResponse;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.ReportQuestionRequestModel;
import com.tornevo.core.model.RequestFormPostModel;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.SearchResponseModel;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.SubCategoryResponseModel;
import com.tornevo.core.model.SubmitOrderResponse;
import com.tornevo.core.model.TestAttemptServerResponseModel;
import com.tornevo.core.model.TestQuestionResponseModel;
import com.tornevo.core.model.TestSectionResponseModel;
import com.tornevo.core.model.TestSeriesResponseModel;
import com.tornevo.core.model.TestSubjectivePostRequestModel;
import com.tornevo.core.model.TestSubjectiveResponseModel;
import com.tornevo.core.model.TestSubjectiveResponseResultModel;
import com.tornevo.core.model.TestTitleResponseModel;
import com.tornevo.core.model.TopScorersResponseModel;
import com.tornevo.core.model.UpdateTestAttemptRequestModel;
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
import retrofit2.http.QueryMap;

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

    @GET("test-series")
    Call<TestSeriesResponseModel> getAllTestSeries(@HeaderMap Map<String, String> headers);

    @GET("test-series/mine")
    Call<TestSeriesResponseModel> getMyTestSeries(@HeaderMap Map<String, String> headers);

    @GET("test-series/live")
    Call<TestSeriesResponseModel> getLiveTestSeries(@HeaderMap Map<String, String> headers);

    @GET("test-series/by-id")
    Call<TestSeriesResponseModel> getTestSeriesById(@HeaderMap Map<String, String> headers, @Query("id") int id);

    @GET("test-series/tests")
    Call<TestTitleResponseModel> getTestTitles(@HeaderMap Map<String, String> headers, @Query("test_series_id") String testSeriesId);

    @FormUrlEncoded
    @POST("purchase")
    Call<PaymentResponse> postPurchase(@HeaderMap Map<String, String> headers, @Field("user_id") int userId, @Field("item_id") int itemId,
                                       @Field("payment_id") String paymentId, @Field("item_type") int itemType, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("leads")
    Call<PaymentResponse> insertLeads(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("item_id") int itemId,
                                      @Field("item_type") int itemType, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("discount")
    Call<DiscountResponseModel> discount(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("coupon_code") String couponCode,
                                         @Field("customer_id") String customerId, @Field("item_type") String itemType, @Field("item_id") String itemId);

    @FormUrlEncoded
    @POST("razorpay-order")
    Call<RazorPayOrderModel> createRazorPayOrderV2(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("item_id") int itemId,
                                                   @Field("item_type") int itemType, @Field("coupon_code") String couponCode);

    @FormUrlEncoded
    @POST("checksum")
    Call<Checksum> getChecksum(@Field("MID") String mid, @Field("ORDER_ID") String orderId, @Field("CUST_ID") String custId,
                               @Field("CHANNEL_ID") String channelId, @Field("TXN_AMOUNT") String txnAmount, @Field("WEBSITE") String website,
                               @Field("CALLBACK_URL") String callbackUrl, @Field("INDUSTRY_TYPE_ID") String industryTypeId);

    @GET("tests/sections")
    Call<TestSectionResponseModel> getTestSection(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    @GET("tests/questions")
    Call<TestQuestionResponseModel> getTestQuestions(@Header("Authorization") String token, @Header("User-ID") String userId,
                                                     @Query("test_id") int testId, @Query("test_series_id") int testSeriesId);

    @POST("tests/end-attempt")
    Call<TestAttemptServerResponseModel> endTestAttempt(@Header("Authorization") String token, @Header("User-ID") String userId,
                                                        @Body UpdateTestAttemptRequestModel request);

    @GET("tests/result")
    Call<TestAttemptServerResponseModel> getTestResult(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    @GET("tests/rank")
    Call<RankResponse> getTestRank(@Header("Authorization") String token, @Query("test_id") int testId, @Header("User-ID") String userId,
                                   @Query("score") double score, @Query("test_series_id") String testSeriesId);

    @GET("tests/top-scorers")
    Call<TopScorersResponseModel> getTopScorers(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    @POST("tests/report")
    Call<StatusResponseModel> reportQuestion(@Header("Authorization") String token, @Header("User-ID") String userId, @Body ReportQuestionRequestModel request);
    @GET("store/products")
    Call<ProductResponse> getProducts();

    @GET("store/products/by-teacher")
    Call<ProductResponse> getProductsByTeacherId(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("teacher_id") String teacherId);

    @GET("store/products/by-id")
    Call<ProductByIdResponse> getProductById(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("id") String itemId);

    @GET("store/categories")
    Call<CategorizedBookResponseModel> getCategorizedBook(@HeaderMap Map<String, String> headers);

    @GET("store/sub-categories")
    Call<SubCategoryResponseModel> getSubCategoryBook(@HeaderMap Map<String, String> headers, @Query("category_id") String categoryId);

    @GET("store/new-books")
    Call<NewBookResponseModel> getNewBooks(@HeaderMap Map<String, String> headers, @Query("start") String start, @Query("limit") String limit);

    /** 200 when the store delivers to the pin code, 404 when it does not. */
    @GET("store/pincode")
    Call<PincodeResponseModel> verifyPincode(@Query("pincode") String pincode);

    @FormUrlEncoded
    @POST("store/orders")
    Call<SubmitOrderResponse> postOrder(@Field("purchase_id") String purchaseId, @Field("user_id") String userId, @Field("product_id") String productId,
                                        @Field("email") String email, @Field("phone") String phone, @Field("city") String city,
                                        @Field("landmark") String landmark, @Field("state") String state, @Field("address") String address,
                                        @Field("pin_code") String pinCode, @Field("color") String color, @Field("size") String size,
                                        @Field("quantity") String quantity, @Field("phone2") String phone2, @Field("care_of") String careOf,
                                        @Field("post") String post);
    /** type: syllabus, mock_test or store (PDFs for sale, with price and is_paid); start -1: all of them. */
    @GET("study-materials")
    Call<MaterialResponse> getStudyMaterials(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @GET("test-series/previous-years-papers")
    Call<TestSeriesResponseModel> getPreviousYearsPapers(@HeaderMap Map<String, String> headers);

    @GET("test-subjective")
    Call<TestSubjectiveResponseModel> getTestSubjective(@HeaderMap Map<String, String> headers);

    @GET("test-subjective/result")
    Call<TestSubjectiveResponseResultModel> getTestSubjectiveResult(@HeaderMap Map<String, String> headers, @Query("test_id") String testId);

    @POST("test-subjective/answer")
    Call<GenericModel> postTestSubjective(@HeaderMap Map<String, String> headers, @Body TestSubjectivePostRequestModel testSubjectivePostRequestModel);

    @POST("search")
    Call<SearchResponseModel> search(@HeaderMap Map<String, String> headers, @Body SearchRequestModel searchRequestModel);
}
