/*
 * Declares the HTTP calls that Retrofit implements for the app. Calling a method only builds a
 * Call, and nothing is sent until the caller runs execute or enqueue on it. Calls identify the
 * user in one of three ways: a header map, separate Authorization and User-ID headers, or no
 * headers at all, as for sign-in, OTP and store orders. Form methods send @Field values
 * URL-encoded, @Body methods send their object through the converter, and each reply is parsed
 * into the model named in its Call.
 */
package com.tornevo.core.retrofit;

import com.tornevo.core.communication.AllConceptsResponse;
import com.google.gson.JsonObject;
import com.tornevo.core.communication.AllRecordResponse;
import com.tornevo.core.communication.Checksum;
import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.communication.SignUpResponse;
import com.tornevo.core.communication.MaterialResponse;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.model.AppCategoryPostResponseModel;
import com.tornevo.core.model.AppCategoryResponseModel;
import com.tornevo.core.model.AppDetail;
import com.tornevo.core.communication.ExamSpecialResponse;
import com.tornevo.core.communication.YoutubeClassExamListResponse;
import com.tornevo.core.communication.SliderCourseResponse;
import com.tornevo.core.model.AudioResponseModel;
import com.tornevo.core.model.CategorizedBookResponseModel;
import com.tornevo.core.model.ComboResponseModel;
import com.tornevo.core.model.CurrentAffairBytesResponseModel;
import com.tornevo.core.model.DiscountResponseModel;
import com.tornevo.core.model.FeedResponseModel;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.GoogleDriveCourseResponseModel;
import com.tornevo.core.model.HelpResponseModel;
import com.tornevo.core.model.LiveUpcomingRecordedResponse;
import com.tornevo.core.model.LiveUpcomingResponse;
import com.tornevo.core.model.ModelPostTimeRemainingLiveClassResponse;
import com.tornevo.core.model.NewBookResponseModel;
import com.tornevo.core.model.PincodeResponseModel;
import com.tornevo.core.model.PopUpResponseModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.QualityResponse;
import com.tornevo.core.model.ProductByIdResponse;
import com.tornevo.core.model.ProductResponse;
import com.tornevo.core.model.RankResponse;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.RecordedUpcomingResponseModel;
import com.tornevo.core.model.ReportQuestionRequestModel;
import com.tornevo.core.model.RequestFormPostModel;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.SearchResponseModel;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.SubCategoryResponseModel;
import com.tornevo.core.model.SubmitOrderResponse;
import com.tornevo.core.model.TelegramResponse;
import com.tornevo.core.model.TeacherPaidCourseResponseModel;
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
import com.tornevo.core.model.YoutubeDataApiModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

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

    /**
     * start is a primitive int, so it is always sent, even as 0.
     */
    @GET("feed")
    Call<FeedResponseModel> getFeed(@HeaderMap Map<String, String> headers, @Query("start") int start);

    @GET("current-affairs/bytes")
    Call<CurrentAffairBytesResponseModel> currentAffairBytes(@HeaderMap Map<String, String> headers, @Query("start") int start, @Query("language") String language);

    /** start -1: all of them. */
    @GET("audio-classes")
    Call<AudioResponseModel> getAudioClasses(@HeaderMap Map<String, String> headers, @Query("start") int start);

    /**
     * The body is written as JSON from RequestFormPostModel's annotated names; no form encoding
     * applies here.
     */
    @POST("request-form")
    Call<GenericModel> postRequestForm(@HeaderMap Map<String, String> headers, @Body RequestFormPostModel requestFormPostModel);

    /**
     * The user id goes out twice, as the User-ID header and as the user_id query, from two
     * separate arguments, so a caller can send differing values. A null header value is omitted
     * rather than sent empty.
     */
    @GET("popups")
    Call<PopUpResponseModel> getPopUps(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("start") int start, @Query("user_id") String forUserId);

    /**
     * The all, mine and live lists differ only by path; each reply uses the same model.
     */
    @GET("test-series")
    Call<TestSeriesResponseModel> getAllTestSeries(@HeaderMap Map<String, String> headers);

    @GET("test-series/mine")
    Call<TestSeriesResponseModel> getMyTestSeries(@HeaderMap Map<String, String> headers);

    @GET("test-series/live")
    Call<TestSeriesResponseModel> getLiveTestSeries(@HeaderMap Map<String, String> headers);

    /**
     * The id is an int here, while TestSeriesModel holds ids as strings, so callers parse before
     * calling.
     */
    @GET("test-series/by-id")
    Call<TestSeriesResponseModel> getTestSeriesById(@HeaderMap Map<String, String> headers, @Query("id") int id);

    /**
     * Unlike getTestSeriesById, this takes the series id as a string.
     */
    @GET("test-series/tests")
    Call<TestTitleResponseModel> getTestTitles(@HeaderMap Map<String, String> headers, @Query("test_series_id") String testSeriesId);

    /**
     * Form-encoded. User and item ids are ints here, while most other calls send user_id as a
     * string, and amount stays text.
     */
    @FormUrlEncoded
    @POST("purchase")
    Call<PaymentResponse> postPurchase(@HeaderMap Map<String, String> headers, @Field("user_id") int userId, @Field("item_id") int itemId,
                                       @Field("payment_id") String paymentId, @Field("item_type") int itemType, @Field("amount") String amount);

    /**
     * Same item_id and item_type pair as postPurchase, but user_id is a string and no payment id
     * is sent.
     */
    @FormUrlEncoded
    @POST("leads")
    Call<PaymentResponse> insertLeads(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("item_id") int itemId,
                                      @Field("item_type") int itemType, @Field("reason") String reason);

    /**
     * Every field is a string, item id and type included, unlike the int ids of the order and
     * purchase calls.
     */
    @FormUrlEncoded
    @POST("discount")
    Call<DiscountResponseModel> discount(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("coupon_code") String couponCode,
                                         @Field("customer_id") String customerId, @Field("item_type") String itemType, @Field("item_id") String itemId);

    /**
     * Returns the order id in RazorPayOrderModel; a null coupon code is left out of the form body.
     */
    @FormUrlEncoded
    @POST("razorpay-order")
    Call<RazorPayOrderModel> createRazorPayOrderV2(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("item_id") int itemId,
                                                   @Field("item_type") int itemType, @Field("coupon_code") String couponCode);

    /**
     * Carries no headers; its eight fields are sent under the upper-case names exactly as written.
     */
    @FormUrlEncoded
    @POST("checksum")
    Call<Checksum> getChecksum(@Field("MID") String mid, @Field("ORDER_ID") String orderId, @Field("CUST_ID") String custId,
                               @Field("CHANNEL_ID") String channelId, @Field("TXN_AMOUNT") String txnAmount, @Field("WEBSITE") String website,
                               @Field("CALLBACK_URL") String callbackUrl, @Field("INDUSTRY_TYPE_ID") String industryTypeId);

    /**
     * test_id is an int, so a string id from a model must be parsed first, as TestRepository does
     * with Integer.parseInt.
     */
    @GET("tests/sections")
    Call<TestSectionResponseModel> getTestSection(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    /**
     * Both ids are ints, parsed by the caller before the call.
     */
    @GET("tests/questions")
    Call<TestQuestionResponseModel> getTestQuestions(@Header("Authorization") String token, @Header("User-ID") String userId,
                                                     @Query("test_id") int testId, @Query("test_series_id") int testSeriesId);

    /**
     * Posts the attempt as JSON and gets back the same scored-attempt type that getTestResult
     * returns.
     */
    @POST("tests/end-attempt")
    Call<TestAttemptServerResponseModel> endTestAttempt(@Header("Authorization") String token, @Header("User-ID") String userId,
                                                        @Body UpdateTestAttemptRequestModel request);

    /**
     * TestRepository.getResult calls this and publishes the body only on a successful reply.
     */
    @GET("tests/result")
    Call<TestAttemptServerResponseModel> getTestResult(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    /**
     * Retrofit binds by annotation, not position, so placing a query between the two headers
     * changes nothing. The series id is a string here but an int in getTestQuestions.
     */
    @GET("tests/rank")
    Call<RankResponse> getTestRank(@Header("Authorization") String token, @Query("test_id") int testId, @Header("User-ID") String userId,
                                   @Query("score") double score, @Query("test_series_id") String testSeriesId);

    @GET("tests/top-scorers")
    Call<TopScorersResponseModel> getTopScorers(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("test_id") int testId);

    /**
     * Sends ReportQuestionRequestModel as JSON; StatusResponseModel declares no getters for the
     * reply's fields.
     */
    @POST("tests/report")
    Call<StatusResponseModel> reportQuestion(@Header("Authorization") String token, @Header("User-ID") String userId, @Body ReportQuestionRequestModel request);
    /**
     * Takes no headers or parameters at all.
     */
    @GET("store/products")
    Call<ProductResponse> getProducts();

    /**
     * Token and user go in separate headers rather than a header map.
     */
    @GET("store/products/by-teacher")
    Call<ProductResponse> getProductsByTeacherId(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("teacher_id") String teacherId);

    @GET("store/products/by-id")
    Call<ProductByIdResponse> getProductById(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("id") String itemId);

    @GET("store/categories")
    Call<CategorizedBookResponseModel> getCategorizedBook(@HeaderMap Map<String, String> headers);

    /**
     * The reply lists categories of the same Category type that getCategorizedBook uses.
     */
    @GET("store/sub-categories")
    Call<SubCategoryResponseModel> getSubCategoryBook(@HeaderMap Map<String, String> headers, @Query("category_id") String categoryId);

    /**
     * Offset and limit are strings here, unlike the int start of most listing calls.
     */
    @GET("store/new-books")
    Call<NewBookResponseModel> getNewBooks(@HeaderMap Map<String, String> headers, @Query("start") String start, @Query("limit") String limit);

    /** 200 when the store delivers to the pin code, 404 when it does not. */
    @GET("store/pincode")
    Call<PincodeResponseModel> verifyPincode(@Query("pincode") String pincode);

    /**
     * Carries no headers. Its sixteen form fields use the same keys as StoreOrderModel, and
     * quantity is sent as text.
     */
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

    /**
     * Previous-years papers come back in the same model as ordinary test-series lists.
     */
    @GET("test-series/previous-years-papers")
    Call<TestSeriesResponseModel> getPreviousYearsPapers(@HeaderMap Map<String, String> headers);

    @GET("test-subjective")
    Call<TestSubjectiveResponseModel> getTestSubjective(@HeaderMap Map<String, String> headers);

    /**
     * test_id is a string here, whereas the objective test calls take it as an int.
     */
    @GET("test-subjective/result")
    Call<TestSubjectiveResponseResultModel> getTestSubjectiveResult(@HeaderMap Map<String, String> headers, @Query("test_id") String testId);

    /**
     * Posts TestSubjectivePostRequestModel as JSON.
     */
    @POST("test-subjective/answer")
    Call<GenericModel> postTestSubjective(@HeaderMap Map<String, String> headers, @Body TestSubjectivePostRequestModel testSubjectivePostRequestModel);

    /** message: the SMS id of the new code sent to the phone. */
    @FormUrlEncoded
    @POST("otp/send")
    Call<GenericModel> sendOtp(@Field("phone") String phone);

    /**
     * Form-encoded with no headers, like the sign-up and sign-in calls.
     */
    @FormUrlEncoded
    @POST("otp/verify")
    Call<OTPSignInResponse> verifyOtp(@Field("phone") String phone, @Field("otp") String otp);

    /**
     * The user id goes in the form body, alongside whatever identity the header map carries.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<GenericModel> updateProfile(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("phone") String phone,
                                     @Field("name") String name, @Field("state") String state);

    /**
     * No headers; all four values go as form fields. The reply is a SignUpResponse, shared with
     * verifySignUp and signIn.
     */
    @FormUrlEncoded
    @POST("signup")
    Call<SignUpResponse> signUp(@Field("name") String name, @Field("email") String email, @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("signup/verify")
    Call<SignUpResponse> verifySignUp(@Field("email") String email, @Field("otp") String otp);

    @FormUrlEncoded
    @POST("signin")
    Call<SignUpResponse> signIn(@Field("email") String email, @Field("password") String password);

    @GET("app-categories")
    Call<AppCategoryResponseModel> getAppCategories(@HeaderMap Map<String, String> headers);

    /** categories: a JSON list of category ids. */
    @FormUrlEncoded
    @POST("user-category")
    Call<AppCategoryPostResponseModel> postUserCategory(@HeaderMap Map<String, String> headers, @Field("categories") String categories);

    /**
     * The version string goes as a query parameter; a null is dropped from the URL.
     */
    @GET("version-check")
    Call<AppDetail> versionCheck(@HeaderMap Map<String, String> headers, @Query("version") String version);
    /** seconds: the length of the user's last session. */
    @FormUrlEncoded
    @POST("user-session")
    Call<GenericModel> postUserSession(@HeaderMap Map<String, String> headers, @Field("seconds") String seconds);
    /** params courseid, subjectid, topicid: each one given (not empty) narrows the list. */
    @GET("courses/concepts")
    Call<AllConceptsResponse> getAllConcepts(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * A single course id as a query parameter; compare getAllConcepts, which takes a map.
     */
    @GET("courses/telegram")
    Call<TelegramResponse> getTelegram(@HeaderMap Map<String, String> headers, @Query("courseid") String courseId);

    /** start -1: all of them. */
    @GET("courses/classes")
    Call<RecordedUpcomingResponseModel> getRecordedAndUpcomingClasses(@Query("start") String start, @Query("courseid") String courseId);
    /**
     * Takes no query parameters; identity comes only from the two headers.
     */
    @GET("exams")
    Call<YoutubeClassExamListResponse> getExamList2(@Header("Authorization") String token, @Header("User-ID") String userId);

    @GET("exam-special-videos")
    Call<ExamSpecialResponse> getExamSpecialVideos(@HeaderMap Map<String, String> headers);

    @GET
    Call<YoutubeDataApiModel> searchYoutubeChannel(@Url String url, @Query("key") String key, @Query("channelId") String channelId,
                                                   @Query("part") String part, @Query("order") String order,
                                                   @Query("maxResults") int maxResults, @Query("pageToken") String pageToken);
    /** courseid, subjectid and topicid (absent ones are null, left out of the JSON body); start -1: all of them. */
    @POST("recordings")
    Call<AllRecordResponse> getAllRecord(@HeaderMap Map<String, String> headers, @Body Map<String, String> params);

    /** The quiz of a video, without its answers. */
    @GET("video-quiz")
    Call<QuizTitleModel> getVideoQuiz(@HeaderMap Map<String, String> headers, @Query("id") String quizTitleId);

    /** answers: the chosen option of each question in order (1 = first, 0 = none), comma-separated; the message is the score. */
    @FormUrlEncoded
    @POST("video-quiz/submit")
    Call<GenericModel> submitVideoQuiz(@HeaderMap Map<String, String> headers, @Field("quiz_id") String quizTitleId, @Field("answers") String answers);

    /** The video host's player configuration of a video (its url: the video_host_config_url setting and the video's id). */
    @GET
    Call<JsonObject> getVideoConfig(@Url String url);
    /**
     * view_count is an int sent in the form body alongside the video id.
     */
    @FormUrlEncoded
    @POST("video-views")
    Call<StatusResponseModel> updateVideoViews(@HeaderMap Map<String, String> headers, @Field("video_id") String videoId, @Field("view_count") int viewCount);

    /** start -1: all of them; courseid empty: every course's. */
    @GET("live-classes")
    Call<LiveUpcomingResponse> getLiveUpcomingCourses(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * Takes parameters through a query map. Retrofit rejects a null value in it, so leave absent
     * keys out instead.
     */
    @GET("live-classes/recorded")
    Call<LiveUpcomingRecordedResponse> getLiveUpcomingRecordedCourses(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * class_id and time are ints, and user_id goes in the form, not a header.
     */
    @FormUrlEncoded
    @POST("live-classes/time-remaining")
    Call<ModelPostTimeRemainingLiveClassResponse> postTimeRemainingLiveClass(@HeaderMap Map<String, String> headers, @Field("user_id") String userId, @Field("class_id") int classId, @Field("time") int time);

    /**
     * A null video id is dropped from the query.
     */
    @GET("video-qualities")
    Call<QualityResponse> getVideoQualities(@HeaderMap Map<String, String> headers, @Query("video_id") String videoId);
    /**
     * Returns the same SliderCourseResponse as getCourseByid.
     */
    @GET("courses")
    Call<SliderCourseResponse> getAllCourses(@HeaderMap Map<String, String> headers);

    /** body: "id". */
    @FormUrlEncoded
    @POST("courses/by-id")
    Call<SliderCourseResponse> getCourseByid(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

    /**
     * Shares GoogleDriveCourseResponseModel with getMyGDCourses.
     */
    @GET("drive-courses")
    Call<GoogleDriveCourseResponseModel> getAllGDCourses(@HeaderMap Map<String, String> headers);

    @GET("drive-courses/mine")
    Call<GoogleDriveCourseResponseModel> getMyGDCourses(@HeaderMap Map<String, String> headers);

    @GET("teachers/courses")
    Call<TeacherPaidCourseResponseModel> getTeacherCourses(@HeaderMap Map<String, String> headers, @Query("teacher_id") String teacherId);

    /**
     * Like getPopUps, the user id travels both as a header and as a user_id query, from separate
     * arguments.
     */
    @GET("combos")
    Call<ComboResponseModel> getCombos(@Header("Authorization") String token, @Header("User-ID") String userId, @Query("start") int start, @Query("user_id") String forUserId);

    /** An OTP goes to the phone; the request is stored once it is verified. */
    @FormUrlEncoded
    @POST("courses/demo")
    Call<GenericModel> requestDemo(@HeaderMap Map<String, String> headers, @Field("course_id") String courseId, @Field("phone") String phone);

    /** 200: the OTP is right and the request stored; 400: wrong OTP. */
    @FormUrlEncoded
    @POST("courses/demo/verify")
    Call<GenericModel> verifyDemo(@HeaderMap Map<String, String> headers, @Field("course_id") String courseId, @Field("phone") String phone, @Field("otp") String otp);
    /**
     * Both search and fetchEligibilityCourses parse into SearchResponseModel, so its lists may be
     * null for keys a reply omits.
     */
    @POST("search")
    Call<SearchResponseModel> search(@HeaderMap Map<String, String> headers, @Body SearchRequestModel searchRequestModel);

    @POST("eligibility")
    Call<SearchResponseModel> fetchEligibilityCourses(@HeaderMap Map<String, String> headers, @Body EligibilityCalculatorModel model);
}
