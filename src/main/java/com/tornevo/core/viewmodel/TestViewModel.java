/*
 * Runs one test attempt on the device: it fetches sections and questions over the network, builds
 * a paper model of sections, questions and options, and stores everything as Gson JSON in
 * SharedPreferences. No attempt state is held in memory. Every getter deserializes a fresh copy,
 * and every mutator reads, edits and writes back with a synchronous commit. The shared keys are
 * TEST_SECTION_LIST (per-section cursor and totals), TEST_PAPER (the live paper with option
 * selections, states and timings), TEST_PAPER_LIST (saved papers keyed by id) and
 * CURRENT_TEST_SECTION_ID. A fresh start goes fetchTestSection, fetchTestQuestions, setTestPaper,
 * startTestAttempt; a resume goes fetchTestSectionResume, fetchTestAttempt.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.listener.TestOverviewListener;
import com.tornevo.core.listener.TestQuestionListener;
import com.tornevo.core.listener.TestTermsListener;
import com.tornevo.core.listener.TopScorerListener;
import com.tornevo.core.model.NewTestPaperModel;
import com.tornevo.core.model.QuestionResponseModel;
import com.tornevo.core.model.RankResponse;
import com.tornevo.core.model.ReportQuestionRequestModel;
import com.tornevo.core.model.StartTestAttemptRequestModel;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.TestAttemptServerResponseModel;
import com.tornevo.core.model.TestOptionModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestQuestionModel;
import com.tornevo.core.model.TestQuestionResponseModel;
import com.tornevo.core.model.TestSectionModel;
import com.tornevo.core.model.TestSectionResponseModel;
import com.tornevo.core.model.TestSectionServerModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.model.TopScorersResponseModel;
import com.tornevo.core.model.UpdateTestAttemptRequestModel;
import com.tornevo.core.repository.TestRepository;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Screens drive navigation and answering through listener callbacks. Because each call reloads
 * state from preferences, a model returned by a getter is a detached copy, and edits to it are
 * lost unless written back through one of the setters here.
 */
public class TestViewModel extends AndroidViewModel {
  /**
   * Backing store for every piece of attempt state; all keys used in this class live in this one
   * preferences file.
   */
  private final SharedPreferences sharedpreferences;
  /**
   * One editor is shared by all methods; each write is followed by commit(), so the value is
   * persisted before the next read in the same method.
   */
  private final SharedPreferences.Editor editor;

  @Inject
  TestRepository repository;
  /**
   * Scratch field reassigned before every Gson parse; it carries no state between calls.
   */
  Type type;
  private Api api;
  private LoginManager loginManager;
  private static final String TAG = "TestViewModel";

  /**
   * The injection call runs last, so repository is null until the constructor finishes; the
   * application must be an Appx for the cast to succeed.
   */
  public TestViewModel(Application application) {
    super(application);
    api = RetrofitClient.getInstance().getApi();
    sharedpreferences = AppUtil.getAppPreferences(getApplication());
    editor = sharedpreferences.edit();
    loginManager = new LoginManager(getApplication());
    ((Appx) application).getmTestComponent().Inject(this);
  }

  /**
   * Parses a paper from the given JSON instead of from preferences; null or empty input yields an
   * empty TestPaperModel, never null.
   */
  public TestPaperModel getTestPaper(String json) {
    type = new TypeToken<TestPaperModel>() {
    }.getType();
    TestPaperModel testPaperModel = new Gson().fromJson(json, type);
    if (testPaperModel == null) {
      testPaperModel = new TestPaperModel();
    }
    return testPaperModel;
  }

  /**
   * Reads SHOW_RESULT, defaulting to 1 when the key has never been written.
   */
  public int getTestMode() {
    return sharedpreferences.getInt("SHOW_RESULT", 1);
  }

  /**
   * Delegates to the injected repository using the logged-in user and the selected test's id.
   */
  public LiveData<TestAttemptServerResponseModel> getResult() {
    return repository.getResult(loginManager.getuserid(), getSelectedTestTitle().getId());
  }

  /**
   * First step of a fresh attempt: loads the section list for the selected test, stores it under
   * TEST_SECTION_LIST, then chains to fetchTestQuestions. The test id is parsed with
   * Integer.parseInt, so a non-numeric id throws before any request is made.
   */
  public void fetchTestSection(TestTermsListener termsListener) {
    TestTitleModel testTitleModel = getSelectedTestTitle();
    Timber.e(testTitleModel.toString());
    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.getTestSection(loginManager.gettoken(),
          loginManager.getuserid(), Integer.parseInt(testTitleModel.getId()))
          .enqueue(new Callback<TestSectionResponseModel>() {
            @Override
            public void onResponse(Call<TestSectionResponseModel> call, Response<TestSectionResponseModel> response) {
              // isSuccessful already means a 2xx code, so the extra check does not change the
              // outcome; any other status ends here with no listener callback.
              if (response.isSuccessful() && response.code() < 300) {
                if (response.body() != null)
                  Timber.e("Number of Sections :" + response.body().getData().size());
                // The raw server sections must be stored before the questions are fetched, because
                // setTestPaper builds its section skeleton from this key.
                editor.putString("TEST_SECTION_LIST", new Gson().toJson(response.body().getData()));
                editor.commit();
                fetchTestQuestions(termsListener);
              }
            }

            @Override
            public void onFailure(Call<TestSectionResponseModel> call, Throwable t) {
              Timber.e("fetchTestSection Failure : " + t.toString());
              // On a transport failure the screen switches to its no-connection layout and a
              // server-error toast is shown.
              if(termsListener != null) termsListener.setLayoutForNoConnection();
              Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
          });
    } else {
      Timber.e("fetchTestSection No Network");
      if(termsListener!=null) termsListener.setLayoutForNoConnection();
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same request and storage as fetchTestSection, but it continues into fetchTestAttempt, which
   * rebuilds state from a saved paper instead of downloading questions.
   */
  public void fetchTestSectionResume(TestTermsListener termsListener) {
    TestTitleModel testTitleModel = getSelectedTestTitle();
    Timber.e(testTitleModel.toString());
    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.getTestSection(loginManager.gettoken(),
          loginManager.getuserid(), Integer.parseInt(testTitleModel.getId()))
          .enqueue(new Callback<TestSectionResponseModel>() {
            @Override
            public void onResponse(Call<TestSectionResponseModel> call, Response<TestSectionResponseModel> response) {
              if (response.isSuccessful() && response.code() < 300) {
                if (response.body() != null)
                  Timber.e("Number of Sections :" + response.body().getData().size());
                editor.putString("TEST_SECTION_LIST", new Gson().toJson(response.body().getData()));
                editor.commit();
                // The fresh section list has just been written, so fetchTestAttempt re-derives
                // per-section totals against it.
                fetchTestAttempt(termsListener);
              }
            }

            @Override
            public void onFailure(Call<TestSectionResponseModel> call, Throwable t) {
              Timber.e("fetchTestSection Failure : " + t.toString());
              if(termsListener != null) termsListener.setLayoutForNoConnection();
              Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
          });
    } else {
      Timber.e("fetchTestSection No Network");
      if(termsListener!=null) termsListener.setLayoutForNoConnection();
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Downloads the main-language questions (data) and translated questions (data2) for the selected
   * test and series; both ids must parse as integers.
   */
  public void fetchTestQuestions(TestTermsListener termsListener) {
    TestTitleModel testTitleModel = getSelectedTestTitle();

    Timber.e(testTitleModel.toString());
    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.getTestQuestions(loginManager.gettoken(),
          loginManager.getuserid(), Integer.parseInt(testTitleModel.getId()), Integer.parseInt(testTitleModel.getTestSeriesId()))
          .enqueue(new Callback<TestQuestionResponseModel>() {
            @Override
            public void onResponse(Call<TestQuestionResponseModel> call, Response<TestQuestionResponseModel> response) {
              if (response.isSuccessful() && response.code() < 300) {
                if (response.body() != null)
                  Timber.e("Number of Questions :" + response.body().getData().size());
                // The paper is built only when a listener is present, because setTestPaper calls
                // setTranslateVisibility on it without a null check.
                if (termsListener != null)
                  setTestPaper(response.body().getData(), response.body().getData2(), termsListener);
              }
            }

            @Override
            public void onFailure(Call<TestQuestionResponseModel> call, Throwable t) {
              Timber.e("fetchTestQuestions Failure : " + t.toString());
              if(termsListener != null) termsListener.setLayoutForNoConnection();
              Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
          });
    } else {
      Timber.e("fetchTestQuestions No Network");
      if(termsListener!=null) termsListener.setLayoutForNoConnection();
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Restores an attempt from the copy saved in TEST_PAPER_LIST instead of downloading it. The
   * whole body, including the purely local work, runs only when the network is available.
   */
  public void fetchTestAttempt(TestTermsListener termsListener) {
    Timber.e(getSelectedTestTitle().toString());

    if (AppUtil.isNetworkAvailable(getApplication())) {
      // A paper for the selected test id must already be saved; getCurrentTestPaper returns null
      // otherwise, and its section list is read directly.
      TestPaperModel testPaperModel = getCurrentTestPaper();
      int totalE=0,totalH=0;
      // Only sections whose main and translation lists are both non-null are counted. For example,
      // sections with 10/10 and 5/0 give totalE 15 and totalH 10, so translation is hidden; a
      // paper with no counted sections gives 0 == 0 and shows it.
      for(TestSectionModel sectionModel:testPaperModel.getTestSectionModelArrayList()){
        if(sectionModel.getTestQuestionModelArrayList()!=null && sectionModel.getTranslationQuestionModelArrayList()!=null){
          totalE += sectionModel.getTestQuestionModelArrayList().size();
          totalH += sectionModel.getTranslationQuestionModelArrayList().size();
        }
      }

      // termsListener must be non-null here, unlike the guarded calls further down.
      if(totalE==totalH)
        termsListener.setTranslateVisibility(true);
      else
        termsListener.setTranslateVisibility(false);

       // The saved paper becomes the live TEST_PAPER, so every later getter works on the resumed
       // answers, states and remaining time.
       editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
      editor.commit();

      type = new TypeToken<List<TestSectionServerModel>>() {}.getType();
      List<TestSectionServerModel> testSectionServerModelList = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

      if (testSectionServerModelList == null) {
        testSectionServerModelList = new ArrayList<>();
      }

      // Sets each section's total to its main question count and resets its cursor to 1. A resumed
      // attempt therefore keeps its answers but reopens every section at its first question.
      for (TestSectionServerModel testSectionServerModel : testSectionServerModelList) {
        for (TestSectionModel sectionModel : testPaperModel.getTestSectionModelArrayList()) {
          if (testSectionServerModel.getSectionId().equals(sectionModel.getSectionId())) {
            testSectionServerModel.setTotalQuestion(sectionModel.getTestQuestionModelArrayList().size());
            testSectionServerModel.setCurrentQuestion(1);
          }
        }
      }

      editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSectionServerModelList));
      editor.commit();

      if (termsListener != null) {
        termsListener.onSuccess();
        // The timer resumes from the stored timeRemaining rather than the test's full duration.
        termsListener.setTimer(String.valueOf(testPaperModel.getTimeRemaining()));
      }

    } else {
      Timber.e("fetchTestQuestions No Network");
      if(termsListener!=null) termsListener.setLayoutForNoConnection();
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Fetches the leaderboard for testId, caches it under TOP_SCORERS_LIST and hands the list to the
   * listener; a non-numeric testId throws at parseInt.
   */
  public void fetchTopScorers(String testId, TopScorerListener topScorerListener) {
    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.getTopScorers(loginManager.gettoken(),
          loginManager.getuserid(),
          Integer.parseInt(testId))
          .enqueue(new Callback<TopScorersResponseModel>() {
            @Override
            public void onResponse(Call<TopScorersResponseModel> call, Response<TopScorersResponseModel> response) {
              if (response.isSuccessful() && response.code() < 300) {
                if (response.body() != null) {
                  Timber.e("Number of Top Scorers :" + response.body().getData().size());
                  // The cache and the listener are updated only when the body is non-null; other
                  // responses leave both untouched.
                  editor.putString("TOP_SCORERS_LIST", new Gson().toJson(response.body().getData()));
                  editor.commit();

                  if (topScorerListener != null)
                    topScorerListener.setList(response.body().getData());
                }
              }
            }

            @Override
            public void onFailure(Call<TopScorersResponseModel> call, Throwable t) {
              Timber.e("fetchTopScorers Failure : " + t.toString());
              // A transport failure gives the listener an empty list, while the offline branch
              // below shows only a toast and never calls the listener.
              if (topScorerListener != null)
                topScorerListener.setEmptyList();
            }
          });
    } else {
      Timber.e("fetchMyTestSeries No Network");
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Builds the live paper: questions are sorted, grouped under the stored sections, numbered from
   * 1 per section, and paired with their translations. It then persists the paper, resets section
   * cursors, notifies the listener, and starts the attempt.
   */
  public void setTestPaper(List<QuestionResponseModel> sectionWiseQuestionList, List<QuestionResponseModel> translationQuestionList, TestTermsListener termsListener) {

    // Ids are compared as numbers, so "9" sorts before "10"; any id that is not a valid long makes
    // parseLong throw.
    Collections.sort(sectionWiseQuestionList, new Comparator<QuestionResponseModel>() {
      @Override
      public int compare(QuestionResponseModel lhs, QuestionResponseModel rhs) {
        long lid = Long.parseLong(lhs.getId());
        long rid = Long.parseLong(rhs.getId());
        return Long.compare(lid, rid);
      }
    });

    TestTitleModel testTitleModel = getSelectedTestTitle();
    ArrayList<TestSectionModel> testSectionModels = new ArrayList<>();
    List<TestSectionServerModel> testSectionServerModelList = getSectionList();

    // Sections appear in the order of TEST_SECTION_LIST, and each starts with empty main and
    // translation question lists.
    for (TestSectionServerModel testSectionServerModel : testSectionServerModelList) {
      TestSectionModel testSectionModel = new TestSectionModel(testSectionServerModel.getSectionId(), testSectionServerModel.getSectionTitle(), testSectionServerModel.getSectionImageLink(), new ArrayList<>(), new ArrayList<>());
      testSectionModels.add(testSectionModel);
    }

    // Each question takes the next number in its section. With sorted ids 4 and 7 in section A and
    // 5 in section B, A gets 1 and 2, and B gets 1.
    for (QuestionResponseModel questionResponseModel : sectionWiseQuestionList) {
      ArrayList<TestOptionModel> testOptionModelArrayList = getTestOptionList(questionResponseModel);
      for (TestSectionModel testSectionModel : testSectionModels) {
        // A question whose section id matches no stored section is not added anywhere.
        if (testSectionModel.getSectionId().equals(questionResponseModel.getSectionId())) {
          int questionNumber = testSectionModel.getTestQuestionModelArrayList().size();
          TestQuestionModel testQuestionModel = new TestQuestionModel(questionNumber + 1, questionResponseModel, testOptionModelArrayList);
          testSectionModel.getTestQuestionModelArrayList().add(testQuestionModel);
        }
      }
    }

    // Translations are numbered in the order received, without the id sort, so position n pairs
    // with main question n only if the server sends them in matching order.
    if (translationQuestionList != null && translationQuestionList.size() > 0) {
      for (QuestionResponseModel questionResponseModel : translationQuestionList) {
        ArrayList<TestOptionModel> testOptionModelArrayList = getTestOptionList(questionResponseModel);
        for (TestSectionModel testSectionModel : testSectionModels) {
          if (testSectionModel.getSectionId().equals(questionResponseModel.getSectionId())) {
            int questionNumber = testSectionModel.getTranslationQuestionModelArrayList().size();
            TestQuestionModel testQuestionModel = new TestQuestionModel(questionNumber + 1, questionResponseModel, testOptionModelArrayList);
            testSectionModel.getTranslationQuestionModelArrayList().add(testQuestionModel);
          }
        }
      }
    }

    // Compares whole-list sizes across all sections: 20 main and 20 translated questions enables
    // the translate toggle; a null or shorter list hides it.
    if (translationQuestionList != null && translationQuestionList.size() == sectionWiseQuestionList.size()) {
      termsListener.setTranslateVisibility(true);
    } else {
      termsListener.setTranslateVisibility(false);
    }

    // The paper is written both as the live TEST_PAPER and into TEST_PAPER_LIST, so a later resume
    // via getCurrentTestPaper can find it by id.
    TestPaperModel testPaperModel = new TestPaperModel(testTitleModel, testSectionModels);
    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
    saveTestPaper(testPaperModel);

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    List<TestSectionServerModel> testSectionServerList = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);


    if (testSectionServerList == null) {
      testSectionServerList = new ArrayList<>();
    }

    // Each stored section gets its built question count as total and its cursor set to 1;
    // navigation later bounds the cursor by this total.
    for (TestSectionServerModel testSectionServerModel : testSectionServerList) {
      for (TestSectionModel sectionModel : testPaperModel.getTestSectionModelArrayList()) {
        if (testSectionServerModel.getSectionId().equals(sectionModel.getSectionId())) {
          testSectionServerModel.setTotalQuestion(sectionModel.getTestQuestionModelArrayList().size());
          testSectionServerModel.setCurrentQuestion(1);
        }
      }
    }

    editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSectionServerList));
    editor.commit();

    if (termsListener != null) {
      termsListener.onSuccess();
    }

    longLog(testPaperModel.toString());
    // Runs after the paper is saved, because startTestAttempt reads the paper back from
    // preferences.
    startTestAttempt();
  }

  /**
   * Returns the stored per-section cursor list, or an empty list when nothing is stored; the
   * listener argument is not read.
   */
  public List<TestSectionServerModel> getSections(TestQuestionListener testQuestionListener) {
    List<TestSectionServerModel> testSections;

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

    if (testSections == null) {
      testSections = new ArrayList<>();
    }

    return testSections;
  }

  /**
   * Finds the section in the live paper and shows the question with that number; when no number
   * matches, setView is never called. The section must exist, since the result of getTestSection
   * is iterated directly.
   */
  public void getQuestion(String sectionId, int questionNumber, TestQuestionListener testQuestionListener) {
    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == questionNumber) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Shows the question at the stored cursor of the given section; the cursor is re-read from
   * preferences on each loop pass.
   */
  public void getCurrentQuestion(String sectionId, TestQuestionListener testQuestionListener) {
    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Same as the overload above, but the section comes from CURRENT_TEST_SECTION_ID.
   */
  public void getCurrentQuestion(TestQuestionListener testQuestionListener) {
    String sectionId = getCurrentTestSectionId();
    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Shows the question whose number equals the section's stored total, i.e. its final question.
   */
  public void getSectionLastQuestion(TestQuestionListener testQuestionListener) {
    String sectionId = getCurrentTestSectionId();
    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == getSectionLastQuestionNumber(sectionId)) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Moves the current section's cursor back by one. When the step would reach 0,
   * updateCurrentQuestionPrevious hands control to the listener and nothing is shown here.
   */
  public void getPreviousQuestion(TestQuestionListener testQuestionListener) {
    String sectionId = getCurrentTestSectionId();
    int currentQuestion = getCurrentQuestionNumber(sectionId);

    Timber.e("Curent Question : " + currentQuestion);

    // A return of 0 means the cursor moved inside the section, so the new cursor is read back and
    // its question displayed.
    if (updateCurrentQuestionPrevious(sectionId, (currentQuestion - 1), testQuestionListener) == 0) {
      TestSectionModel testSection = getTestSection(sectionId);
      Timber.e("Section ID : " + sectionId + " Current Question : " + getCurrentQuestionNumber(sectionId));
      for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
        if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
          testQuestionListener.setView(testQuestion);
        }
      }
    }
  }

  /**
   * Moves the current section's cursor forward by one; stepping past the last question lets
   * updateCurrentQuestion pick the section-change behaviour instead of showing a question.
   */
  public void getNextQuestion(TestQuestionListener testQuestionListener) {
    String sectionId = getCurrentTestSectionId();
    int currentQuestion = getCurrentQuestionNumber(sectionId);

    Timber.e("Current Question : " + currentQuestion);
    if (updateCurrentQuestion(sectionId, (currentQuestion + 1), testQuestionListener) == 0) {
      TestSectionModel testSection = getTestSection(sectionId);
      Timber.e("Section ID : " + sectionId + " Current Question : " + getCurrentQuestionNumber(sectionId));
      for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
        if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
          testQuestionListener.setView(testQuestion);
        }
      }
    }
  }

  /**
   * Percentage of questions in the section whose state is anything other than 1. States 2 and 3
   * both count as completed.
   */
  public float getSectionProgress(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    int totalQuestion = 0;
    int completedQuestion = 0;
    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        totalQuestion = testSectionModel.getTestQuestionModelArrayList().size();
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
          if (testQuestionModel.getState() != 1) {
            completedQuestion++;
          }
        }
      }
    }

    // Integer division happens before the cast, so 1 of 3 gives 33.0, not 33.33. A section with no
    // questions, or an unknown id, returns 1.0.
    if (totalQuestion > 0)
      return (float) (completedQuestion * 100 / totalQuestion);
    else
      return 1.0f;
  }

  /**
   * Uses the overload that silently ignores out-of-range targets, so at the last question the
   * cursor stays put and the same question is shown again.
   */
  public void getNextQuestion(String sectionId, TestQuestionListener testQuestionListener) {
    updateCurrentQuestion(sectionId, (getCurrentQuestionNumber(sectionId) + 1));

    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Stepping back from question 1 asks for 0, which updateCurrentQuestion ignores, so question 1
   * is redisplayed.
   */
  public void getPreviousQuestion(String sectionId, TestQuestionListener testQuestionListener) {
    updateCurrentQuestion(sectionId, (getCurrentQuestionNumber(sectionId) - 1));

    TestSectionModel testSection = getTestSection(sectionId);

    for (TestQuestionModel testQuestion : testSection.getTestQuestionModelArrayList()) {
      if (testQuestion.getQuestionNumber() == getCurrentQuestionNumber(sectionId)) {
        testQuestionListener.setView(testQuestion);
      }
    }
  }

  /**
   * Returns the stored total for the section, which is also its last question number; -1 when the
   * id is not in TEST_SECTION_LIST.
   */
  public int getSectionLastQuestionNumber(String sectionId) {
    List<TestSectionServerModel> testSections;

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

    if (testSections == null) {
      testSections = new ArrayList<>();
    }

    for (TestSectionServerModel testSection : testSections) {
      if (sectionId.equals(testSection.getSectionId())) {
        return testSection.getTotalQuestion();
      }
    }
    return -1;
  }

  /**
   * Returns the section's 1-based cursor, or -1 when the id is not stored.
   */
  public int getCurrentQuestionNumber(String sectionId) {
    List<TestSectionServerModel> testSections;

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

    if (testSections == null) {
      testSections = new ArrayList<>();
    }

    for (TestSectionServerModel testSection : testSections) {
      if (sectionId.equals(testSection.getSectionId())) {
        return testSection.getCurrentQuestion();
      }
    }
    return -1;
  }

  /**
   * Writes the cursor without any range check, unlike updateCurrentQuestion.
   */
  public void setCurrentQuestionNumber(String sectionId, int questionNumber) {
    List<TestSectionServerModel> testSections;

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

    if (testSections == null) {
      testSections = new ArrayList<>();
    }

    for (TestSectionServerModel testSection : testSections) {
      if (sectionId.equals(testSection.getSectionId())) {
        testSection.setCurrentQuestion(questionNumber);
      }
    }

    editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSections));
    editor.commit();
  }

  /**
   * Moves the cursor only when the target is between 1 and the section's total. For a section of
   * 10, 0 and 11 are ignored, while 5 is stored.
   */
  public void updateCurrentQuestion(String sectionId, int currentQuestion) {

    if (currentQuestion > 0) {

      List<TestSectionServerModel> testSections;

      type = new TypeToken<List<TestSectionServerModel>>() {
      }.getType();
      testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

      if (testSections == null) {
        testSections = new ArrayList<>();
      }

      for (TestSectionServerModel testSection : testSections) {
        // Out-of-range targets still reach the commit below, which rewrites the list unchanged.
        if (sectionId.equals(testSection.getSectionId()) && currentQuestion <= testSection.getTotalQuestion()) {
          testSection.setCurrentQuestion(currentQuestion);
        }
      }

      editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSections));
      editor.commit();
    }
  }

  /**
   * Linear search of the live paper; null when no section has that id.
   */
  public TestSectionModel getTestSection(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (sectionId.equals(testSectionModel.getSectionId())) {
        return testSectionModel;
      }
    }
    return null;
  }

  public List<TestSectionModel> getTestSections() {
    TestPaperModel testPaperModel = getTestPaper();
    return testPaperModel.getTestSectionModelArrayList();
  }

  /**
   * Each call parses TEST_PAPER anew, so two calls return independent objects; when nothing is
   * stored an empty TestPaperModel is returned.
   */
  public TestPaperModel getTestPaper() {
    type = new TypeToken<TestPaperModel>() {
    }.getType();
    TestPaperModel testPaperModel = new Gson().fromJson(sharedpreferences.getString("TEST_PAPER", ""), type);
    if (testPaperModel == null) {
      testPaperModel = new TestPaperModel();
    }
    return testPaperModel;
  }

  /**
   * Toggles one option of a question in the current section and recomputes the question's state: 2
   * once an option is selected, 1 when none remain selected. Other states are left as they are
   * unless one of those two cases applies.
   */
  public void updateOptionState(int questionNumber, int optionNumber, boolean isSelected) {
    String sectionId = getCurrentTestSectionId();
    TestPaperModel testPaperModel = getTestPaper();
    boolean answered = isSelected;
    boolean isUpdated = false;

    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
          if (testQuestionModel.getQuestionNumber() == questionNumber) {
            for (TestOptionModel testOptionModel : testQuestionModel.getTestOptionModelArrayList()) {

              // For question type "1" every option is cleared before the match check, so at most
              // the chosen option stays selected, and the else branch below can never find another
              // selection.
              if (testQuestionModel.getQuestionType().equals("1")) {
                testOptionModel.setSelected(false);
              }

              if (testOptionModel.getOptionNumber() == optionNumber) {
                testOptionModel.setSelected(isSelected);
                // Deselecting does not set state here; the answered check after the loop decides
                // whether the question drops back to 1.
                if (isSelected) {
                  testQuestionModel.setState(2);
                }
              } else {
                if (testOptionModel.isSelected()) {
                  answered = true;
                }
              }

              // Set only when the question has at least one option; it ends both outer loops once
              // the matching question is handled.
              isUpdated = true;
            }

            // answered starts as isSelected and becomes true when any other option is still
            // selected; state 1 is written only after every option has been seen.
            if (!answered) {
              testQuestionModel.setState(1);
            }
          }
          if (isUpdated) {
            break;
          }
        }
      }
      if (isUpdated) {
        break;
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Searches only the main-language questions, section by section; the labelled break stops at the
   * first id match, and with no match setView is never called.
   */
  public void getQuestionById(String questionId, TestQuestionListener testQuestionListener) {
    outer:
    for (TestSectionModel testSectionModel : getTestPaper().getTestSectionModelArrayList()) {
      for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
        if (testQuestionModel.getQuestionId().equals(questionId)) {
          testQuestionListener.setView(testQuestionModel);
          break outer;
        }
      }
    }
  }

  /**
   * Deselects every option of the numbered question in the current section, returns state 2 to 1
   * while leaving other states, and redisplays the question.
   */
  public void clearQuestionResponse(int questionNumber, TestQuestionListener testQuestionListener) {
    String sectionId = getCurrentTestSectionId();
    TestPaperModel testPaperModel = getTestPaper();
    boolean isUpdated = false;

    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {

          if (testQuestionModel.getQuestionNumber() == questionNumber) {
            for (TestOptionModel testOptionModel : testQuestionModel.getTestOptionModelArrayList()) {
              testOptionModel.setSelected(false);
            }

            if (testQuestionModel.getState() == 2) {
              testQuestionModel.setState(1);
            }
            testQuestionListener.setView(testQuestionModel);
            isUpdated = true;
          }
          if (isUpdated) {
            break;
          }
        }
      }
      if (isUpdated) {
        break;
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Sets the state of the numbered question in the current section, with one exception guarded
   * below.
   */
  public void updateQuestionState(int questionNumber, int newState) {
    String sectionId = getCurrentTestSectionId();
    TestPaperModel testPaperModel = getTestPaper();

    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
          if (testQuestionModel.getQuestionNumber() == questionNumber) {

            // A question already in state 3 is not moved to 2: the break leaves the question loop
            // before setState. Any other new state, or any other current state, is written.
            if (testQuestionModel.getState() == 3) {
              if (newState == 2) {
                break;
              }
            }
            testQuestionModel.setState(newState);
          }
        }
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Replaces the stored time for the question rather than adding to it, so the caller passes a
   * running total.
   */
  public void updateQuestionTimeConsumed(int questionNumber, int timeConsumed) {
    String sectionId = getCurrentTestSectionId();
    TestPaperModel testPaperModel = getTestPaper();

    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
          if (testQuestionModel.getQuestionNumber() == questionNumber) {
            testQuestionModel.setTimeConsumed(timeConsumed);
          }
        }
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();

  }

  /**
   * Stored under its own key and read by isSectionWiseUnrestrictedPaper; navigation treats an
   * unrestricted section-wise paper like a free paper when leaving a section.
   */
  public void setSectionWiseUnrestrictedTimer(boolean isSectionWiseTimer) {
    editor.putBoolean("IS_SECTION_WISE_PAPER_UNRESTRICTED", isSectionWiseTimer);
    editor.commit();
  }

  public boolean isSectionWiseUnrestrictedPaper() {
    return sharedpreferences.getBoolean("IS_SECTION_WISE_PAPER_UNRESTRICTED", false);
  }

  /**
   * Stored flag that selects the section-wise branches in updateCurrentQuestion and
   * updateCurrentQuestionPrevious; it defaults to false.
   */
  public void setSectionWiseTimer(boolean isSectionWiseTimer) {
    editor.putBoolean("IS_SECTION_WISE_PAPER", isSectionWiseTimer);
    editor.commit();
  }

  public boolean isSectionWisePaper() {
    return sharedpreferences.getBoolean("IS_SECTION_WISE_PAPER", false);
  }

  /**
   * Acts only on a question in state 3: it becomes 2 if any option is still selected, otherwise 1.
   */
  public void unMarkQuestionState(int questionNumber) {
    String sectionId = getCurrentTestSectionId();
    TestPaperModel testPaperModel = getTestPaper();

    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      if (testSectionModel.getSectionId().equals(sectionId)) {
        for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
          if (testQuestionModel.getQuestionNumber() == questionNumber && testQuestionModel.getState() == 3) {
            testQuestionModel.setState(1);

            for (TestOptionModel testOptionModel : testQuestionModel.getTestOptionModelArrayList()) {
              if (testOptionModel.isSelected()) {
                testQuestionModel.setState(2);
              }
            }
          }
        }
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Dumps every section, question and option of the given paper to the log, one separator per
   * item.
   */
  public void generateLogs(TestPaperModel testPaperModel) {
    for (TestSectionModel testSectionModel : testPaperModel.getTestSectionModelArrayList()) {
      Timber.e("--------------------------------------------");
      Timber.e("Section - " + testSectionModel.toString());
      Timber.e("");
      for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
        Timber.e("--------------------------------------------");
        Timber.e("Question - " + testQuestionModel.toString());
        Timber.e("");
        for (TestOptionModel testOptionModel : testQuestionModel.getTestOptionModelArrayList()) {
          Timber.e("--------------------------------------------");
          Timber.e("Option - " + testOptionModel.toString());
          Timber.e("");
        }
      }
    }
  }

  /**
   * Builds up to ten options in slot order; empty slots are skipped but each option keeps its slot
   * number. A question with slot 3 empty gives options numbered 1, 2, 4.
   */
  private ArrayList<TestOptionModel> getTestOptionList(QuestionResponseModel model) {
    ArrayList<TestOptionModel> options = new ArrayList<>();

    TestOptionModel optionValue1 = getOptionValue(1, model.getOption1(), model.getOptionImage1());
    if (optionValue1 != null) {
      options.add(optionValue1);
    }

    TestOptionModel optionValue2 = getOptionValue(2, model.getOption2(), model.getOptionImage2());
    if (optionValue2 != null) {
      options.add(optionValue2);
    }

    TestOptionModel optionValue3 = getOptionValue(3, model.getOption3(), model.getOptionImage3());
    if (optionValue3 != null) {
      options.add(optionValue3);
    }

    TestOptionModel optionValue4 = getOptionValue(4, model.getOption4(), model.getOptionImage4());
    if (optionValue4 != null) {
      options.add(optionValue4);
    }

    TestOptionModel optionValue5 = getOptionValue(5, model.getOption5(), model.getOptionImage5());
    if (optionValue5 != null) {
      options.add(optionValue5);
    }

    TestOptionModel optionValue6 = getOptionValue(6, model.getOption6(), model.getOptionImage6());
    if (optionValue6 != null) {
      options.add(optionValue6);
    }

    TestOptionModel optionValue7 = getOptionValue(7, model.getOption7(), model.getOptionImage7());
    if (optionValue7 != null) {
      options.add(optionValue7);
    }

    TestOptionModel optionValue8 = getOptionValue(8, model.getOption8(), model.getOptionImage8());
    if (optionValue8 != null) {
      options.add(optionValue8);
    }

    TestOptionModel optionValue9 = getOptionValue(9, model.getOption9(), model.getOptionImage9());
    if (optionValue9 != null) {
      options.add(optionValue9);
    }

    TestOptionModel optionValue10 = getOptionValue(10, model.getOption10(), model.getOptionImage10());
    if (optionValue10 != null) {
      options.add(optionValue10);
    }

    return options;
  }

  /**
   * Returns null if either the text or the image is null, or if both are empty; a slot with only
   * text or only an image becomes an unselected option.
   */
  private TestOptionModel getOptionValue(int optionNumber, String option, String optionImage) {
    if (option == null || optionImage == null) {
      return null;
    } else {
      if (option.equals("") && optionImage.equals("")) {
        return null;
      } else {
        return new TestOptionModel(optionNumber, option, optionImage, false);
      }
    }
  }

  /**
   * Splits the log into 4000-character chunks by recursion; a 9000-character string logs as 4000,
   * 4000 and 1000.
   */
  public static void longLog(String str) {
    if (str.length() > 4000) {
      Timber.e(str.substring(0, 4000));
      longLog(str.substring(4000));
    } else
      Timber.e(str);
  }

  /**
   * Reads the stored section list; when nothing is stored the null result is replaced by an empty
   * list.
   */
  private List<TestSectionServerModel> getSectionList() {
    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    List<TestSectionServerModel> testSectionServerModels = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", null), type);
    if (testSectionServerModels == null) {
      testSectionServerModels = new ArrayList<>();
    }
    return testSectionServerModels;
  }

  /**
   * Returns the test chosen for this attempt, or an empty TestTitleModel when none is stored; most
   * requests here take their test id from it.
   */
  public TestTitleModel getSelectedTestTitle() {
    type = new TypeToken<TestTitleModel>() {
    }.getType();
    TestTitleModel testTitleModel = new Gson().fromJson(sharedpreferences.getString("SELECTED_TEST_TITLE", null), type);
    if (testTitleModel == null) {
      testTitleModel = new TestTitleModel();
    }
    return testTitleModel;
  }

  /**
   * pos indexes the stored section list and must be within its bounds, or get throws.
   */
  public void setCurrentTestSectionId(int pos) {
    List<TestSectionServerModel> testSectionServerModelList = getSectionList();
    editor.putString("CURRENT_TEST_SECTION_ID", testSectionServerModelList.get(pos).getSectionId());
    editor.commit();
  }

  public void setCurrentTestSectionId(String sectionId) {
    editor.putString("CURRENT_TEST_SECTION_ID", sectionId);
    editor.commit();
  }

  /**
   * Returns "" when no section has been chosen, which matches no section id in the lookups that
   * use it.
   */
  public String getCurrentTestSectionId() {
    return sharedpreferences.getString("CURRENT_TEST_SECTION_ID", "");
  }

  public String getTestAttemptId() {
    return sharedpreferences.getString("TEST_ATTEMPT_ID", "");
  }

  /**
   * Wraps the live paper in the model that is serialized for the server.
   */
  public NewTestPaperModel getNewTestPaper() {
    TestPaperModel testPaperModel = getTestPaper();
    return new NewTestPaperModel(testPaperModel);
  }

  /**
   * Computes the test duration in seconds from the selected title's time string and saves the live
   * paper into TEST_PAPER_LIST.
   */
  public void startTestAttempt() {
    TestTitleModel testTitleModel = getSelectedTestTitle();
    Timber.e(testTitleModel.toString());

    int time = 0;
    // A time with '+' or ',' lists per-section minutes and only the first entry is used; a plain
    // value is taken whole. All forms must parse as integers.
    if (testTitleModel.getTime().contains("+")) {
      time = Integer.parseInt(getTimerValue(0, testTitleModel.getTime()));
    } else if (testTitleModel.getTime().contains(",")) {
      time = Integer.parseInt(getUnrestrictedTimerValue(0, testTitleModel.getTime()));
    } else {
      time = Integer.parseInt(testTitleModel.getTime());
    }
    // Minutes become seconds: "45" gives 2700, and "30+20" gives 30, then 1800.
    time *= 60;
    StartTestAttemptRequestModel startTestAttemptRequestModel = new StartTestAttemptRequestModel(testTitleModel.getId(), loginManager.getuserid(), String.valueOf(time), new Gson().toJson(getNewTestPaper()));
    saveTestPaper(getTestPaper());
  }

  /**
   * Records the listener's remaining time into the live paper and re-saves it in TEST_PAPER_LIST
   * so a resume restores the timer.
   */
  public void updateTestAttempt(TestQuestionListener testQuestionListener) {
    UpdateTestAttemptRequestModel updateTestAttemptRequestModel = new UpdateTestAttemptRequestModel(getTestAttemptId(), "", String.valueOf(testQuestionListener.getRemainingTime()));
    Timber.e("String.valueOf(testQuestionListener.getRemainingTime()) : " + String.valueOf(testQuestionListener.getRemainingTime()));

    setTestPaperTimeRemaining(testQuestionListener.getRemainingTime());
    saveTestPaper(getTestPaper());

    Timber.e(updateTestAttemptRequestModel.toString());
  }

  /**
   * Finishes the attempt: marks the paper completed, saves it, and submits it, holding a wait
   * dialog until the request settles.
   */
  public void endTestAttempt(TestQuestionListener testQuestionListener) {

    testQuestionListener.showPleaseWaitDialog();
    // Resets CHANGE_SOLUTION_LANGUAGE to false at the end of every attempt.
    editor.putBoolean("CHANGE_SOLUTION_LANGUAGE",false);
    editor.commit();

    TestTitleModel testTitleModel = getSelectedTestTitle();

    // Must run before the request body is built, because the body serializes the paper freshly
    // read from preferences and should carry the completed flag.
    setTestPaperCompleted();
    UpdateTestAttemptRequestModel updateTestAttemptRequestModel = new UpdateTestAttemptRequestModel(testTitleModel.getId(), new Gson().toJson(getNewTestPaper()), String.valueOf(testQuestionListener.getRemainingTime()));

    saveTestPaper(getTestPaper());

    if (AppUtil.isNetworkAvailable(getApplication())) {

      api.endTestAttempt(loginManager.gettoken(), loginManager.getuserid(), updateTestAttemptRequestModel)
              .enqueue(new Callback<TestAttemptServerResponseModel>() {
                @Override
                public void onResponse(Call<TestAttemptServerResponseModel> call, Response<TestAttemptServerResponseModel> response) {
                  Timber.e("End Test Attempt Updated Successfully ");
                  testQuestionListener.showEndDialog();
                }

                @Override
                public void onFailure(Call<TestAttemptServerResponseModel> call, Throwable t) {
                  Timber.e("endTestAttempt Failure : " + t.toString());
                  testQuestionListener.dismissPleaseWaitDialog();
                }
              });
    } else {
      // Offline, the paper is already marked completed and saved locally, but nothing is sent.
      testQuestionListener.dismissPleaseWaitDialog();
      Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
    Timber.e(updateTestAttemptRequestModel.toString());
  }

  // Returns 1 when the requested question lies past the current section's last question.
  public int updateCurrentQuestion(String sectionId, int currentQuestion, TestQuestionListener testQuestionListener) {

    // Stays 0 when the cursor moves or the target is below 1; becomes 1 when the target passes the
    // section's total.
    int switchSection = 0;

    if (currentQuestion > 0) {

      List<TestSectionServerModel> testSections;

      type = new TypeToken<List<TestSectionServerModel>>() {
      }.getType();
      testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

      if (testSections == null) {
        testSections = new ArrayList<>();
      }

      // For a section of 10 questions, a target of 10 is stored; 11 triggers the branch below and
      // the cursor stays where it was.
      for (TestSectionServerModel testSection : testSections) {
        if (sectionId.equals(testSection.getSectionId()) && currentQuestion <= testSection.getTotalQuestion()) {
          testSection.setCurrentQuestion(currentQuestion);
          switchSection = 0;
        } else if (sectionId.equals(testSection.getSectionId()) && currentQuestion > testSection.getTotalQuestion()) {

          // Branch order matters: a section-wise paper on its last section offers the test submit
          // button; any other restricted section-wise paper offers the section submit button; all
          // other papers move straight to the next section.
          if (isSectionWisePaper() && isLastSection()) {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.last_section), Toast.LENGTH_SHORT).show();
            testQuestionListener.restartQuestionTimer();
            testQuestionListener.setCenterTestSubmitVisibility(true);
          } else if (isSectionWisePaper() && !isSectionWiseUnrestrictedPaper()) {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.section_alert_1), Toast.LENGTH_SHORT).show();
            testQuestionListener.restartQuestionTimer();
            testQuestionListener.setCenterSectionSubmitVisibility(true);
          } else {
            testQuestionListener.moveToNextSection();
          }

          switchSection = 1;
        }
      }

      // Written back on every call, even when only the overflow branch ran and nothing changed.
      editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSections));
      editor.commit();
    }
    return switchSection;
  }

  /**
   * Backward counterpart of updateCurrentQuestion; returns 1 when the target is exactly 0. It has
   * no isLastSection case, and a restricted section-wise paper only shows the section submit
   * prompt.
   */
  public int updateCurrentQuestionPrevious(String sectionId, int currentQuestion, TestQuestionListener testQuestionListener) {
    Timber.e("currentQuestion : " + currentQuestion);
    int switchSection = 0;
    List<TestSectionServerModel> testSections;

    type = new TypeToken<List<TestSectionServerModel>>() {
    }.getType();
    testSections = new Gson().fromJson(sharedpreferences.getString("TEST_SECTION_LIST", ""), type);

    if (testSections == null) {
      testSections = new ArrayList<>();
    }

    for (TestSectionServerModel testSection : testSections) {
      // Any non-zero target, including a negative one, is stored without a bounds check.
      if (sectionId.equals(testSection.getSectionId()) && currentQuestion != 0) {
        testSection.setCurrentQuestion(currentQuestion);
        switchSection = 0;
      } else if (sectionId.equals(testSection.getSectionId()) && currentQuestion == 0) {

        if (isSectionWisePaper() && !isSectionWiseUnrestrictedPaper()) {
          Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.section_alert_1), Toast.LENGTH_SHORT).show();
          testQuestionListener.restartQuestionTimer();
          testQuestionListener.setCenterSectionSubmitVisibility(true);
        } else {
          testQuestionListener.moveToPreviousSection();
        }

        switchSection = 1;
      }
    }

    editor.putString("TEST_SECTION_LIST", new Gson().toJson(testSections));
    editor.commit();
    return switchSection;
  }

  /**
   * Sends a report for the question under the selected test; offline nothing is sent and no
   * message is shown.
   */
  public void reportQuestion(String questionId, String message) {
    ReportQuestionRequestModel requestModel = new ReportQuestionRequestModel(loginManager.getuserid(),
        getSelectedTestTitle().getId(),
        questionId,
        message);

    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.reportQuestion(loginManager.gettoken(),
          loginManager.getuserid(), requestModel)
          .enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
              // A non-2xx response shows the server-error toast and returns before the success
              // toast.
              if (!response.isSuccessful()) {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                return;
              }
              Toast.makeText(getApplication(),
                  getApplication().getResources().getString(R.string.report_submitted_successfully), Toast.LENGTH_SHORT).show();
              Timber.e("Report Submitted Successfully ");
            }

            @Override
            public void onFailure(Call<StatusResponseModel> call, Throwable t) {
              Timber.e("Report Submitted Failure : " + t.toString());
            }
          });
    }
  }

  /**
   * Picks the currentTab-th '+'-separated entry of a time string: for "30+20+10", tab 0 gives "30"
   * and tab 2 gives "10". Middle tabs use AppUtil.nthIndexOf to find the bounding separators.
   */
  public String getTimerValue(int currentTab, String time) {

    Timber.e("Position : " + currentTab + " time" + time);
    Timber.e("countChar(time, '+')  : " + AppUtil.countChar(time, '+'));
    // This log runs before any branch, so time must contain at least one '+'; otherwise
    // lastIndexOf returns -1 and substring throws.
    Timber.e("time.substring(time.lastIndexOf('+')); : " + time.substring(time.lastIndexOf('+')));

    String currentTime = "";

    // Tab 0 also needs a '+', because substring(0, -1) throws on a plain value.
    if (currentTab == 0) {
      currentTime = time.substring(0, time.indexOf('+'));
    } else if (AppUtil.countChar(time, '+') == currentTab) {
      currentTime = time.substring(time.lastIndexOf('+') + 1);
    } else {
      currentTime = time.substring(AppUtil.nthIndexOf(time, '+', currentTab) + 1, AppUtil.nthIndexOf(time, '+', currentTab + 1));
    }

    return currentTime;
  }

  /**
   * Same selection as getTimerValue with ',' as the separator: for "15,25", tab 0 gives "15" and
   * tab 1 gives "25".
   */
  public String getUnrestrictedTimerValue(int currentTab, String time) {

    Timber.e("Position : " + currentTab + " time" + time);
    Timber.e("countChar(time, ',')  : " + AppUtil.countChar(time, ','));

    String currentTime = "";

    if (currentTab == 0) {
      currentTime = time.substring(0, time.indexOf(','));
    } else if (AppUtil.countChar(time, ',') == currentTab) {

      currentTime = time.substring(time.lastIndexOf(',') + 1);
    } else {
      Timber.e("time : " + time + " position : " + currentTab);
      Timber.e("nthIndexOf(time,',',position) : " + AppUtil.nthIndexOf(time, ',', currentTab) + " nthIndexOf(time,',',position+1) : " + AppUtil.nthIndexOf(time, ',', currentTab + 1));
      currentTime = time.substring(AppUtil.nthIndexOf(time, ',', currentTab) + 1, AppUtil.nthIndexOf(time, ',', currentTab + 1));
    }

    return currentTime;
  }

  /**
   * The current section position is stored inside the live paper, not under a separate key.
   */
  public int getCurrentSectionPosition() {
    TestPaperModel testPaperModel = getTestPaper();
    return testPaperModel.getCurrentSectionPosition();
  }

  /**
   * Loads, updates and rewrites the whole TEST_PAPER to change the one position field.
   */
  public void setCurrentSectionPosition(int position) {
    TestPaperModel testPaperModel = getTestPaper();
    testPaperModel.setCurrentSectionPosition(position);
    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * The stored position must index an existing section; a position of -1 or one past the end makes
   * get throw.
   */
  public boolean isCurrentSectionPosition(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    TestSectionModel testSectionModel = testPaperModel.getTestSectionModelArrayList().get(testPaperModel.getCurrentSectionPosition());
    return sectionId.equals(testSectionModel.getSectionId());
  }

  /**
   * With 3 sections, position 2 is the last; an empty paper makes this true only when the position
   * is -1.
   */
  public boolean isLastSection() {
    TestPaperModel testPaperModel = getTestPaper();
    return testPaperModel.getCurrentSectionPosition() == testPaperModel.getTestSectionModelArrayList().size() - 1;
  }

  /**
   * Sums the per-question times of the section at the stored position; the same index bounds apply
   * as in isCurrentSectionPosition.
   */
  public int getSectionConsumedTime() {
    TestPaperModel testPaperModel = getTestPaper();
    TestSectionModel testSectionModel = testPaperModel.getTestSectionModelArrayList().get(testPaperModel.getCurrentSectionPosition());
    int result = 0;
    for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
      result += testQuestionModel.getTimeConsumed();
    }
    return result;
  }

  /**
   * The last section with a matching id is used, and the id must exist, because the chosen section
   * is read without a null check.
   */
  public int getSectionConsumedTimeById(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    TestSectionModel testSectionModel = null;

    for (TestSectionModel testSection : testPaperModel.getTestSectionModelArrayList()) {
      if (sectionId.equals(testSection.getSectionId())) {
        testSectionModel = testSection;
      }
    }

    int result = 0;
    for (TestQuestionModel testQuestionModel : testSectionModel.getTestQuestionModelArrayList()) {
      result += testQuestionModel.getTimeConsumed();
    }
    return result;
  }

  /**
   * Stores the index of the last matching section, or -1 when none matches.
   */
  public void setCurrentSectionPositionById(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    int position = -1;
    for (int i = 0; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      if (sectionId.equals(testPaperModel.getTestSectionModelArrayList().get(i).getSectionId())) {
        position = i;
      }
    }

    setCurrentSectionPosition(position);
  }

  /**
   * Flags every section with this id as completed, which getNextAvailableSectionPosition and
   * isCurrentTabDisabled then skip or disable.
   */
  public void setSectionCompletedStatus(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();

    for (int i = 0; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      if (sectionId.equals(testPaperModel.getTestSectionModelArrayList().get(i).getSectionId())) {
        testPaperModel.getTestSectionModelArrayList().get(i).setSectionCompleted(true);
      }
    }

    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Sets the paper's completed flag; endTestAttempt relies on this being written before it
   * serializes the paper.
   */
  public void setTestPaperCompleted() {
    TestPaperModel testPaperModel = getTestPaper();
    testPaperModel.setCompleted(true);
    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Persists the remaining time into TEST_PAPER only; updateTestAttempt then copies it into
   * TEST_PAPER_LIST.
   */
  public void setTestPaperTimeRemaining(int timeRemaining) {
    TestPaperModel testPaperModel = getTestPaper();
    testPaperModel.setTimeRemaining(timeRemaining);
    editor.putString("TEST_PAPER", new Gson().toJson(testPaperModel));
    editor.commit();
  }

  /**
   * Returns true for an unknown id, so a missing section is treated as completed.
   */
  public boolean getCompletedStatusBySectionId(String sectionId) {
    TestPaperModel testPaperModel = getTestPaper();
    for (int i = 0; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      if (sectionId.equals(testPaperModel.getTestSectionModelArrayList().get(i).getSectionId())) {
        return testPaperModel.getTestSectionModelArrayList().get(i).isSectionCompleted();
      }
    }
    return true;
  }

  /**
   * Returns the first uncompleted section after currentPosition: with sections 1 and 2 completed
   * and 3 open, from 0 it returns 3; with none open it returns currentPosition.
   */
  public int getNextAvailableSectionPosition(int currentPosition) {
    int i = 0;
    TestPaperModel testPaperModel = getTestPaper();

    for (i = currentPosition + 1; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      if (!testPaperModel.getTestSectionModelArrayList().get(i).isSectionCompleted()) {
        Timber.e("Unrestricted getNextAvailableSectionPosition currentPosition : " + currentPosition + " i : " + i);
        return i;
      }
    }

    return currentPosition;
  }

  public int getPreviousAvailableSectionPosition(int currentPosition) {
    int i = 0;
    TestPaperModel testPaperModel = getTestPaper();

    // Returns the nearest uncompleted section before currentPosition. With sections 0 and 2 open
    // and current 3, it returns 2. If there is none, currentPosition is returned unchanged.
    for (i = currentPosition - 1; i >= 0; i--) {
      if (!testPaperModel.getTestSectionModelArrayList().get(i).isSectionCompleted()) {
        Timber.e("Unrestricted getPreviousAvailableSectionPosition currentPosition : " + currentPosition + " i : " + i);
        return i;
      }
    }

    return currentPosition;
  }

  /**
   * Reports a section as disabled exactly when it is completed; currentPosition must be a valid
   * index.
   */
  public boolean isCurrentTabDisabled(int currentPosition) {
    TestPaperModel testPaperModel = getTestPaper();
    return testPaperModel.getTestSectionModelArrayList().get(currentPosition).isSectionCompleted();
  }

  /**
   * Returns the main-language question at the current cursor of the current section, or null when
   * no section matches.
   */
  public TestQuestionModel getOriginalQuestions() {
    Timber.e("getOriginalQuestions()");
    TestQuestionModel testQuestionModel = null;
    TestPaperModel testPaperModel = getTestPaper();

    for (int i = 0; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      Timber.e(i + ": " + testPaperModel.getTestSectionModelArrayList().get(i).getSectionId() + " " + testPaperModel.getTestSectionModelArrayList().get(i).getTestQuestionModelArrayList().size() + " " + testPaperModel.getTestSectionModelArrayList().get(i).getTranslationQuestionModelArrayList().size());
      Timber.e("getCurrentTestSectionId() : " + getCurrentTestSectionId() + " | getCurrentQuestionNumber(getCurrentTestSectionId()) " + getCurrentQuestionNumber(getCurrentTestSectionId()));

      if (getCurrentTestSectionId().equals(testPaperModel.getTestSectionModelArrayList().get(i).getSectionId())) {
        // Uses cursor minus 1 as a list index, which holds because setTestPaper numbers questions
        // 1..n in list order.
        testQuestionModel = testPaperModel.getTestSectionModelArrayList().get(i).getTestQuestionModelArrayList().get(getCurrentQuestionNumber(getCurrentTestSectionId()) - 1);
        break;
      }
    }

    return testQuestionModel;
  }

  /**
   * Returns the translated question at the current cursor, but only for a section whose
   * translation list is non-empty and the same size as its main list; otherwise null.
   */
  public TestQuestionModel getTranslatedQuestions() {
    Timber.e("getTranslatedQuestions()");
    TestQuestionModel testQuestionModel = null;
    TestPaperModel testPaperModel = getTestPaper();

    for (int i = 0; i < testPaperModel.getTestSectionModelArrayList().size(); i++) {
      Timber.e(i + ": " + testPaperModel.getTestSectionModelArrayList().get(i).getSectionId() + " " + testPaperModel.getTestSectionModelArrayList().get(i).getTestQuestionModelArrayList().size() + " " + testPaperModel.getTestSectionModelArrayList().get(i).getTranslationQuestionModelArrayList().size());
      Timber.e("getCurrentTestSectionId() : " + getCurrentTestSectionId() + " | getCurrentQuestionNumber(getCurrentTestSectionId()) " + getCurrentQuestionNumber(getCurrentTestSectionId()));

      if (testPaperModel.getTestSectionModelArrayList().get(i).getTranslationQuestionModelArrayList().size() != 0 && testPaperModel.getTestSectionModelArrayList().get(i).getTranslationQuestionModelArrayList().size() == testPaperModel.getTestSectionModelArrayList().get(i).getTestQuestionModelArrayList().size() && getCurrentTestSectionId().equals(testPaperModel.getTestSectionModelArrayList().get(i).getSectionId())) {
        testQuestionModel = testPaperModel.getTestSectionModelArrayList().get(i).getTranslationQuestionModelArrayList().get(getCurrentQuestionNumber(getCurrentTestSectionId()) - 1);
        break;
      }
    }

    return testQuestionModel;
  }

  /**
   * Requests the user's rank for the given score in the selected test and series; results reach
   * the listener only on a successful response with a body, and offline nothing happens.
   */
  public void getTestRank(TestOverviewListener testOverviewListener, double score) {
    final TestTitleModel testTitleModel = getSelectedTestTitle();

    if (AppUtil.isNetworkAvailable(getApplication())) {
      api.getTestRank(loginManager.gettoken(),
          Integer.parseInt(testTitleModel.getId()),
          loginManager.getuserid(),
          score,
          getSelectedTestTitle().getTestSeriesId())
          .enqueue(new Callback<RankResponse>() {
            @Override
            public void onResponse(Call<RankResponse> call, Response<RankResponse> response) {
              if (response.isSuccessful() && response.body() != null) {
                testOverviewListener.setRank(response.body().getData());
              }
            }

            @Override
            public void onFailure(Call<RankResponse> call, Throwable t) {
              Timber.e("getTestRank Failure : " + t.toString());
            }
          });
    }
  }

  /**
   * Reads every saved paper; an absent key yields an empty list.
   */
  public ArrayList<TestPaperModel> getTestPaperList() {
    type = new TypeToken<ArrayList<TestPaperModel>>() {
    }.getType();
    ArrayList<TestPaperModel> testPaperModels = new Gson().fromJson(sharedpreferences.getString("TEST_PAPER_LIST", null), type);
    if (testPaperModels == null) {
      testPaperModels = new ArrayList<>();
    }
    return testPaperModels;
  }

  /**
   * A saved paper with the same id is removed and the new one is appended, so re-saving moves it
   * to the end of the list.
   */
  public void saveTestPaper(TestPaperModel testPaperModel) {
    ArrayList<TestPaperModel> testPaperModels = getTestPaperList();
    TestPaperModel existingModel = null;

    for (TestPaperModel model : testPaperModels) {
      if (testPaperModel.getId().equals(model.getId())) {
        existingModel = model;
      }
    }

    if (existingModel != null) {
      testPaperModels.remove(existingModel);
    }

    testPaperModels.add(testPaperModel);

    editor.putString("TEST_PAPER_LIST", new Gson().toJson(testPaperModels));
    editor.commit();
  }

  /**
   * Picks the saved paper whose id equals the selected test's id; if several match, the last wins,
   * and null is returned when none match.
   */
  public TestPaperModel getCurrentTestPaper() {
    TestPaperModel existingModel = null;

    for (TestPaperModel model : getTestPaperList()) {
      if (getSelectedTestTitle().getId().equals(model.getId())) {
        existingModel = model;
      }
    }

    return existingModel;
  }

  /**
   * Same lookup as getCurrentTestPaper but keyed by the given testId.
   */
  public TestPaperModel getCurrentTestPaper(String testId) {
    TestPaperModel existingModel = null;

    for (TestPaperModel model : getTestPaperList()) {
      if (testId.equals(model.getId())) {
        existingModel = model;
      }
    }

    return existingModel;
  }
}
