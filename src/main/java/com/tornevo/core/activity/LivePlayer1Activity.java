/*
 * Plays a live stream in an embedded web player and, under it, shows either a live chat or a live
 * quiz, chosen by whether a positive quiz id arrives in the launch intent. The stream id from the
 * intent is the shared key for the YouTube embed address, for the Firebase presence entry, for the
 * chat feed and for the quiz calls. Chat lines come in through a view model's LiveData and go out
 * through FireBaseDatabaseManager, with one 30-second throttle shared by the inline send button
 * and the bottom comment dialog. Quiz data arrives through the LiveQuizListener callbacks,
 * setQuizLayout and hideQuizLayout, and fetchLiveQuiz receives this activity as its listener.
 * Answers are checked on the device against the question's answer field, and the running score
 * lives in LiveQuizViewModel.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.databinding.ActivityLivePlayer1Binding;
import com.tornevo.core.databinding.DialogCommentLayoutBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.LiveQuizListener;
import com.tornevo.core.model.LiveQuizQuestionModel;
import com.tornevo.core.model.LiveQuizResponseModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.LiveQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.tornevo.core.youtube.YTubePlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LivePlayer1Activity extends CustomAppCompatActivity implements LiveQuizListener {
    ActivityLivePlayer1Binding binding;
    /**
     * Stream id taken from the "url" extra, not a full address; onCreate appends it to the YouTube
     * embed path, and it is passed as the key to every Firebase and quiz call.
     */
    String url;
    String classid;
    List<LiveUserModel> liveUserModels;
    /**
     * Replaced in onCreate by the "chat_status" extra and passed unchanged to getLiveData.
     */
    String chatStatus = "";
    LoginManager loginManager;
    private YTubePlayerView youTubeView;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private LiveChatAdapter liveChatAdapter;
    private Dialog dialog;
    private DialogCommentLayoutBinding commentDialogBinding;
    /**
     * True when a comment may be sent. Both send paths clear it, and a delayed task sets it back
     * 30000 ms later, so one send from either path blocks the other.
     */
    private boolean isButtonEnabled = true;
    private LivePlayer1Activity activity;
    /**
     * Read from the "live_quiz_id" extra, which gives 0 when the extra is absent. Only a value
     * above 0 turns on the quiz panel and the re-fetch in onRestart.
     */
    private int liveQuizId;
    private LiveQuizViewModel liveQuizViewModel;
    /**
     * The question currently shown; checkAnswer reads its id and answer, so it must be set by
     * setQuizLayout before any option is tapped.
     */
    private LiveQuizQuestionModel liveQuizQuestionModel;
    /**
     * Set to false each time a question is drawn and to true on the first scored tap.
     */
    private boolean isAnswered;
    /**
     * options, optionsButton and optionsImage are parallel lists filled by getLiveQuiz in slot
     * order, so index i in each is option i+1. They stay empty when no quiz runs.
     */
    private List<TextView> options = new ArrayList<>();
    private List<LinearLayout> optionsButton = new ArrayList<>();
    private List<ImageView> optionsImage = new ArrayList<>();
    /**
     * refreshQuestionUI compares this instance by reference with each button's current background,
     * so a button repainted by a highlight fails the test and is reset.
     */
    private Drawable defaultDrawable;
    /**
     * Scratch values for the option loop in refreshQuestionUI, overwritten for every slot.
     */
    private String optionText = "";
    private String optionImage = "";
    /**
     * Delays the answer submission in checkAnswer.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the system refuse screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        activity = this;
        liveQuizViewModel = ViewModelProviders.of(this).get(LiveQuizViewModel.class);
        loginManager = new LoginManager(this);
        // Keeps the display awake while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityLivePlayer1Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        youTubeView = new YTubePlayerView(this);
        youTubeView.setInstanseOfActivity(this);
        setSupportActionBar(binding.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
        liveUserModels = new ArrayList<>();
        // The comment dialog and its binding are created once here and reused on every opening.
        // The transparent window background lets the layout's own shape show.
        dialog = new Dialog(this);
        commentDialogBinding = DialogCommentLayoutBinding.inflate(getLayoutInflater());
        dialog.setContentView(commentDialogBinding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Loads the stream by appending the id to the YouTube embed path.
        binding.youtubePlayerView.loadUrl("https://www.youtube.com/embed/" + url );
        String title = intent.getStringExtra("title");
        classid = intent.getStringExtra("classid");
        chatStatus = intent.getStringExtra("chat_status");
        liveQuizId = intent.getIntExtra("live_quiz_id", 0);
        Timber.e("Live Quiz Id : " + liveQuizId + " " + classid + " " + url);
        binding.titleTv.setText(title);
        // Registers this user as watching under the stream id. onPause and onDestroy remove the
        // same entry, and onResume sets it again.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(url, loginManager.getuserid());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        binding.chat.chatList.addItemDecoration(itemDecorator);
        binding.chat.chatList.setLayoutManager(linearLayoutManager);
        liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
        binding.chat.chatList.setAdapter(liveChatAdapter);

        // Starts the chat observer before the first scroll. After this, new lists reach the
        // adapter through UpdateData, not through liveUserModels.
        ObserveLiveCommentChange();
        liveChatAdapter.notifyDataSetChanged();
        binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
        binding.chat.overlayText.setOnClickListener(v -> {
            initCommentDialog();
        });
        // Undoes what initCommentDialog did: it brings back the inline input bar that the dialog
        // hid and scrolls to the newest line.
        dialog.setOnDismissListener(dialog -> {
            binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
            binding.chat.bottomLayout.setVisibility(View.VISIBLE);
        });
        // Inline send path. A blocked user gets the box cleared and a toast, blank text gets a
        // toast, and otherwise the shared throttle decides.
        binding.chat.send.setOnClickListener(v -> {
            if (videoRecordViewModel.isUserBlocked()) {
                binding.chat.commentBox.setText("");
                Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
            } else {
                LiveUserModel model;
                if (binding.chat.commentBox.getText().toString().trim().length() > 0) {
                    // Throttle example: a send at 0 s clears the flag. A tap at 10 s shows the
                    // wait toast. The flag returns at 30 s, so a tap at 31 s is sent.
                    if (isButtonEnabled) {
                        isButtonEnabled = false;
                        new Handler().postDelayed(() -> {
                            isButtonEnabled = true;
                        }, 30000);
                        // ServerValue.TIMESTAMP is a Firebase placeholder that the server replaces
                        // with its own time on write. The formatted local time is stored next to
                        // it for display.
                        model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), binding.chat.commentBox.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                        FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, url);
                        binding.chat.commentBox.setText("");
                        // Shows the list returned by getComments at once, without waiting for the
                        // observer to deliver.
                        liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
                        binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.please_wait_30_secs), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Must follow setSupportActionBar, because setDisplayMode calls getSupportActionBar and
        // replaces the back icon set above.
        setDisplayMode();

        // The quiz panel replaces the chat only when a positive quiz id was passed.
        if (liveQuizId > 0)
            getLiveQuiz();
    }

    /**
     * Each opening sizes the dialog to full width, pins it to the bottom, disables the inline box,
     * hides the inline bar and sets the send listener again, replacing the previous one. Blank
     * text keeps the dialog open and shows a toast.
     */
    private void initCommentDialog() {
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        binding.chat.commentBox.setEnabled(false);
        commentDialogBinding.dialogSend.setOnClickListener(v -> {
            String commentText = commentDialogBinding.dialogCommentBox.getText().toString().trim();
            if (AppUtil.isNullOrEmpty(commentText)) {
                Toast.makeText(this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog closes before the send. commentText was read earlier, so clearing the box
            // afterwards does not change what is sent.
            dialog.dismiss();
            binding.chat.bottomLayout.setVisibility(View.VISIBLE);
            chatSendOnClick(commentText);
            commentDialogBinding.dialogCommentBox.setText("");
        });

        binding.chat.bottomLayout.setVisibility(View.GONE);

        dialog.show();
    }

    private void openKeyboard(EditText editText) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Same checks as the inline send button, applied to text the dialog has already trimmed. It
     * leaves the inline box untouched and shares isButtonEnabled with it.
     */
    private void chatSendOnClick(String commentText) {
        LiveUserModel model;
        if (videoRecordViewModel.isUserBlocked()) {
            Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
        } else {
            if (commentText.length() > 0) {
                if (isButtonEnabled) {
                    isButtonEnabled = false;
                    new Handler().postDelayed(() -> {
                        isButtonEnabled = true;
                    }, 30000);
                    model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), commentText, videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                    FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, url);
                    liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
                    binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_wait_30_secs), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Loading an empty address into the web player stops the embedded stream while the
        // activity closes.
        binding.youtubePlayerView.loadUrl("");
    }

    /**
     * Restores the portrait layout: the player gets the fixed potrairtsize height, the toolbar,
     * title, chat list and input come back, and the screen is locked to portrait.
     */
    public void setPotrait() {
        binding.linearLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize);
        binding.linearLayout.requestLayout();
        getSupportActionBar().show();
        binding.titleTv.setVisibility(View.VISIBLE);
        binding.chat.chatList.setVisibility(View.VISIBLE);
        binding.chat.commentBox.setVisibility(View.VISIBLE);
        binding.chat.send.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Switches to full-screen landscape. The player takes the whole height and the chat and title
     * become INVISIBLE, so they keep their space. The try block absorbs the exception thrown when
     * there is no support action bar.
     */
    public void setLandscape() {
        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {

        }
        binding.titleTv.setVisibility(View.INVISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding.linearLayout.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        binding.linearLayout.requestLayout();
        binding.chat.chatList.setVisibility(View.INVISIBLE);
        binding.chat.commentBox.setVisibility(View.INVISIBLE);
        binding.chat.send.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        // Drops the presence entry before the superclass runs. onResume writes it again, so
        // presence follows the activity being in the foreground.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(url, loginManager.getuserid());
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(url, loginManager.getuserid());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the comment listener kept by FireBaseDatabaseManager. It then removes the
        // presence entry, which onPause has already removed once.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeCommentListener();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(url, loginManager.getuserid());
    }

    /**
     * The LiveData is observed with this activity as lifecycle owner, so lists arrive only while
     * it is started and observation ends on destroy. A null list is ignored. A non-empty one
     * scrolls smoothly to its last index; for example, 5 lines scroll to position 4.
     */
    void ObserveLiveCommentChange() {
        Timber.e("ObserveLiveCommentChange");
        youtubePlayerLiveViewModel.getLiveData(url, chatStatus, loginManager.getuserid()).observe(this, modelList -> {
            if (modelList != null) {
                Timber.e("ObserveLiveCommentChange Size : " + modelList.size());
                liveChatAdapter.UpdateData(modelList);
                if (modelList.size() > 0) {
                    binding.chat.chatList.smoothScrollToPosition(modelList.size() - 1);
                }
            }
        });
    }

    @Override
    public void logoutFromFacebook() {
        // With no current Facebook token there is nothing to revoke, so the method returns.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // Sends an asynchronous Graph API DELETE on the user's permissions. When it completes, the
        // Facebook SDK's local login is cleared whatever the response says.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow stops the player and finishes the activity, then still defers to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            binding.youtubePlayerView.loadUrl("");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the quiz status listener for this stream whenever the activity leaves the screen;
        // onRestart registers it again.
        liveQuizViewModel.removeQuizListener(url);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The listener is registered again here, in onRestart, not in onStart. The first
        // registration happens in getLiveQuiz during onCreate.
        if (liveQuizId > 0)
            liveQuizViewModel.fetchLiveQuiz(this, url);
    }

    /**
     * Applies one fixed light color scheme to the toolbar, title, chat area, player background and
     * comment box, and switches the back icon to its light version.
     */
    public void setDisplayMode() {
        binding.parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        binding.maintoolbar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleTv.setTextColor(getResources().getColor(R.color.black));
        binding.chat.liveChatText.setTextColor(getResources().getColor(R.color.black));
        binding.chat.simpleMarginView1.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        binding.chat.simpleMarginView2.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow_light);
        binding.youtubePlayerView.setBackgroundColor(getResources().getColor(R.color.dim_white));
        binding.bottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
        binding.chat.commentBox.setBackground(getResources().getDrawable(R.drawable.edittext_background));
        binding.chat.commentBox.setTextColor(getResources().getColor(R.color.black));
        binding.chat.commentBox.setHintTextColor(getResources().getColor(R.color.hint_grey));
    }

    private void getLiveQuiz() {
        // Hides the chat and shows the quiz panel before the fetch starts.
        binding.chat.chatLayout.setVisibility(View.GONE);
        binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
        liveQuizViewModel.fetchLiveQuiz(this, url);

        defaultDrawable = ContextCompat.getDrawable(Appx.getContext(), R.drawable.options_button_selector);

        // The three lists are filled in the order 1 to 5, so setOnClickListeners and the highlight
        // methods can turn a 1-based answer into an index by subtracting one.
        options.add(binding.liveQuiz.option1);
        options.add(binding.liveQuiz.option2);
        options.add(binding.liveQuiz.option3);
        options.add(binding.liveQuiz.option4);
        options.add(binding.liveQuiz.option5);

        optionsButton.add(binding.liveQuiz.option1Button);
        optionsButton.add(binding.liveQuiz.option2Button);
        optionsButton.add(binding.liveQuiz.option3Button);
        optionsButton.add(binding.liveQuiz.option4Button);
        optionsButton.add(binding.liveQuiz.option5Button);

        optionsImage.add(binding.liveQuiz.optionImage1);
        optionsImage.add(binding.liveQuiz.optionImage2);
        optionsImage.add(binding.liveQuiz.optionImage3);
        optionsImage.add(binding.liveQuiz.optionImage4);
        optionsImage.add(binding.liveQuiz.optionImage5);

        setOnClickListeners();
    }

    @Override
    public void setQuizLayout(LiveQuizResponseModel response) {

        // Resets the score when no quiz is recorded ("-1") or the quiz id changed. For example,
        // with "-1" stored, a response for quiz "7" resets to 0 and stores "7", and later
        // responses for "7" keep the count.
        if (liveQuizViewModel.getCurrentLiveQuizID().equals("-1") ||
                !liveQuizViewModel.getCurrentLiveQuizID().equals(response.getQuiz_id())
        )
            liveQuizViewModel.setRightAnswerCount(0);
        liveQuizViewModel.setCurrentLiveQuizID(response.getQuiz_id());
        // Status 2 means the quiz has ended: the result card is shown along with a toast. Any
        // other status draws the question carried in the response.
        if (response.getStatus() == 2) {
            setLiveQuizResult(response);
            Toast.makeText(activity, getResources().getString(R.string.live_quiz_ended), Toast.LENGTH_SHORT).show();
        } else {
            liveQuizQuestionModel = response.getLivequestion();
            Timber.e(response.toString());
            refreshQuestionUI(response.getLivequestion());

        }
    }

    @Override
    public void hideQuizLayout() {
        showAllViews(false);
    }

    /**
     * A null question shows the loading message and hides the question views. Otherwise the
     * question is drawn fresh, and any earlier answer to it is shown again.
     */
    void refreshQuestionUI(LiveQuizQuestionModel questionModel) {
        if (!AppUtil.isNull(questionModel)) {
            binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
            showAllViews(true);
            Timber.e(questionModel.toString());
            isAnswered = false;
            binding.liveQuiz.questionText.setText(questionModel.getQuestion());
            // For each of the five slots this resets colors if the button was highlighted, fills
            // slot i with option i+1, shows the image only for a non-empty URL and hides the whole
            // button when its text is null or empty.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                options.get(i).setClickable(true);
                if (optionsButton.get(i).getBackground() != defaultDrawable) {
                    optionsButton.get(i).setBackgroundResource(R.drawable.options_button_selector);
                    options.get(i).setTextColor(ContextCompat.getColor(activity, R.color.dark_blue));
                }

                switch (i) {
                    case 0:
                        optionText = questionModel.getOption_1();
                        optionImage = questionModel.getOption_image_1();
                        break;
                    case 1:
                        optionText = questionModel.getOption_2();
                        optionImage = questionModel.getOption_image_2();
                        break;
                    case 2:
                        optionText = questionModel.getOption_3();
                        optionImage = questionModel.getOption_image_3();
                        break;
                    case 3:
                        optionText = questionModel.getOption_4();
                        optionImage = questionModel.getOption_image_4();
                        break;
                    case 4:
                        optionText = questionModel.getOption_5();
                        optionImage = questionModel.getOption_image_5();
                        break;
                }

                options.get(i).setText(optionText);

                Glide.with(getApplicationContext())
                        .load(optionImage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(optionsImage.get(i));

                if (optionImage != null && !optionImage.isEmpty()) {
                    optionsImage.get(i).setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(optionImage)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(optionsImage.get(i));
                } else {
                    optionsImage.get(i).setVisibility(View.GONE);
                }

                if (optionText != null && !optionText.isEmpty()) {
                    optionsButton.get(i).setVisibility(View.VISIBLE);
                } else {
                    optionsButton.get(i).setVisibility(View.GONE);
                }

            }

            if (questionModel.getQuestion_image() != null && !questionModel.getQuestion_image().isEmpty()) {
                binding.liveQuiz.questionImage.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(questionModel.getQuestion_image())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.liveQuiz.questionImage);
            } else {
                binding.liveQuiz.questionImage.setVisibility(View.GONE);
            }

            binding.liveQuiz.message.setText(getResources().getString(R.string.thanks_for_your_response_please_wait_for_the_next_question));

            // This branch runs when the stored last answered question id equals this question's
            // id, for example when the same question is delivered again after onRestart. A
            // non-numeric answer makes parseInt throw NumberFormatException. Example: answer "3"
            // and stored choice 1 give a green index 2 and a red index 0.
            if (liveQuizViewModel.getLiveQuizLastQuestionId().equals(questionModel.getId())) {
                binding.liveQuiz.message.setVisibility(View.VISIBLE);
                if (liveQuizViewModel.getLiveQuizLastSelectedAnswer() > 0) {
                    int answer = Integer.parseInt(questionModel.getAnswer());
                    highlightCorrectAnswer(answer - 1);

                    if (answer != liveQuizViewModel.getLiveQuizLastSelectedAnswer())
                        highlightWrongAnswer(liveQuizViewModel.getLiveQuizLastSelectedAnswer() - 1);
                }
            } else binding.liveQuiz.message.setVisibility(View.GONE);
            binding.liveQuiz.chooseOption.setVisibility(View.VISIBLE);
        } else {
            binding.liveQuiz.chooseOption.setVisibility(View.GONE);
            binding.liveQuiz.message.setVisibility(View.VISIBLE);
            showAllViews(false);
            binding.liveQuiz.message.setText(getResources().getString(R.string.live_quiz_loading));
        }
    }

    private void setLiveQuizResult(LiveQuizResponseModel response) {
        binding.liveQuiz.liveQuizScrollView.setVisibility(View.GONE);
        binding.liveQuizResult.mainLayout.setVisibility(View.VISIBLE);
        // The midpoint uses integer division. With 5 questions mid is 2, so 2 right shows the
        // bad-score view and 3 right shows the good one. With 4 questions, 2 right is still bad.
        int mid = (int) (response.getTotal_question() / 2);

        if (liveQuizViewModel.getRightAnswerCount() <= mid) {
            binding.liveQuizResult.overviewImage.setImageResource(R.drawable.ic_quiz_complete_icon);
            binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(Appx.getContext(), R.color.red_500));
            binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.bad_score_overview));
        } else {
            binding.liveQuizResult.overviewImage.setImageResource(R.drawable.good_score);
            binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(Appx.getContext(), R.color.green_400));
            binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.good_score_overview));
        }
        // Shows the score as right over total, for example "3/5".
        binding.liveQuizResult.score.setText("" + liveQuizViewModel.getRightAnswerCount() + "/" + response.getTotal_question());
    }


    // -----------------  QUIZ

    private void checkAnswer(int numberedAnswer) {
        // Only the first tap on each question counts. The question id and the 1-based choice are
        // saved in the view model before anything else, so later taps on the same question fail
        // this test. Example: answer "2" and a tap on option 4 give a green index 1, a red index 3
        // and no submission.
        if (!liveQuizViewModel.getLiveQuizLastQuestionId().equals(liveQuizQuestionModel.getId())) {
            liveQuizViewModel.setLiveQuizLastQuestionId(liveQuizQuestionModel.getId());
            liveQuizViewModel.setLiveQuizLastSelectedAnswer(numberedAnswer);
            binding.liveQuiz.message.setVisibility(View.VISIBLE);
            if (isAnswered)
                return;
            isAnswered = true;

            int answer = Integer.parseInt(liveQuizQuestionModel.getAnswer());
            highlightCorrectAnswer(answer - 1);

            if (numberedAnswer != answer) {
                highlightWrongAnswer(numberedAnswer - 1);
            } else {
                // The score is kept in the view model and rises only on a correct tap. Only
                // correct answers are submitted, one second after the tap, under the id of the
                // question answered.
                liveQuizViewModel.setRightAnswerCount(liveQuizViewModel.getRightAnswerCount() + 1);
                String questionId = liveQuizQuestionModel.getId();
                // The question id is captured before the one-second delay, so a new question
                // arriving in that second does not change what is submitted.
                handler.postDelayed(() -> liveQuizViewModel.submitAnswer(activity, url, questionId), 1000);
            }
        }
    }

    /**
     * Takes a 0-based index. It paints the red background with white text, which refreshQuestionUI
     * undoes on the next question.
     */
    void highlightWrongAnswer(int number) {
        optionsButton.get(number).setBackgroundResource(R.drawable.red_button_normal);
        options.get(number).setTextColor(Color.WHITE);
    }

    /**
     * Takes a 0-based index and changes only the background to green. The text color stays as it
     * was.
     */
    void highlightCorrectAnswer(int number) {
        optionsButton.get(number).setBackgroundResource(R.drawable.green_button_normal);
    }

    /**
     * Toggles the question text, question image, options holder and option text views together.
     * Option buttons and option images keep the visibility that refreshQuestionUI gave them.
     */
    private void showAllViews(boolean shouldShow) {
        int visibility = shouldShow ? View.VISIBLE : View.GONE;

        binding.liveQuiz.optionsHolder.setVisibility(visibility);
        binding.liveQuiz.questionImage.setVisibility(visibility);

        for (TextView option : options) {
            option.setVisibility(visibility);
        }

        binding.liveQuiz.questionText.setVisibility(visibility);
    }

    /**
     * Tapping the button, the image or the text of one slot calls checkAnswer with the same
     * 1-based number, so any part of an option counts as choosing it.
     */
    void setOnClickListeners() {
        for (int i = 0; i < optionsButton.size(); i++) {
            final int indexofanswer = i + 1;
            optionsButton.get(i).setOnClickListener(v -> checkAnswer(indexofanswer));
        }
        for (int i = 0; i < optionsImage.size(); i++) {
            final int indexofanswer = i + 1;
            optionsImage.get(i).setOnClickListener(v -> checkAnswer(indexofanswer));
        }
        for (int i = 0; i < options.size(); i++) {
            final int indexofanswer = i + 1;
            options.get(i).setOnClickListener(v -> checkAnswer(indexofanswer));
        }
    }
}
