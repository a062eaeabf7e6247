/*
 * Plays a live HLS stream with ExoPlayer next to a Firebase-backed live chat, and can also show a
 * special-course banner, a quality drop-down built from the player's tracks and a live quiz panel.
 * onCreate reads the intent extras and wires views and listeners, but the player is built in
 * onResume, and onResume rebuilds it each time it runs. Chat sends from the inline box, the
 * overlay box and the bottom dialog share one 30-second throttle flag. Each send pushes through
 * FireBaseDatabaseManager and updates both chat adapters, which were built on the same
 * liveUserModels list. Quiz data arrives through setQuizLayout, and answer taps go through
 * checkAnswer to the quiz view model. onPause and onDestroy clear chat presence, and onStop
 * removes the listeners and finishes the activity.
 */
package com.tornevo.core.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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
import com.tornevo.core.adapter.OverlayLiveChatAdapter;
import com.tornevo.core.databinding.ActivityExoLiveBinding;
import com.tornevo.core.databinding.DialogCommentLayoutBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.LiveQuizListener;
import com.tornevo.core.listener.LiveStreamingListener;
import com.tornevo.core.model.LiveQuizQuestionModel;
import com.tornevo.core.model.LiveQuizResponseModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.QualityResponseDataItem;
import com.tornevo.core.model.SpecialCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.quality_selection.QualitySelectionDropDown;
import com.tornevo.core.viewmodel.LiveQuizViewModel;
import com.tornevo.core.viewmodel.LiveStreamingViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import timber.log.Timber;

public class ExoLiveActivity extends CustomAppCompatActivity implements LiveStreamingListener,
  Player.EventListener, LiveQuizListener {


	/**
	 * Created in onCreate and handed to both chat adapters in initChat. Its size minus one is the
	 * scroll target after each send, so an empty list gives position -1.
	 */
	private List<LiveUserModel> liveUserModels;
	private LiveChatAdapter liveChatAdapter;
	private OverlayLiveChatAdapter overlayLiveChatAdapter;
	private SimpleExoPlayer player;
	/**
	 * Key for chat presence, comment pushes, the stream status fetch, the quiz fetch and the
	 * listener removal in onStop.
	 */
	private String chatID;
	/**
	 * Read from the intent and compared with "1" in onCreate, where that value changes the badge
	 * text to Premiere.
	 */
	private String isPremiere;
	private VideoRecordViewModel videoRecordViewModel;
	private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
	/**
	 * Passed with chatID and the user id to getLiveData when the comment observer is set up.
	 */
	private String chatStatus = "";
	private String url;
	/**
	 * When true, onCreate skips presence and chat setup, and onResume, onPause and onDestroy skip
	 * the presence calls.
	 */
	boolean disableChat = false;
	private ActivityExoLiveBinding binding;
	private ExoLiveActivity activity;
	// Throttles chat sends to one every 30 seconds
	private boolean isButtonEnabled = true;
	boolean isFullScreen = false;
	/**
	 * Comes from the intent and defaults to true. When false, initQualitySelectionFromTracks hides
	 * the drop-down instead of filling it.
	 */
	private boolean qualitySelectionEnabled = true;
	private String title;
	/**
	 * Assigned anew by each initExoPlayer call. The bitrate cap and the drop-down always act on
	 * the selector of the newest player.
	 */
	private DefaultTrackSelector trackSelector;
	private boolean isSpecialClass;
	private SpecialCourseModel specialCourseModel;
	/**
	 * Compared by reference in onTracksChanged, so the unsupported-track toasts run only when a
	 * different array object arrives.
	 */
	private TrackGroupArray lastSeenTrackGroupArray;

	private LoginManager loginManager;
	private LiveStreamingViewModel liveStreamingViewModel;
	/**
	 * Maps a quality label to its stream URL and is filled by setQuality. videoQualities keeps the
	 * labels in arrival order, so a drop-down position maps back to a URL.
	 */
	private Map<String, String> videoQualityWithUrl;
	private List<String> videoQualities;

	private boolean disableAPICallForQuality = true;
	/**
	 * Cleared after the first bitrate cap in initQualitySelectionFromTracks. The cap and the
	 * delayed index-2 selection therefore happen at most once per activity.
	 */
	private boolean initialQuality = true;
	/**
	 * Built once in onCreate and reused each time initCommentDialog opens it.
	 */
	private Dialog dialog;
	private DialogCommentLayoutBinding commentDialogBinding;

	/**
	 * Read from the intent with a default of 0. Only a positive value turns on the quiz panel.
	 */
	private int liveQuizId;
	private LiveQuizQuestionModel liveQuizQuestionModel;
	private LiveQuizViewModel liveQuizViewModel;
	private Drawable defaultDrawable;
	/**
	 * Cleared by refreshQuestionUI for each question shown, and set by checkAnswer on the first
	 * answer so a second tap does not highlight again.
	 */
	private boolean isAnswered;
	/**
	 * Parallel lists filled in getLiveQuiz. Index i in each list holds the views of option i+1,
	 * for indexes 0 to 4.
	 */
	private List<TextView> options = new ArrayList<>();
	private List<LinearLayout> optionsButton = new ArrayList<>();
	private List<ImageView> optionsImage = new ArrayList<>();
	/**
	 * Scratch values for the loop index currently handled by refreshQuestionUI.
	 */
	private String optionText = "";
	private String optionImage = "";
	/**
	 * Created with the activity on the main thread. It delays submission of a correct answer by
	 * one second.
	 */
	private Handler handler = new Handler();

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the intent extras and builds views and listeners in a fixed order. The player is
		// not created here; onResume creates it.
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and out of non-secure displays such as
		// screen recordings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		activity = ExoLiveActivity.this;
		loginManager = new LoginManager(activity);

		// The binding must be inflated before setContentView and before any of the listeners below
		// touch its views.
		binding = ActivityExoLiveBinding.inflate(getLayoutInflater());
		liveQuizViewModel = ViewModelProviders.of(this).get(LiveQuizViewModel.class);

		setContentView(binding.getRoot());
		// Keeps the display awake while this window is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setSupportActionBar(binding.toolbar.maintoolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
		}

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		isPremiere = intent.getStringExtra("isPremiere");
		chatID = intent.getStringExtra("chatID");
		qualitySelectionEnabled = intent.getBooleanExtra("qualitySelectionEnabled", true);
		chatStatus = intent.getStringExtra("chat_status");
		// Null when the extra is absent. In that case the special-class banner stays hidden, even
		// when the specialClass flag is true.
		specialCourseModel = (SpecialCourseModel) intent.getSerializableExtra("specialCourseModel");
		isSpecialClass = intent.getBooleanExtra("specialClass", false);

		// The dialog uses a transparent window background, so only the inflated comment layout's
		// own background shows.
		dialog = new Dialog(this);
		commentDialogBinding = DialogCommentLayoutBinding.inflate(getLayoutInflater());
		dialog.setContentView(commentDialogBinding.getRoot());
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		binding.titleTv.setText(title);
		liveUserModels = new ArrayList<>();
		videoQualityWithUrl = new ArrayMap<>();
		videoQualities = new ArrayList<>();
		liveStreamingViewModel = ViewModelProviders.of(this).get(LiveStreamingViewModel.class);
		videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
		youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
		// The banner needs both the flag and a non-null model, because setViewsForSpecialClass
		// reads fields of the model.
		if(isSpecialClass && specialCourseModel != null) {
			binding.specialClassContainer.setVisibility(View.VISIBLE);
			binding.titleTv.setVisibility(View.GONE);
			setViewsForSpecialClass();
		} else {
			binding.specialClassContainer.setVisibility(View.GONE);
			binding.titleTv.setVisibility(View.VISIBLE);
		}

		// Tapping the tracks button reruns the track-based quality setup on the current player.
		binding.selectTracks.setOnClickListener(view -> initQualitySelectionFromTracks());

		binding.chat.overlayText.setOnClickListener(view -> initCommentDialog());

		// Restores the bottom input bar that initCommentDialog hid, then jumps to the newest
		// comment.
		dialog.setOnDismissListener(dialogInterface -> {
			binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
			binding.chat.bottomLayout.setVisibility(View.VISIBLE);
		});

		if(isPremiere.equals("1")) {
			binding.liveText.setText("Premiere");
		}

		if (!disableChat) {
			// Marks the user present in this chat. onPause and onDestroy remove the mark, and
			// onResume sets it again.
			FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(chatID, loginManager.getuserid());
			// Creates the adapters before the send listeners below can call UpdateData on them.
			initChat();

			// A blocked user gets the box cleared and a toast. An empty trimmed text gets a
			// prompt. Otherwise the 30-second throttle decides whether the comment is sent.
			binding.chat.send.setOnClickListener(v -> {
				if (videoRecordViewModel.isUserBlocked()){
					binding.chat.commentBox.setText("");
					Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
				} else if (binding.chat.commentBox.getText().toString().trim().length()>0){
					if (isButtonEnabled){
						isButtonEnabled=false;
						// For example, a send at t=0 clears the flag, a tap at t=10 gets the wait
						// toast, and taps after t=30 go through again.
						new Handler().postDelayed(() -> isButtonEnabled =true, 30*1000);
						// ServerValue.TIMESTAMP is a marker that the Firebase server replaces with
						// its own time on write. The locally formatted time is stored next to it.
						LiveUserModel model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), binding.chat.commentBox.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
						FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, chatID);
						// Both lists are updated at once from the list getComments returns for the
						// new comment, apart from the LiveData observer.
						liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
						overlayLiveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
						binding.chat.commentBox.setText("");
						binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
						binding.overlayChat.overLayRecycler.scrollToPosition(liveUserModels.size() - 1);
					} else{
						Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
				}
			});
		}
		if (!disableAPICallForQuality) {
			liveStreamingViewModel.getVideoQualities(getVideoIdFromURL(url), this);
		}

		// Toggles the overlay list and its input box together, and swaps the icon to a chat icon
		// when they are hidden and a close icon when they are shown.
		binding.overlayChat.closeOverlay.setOnClickListener(view -> {
			if(binding.overlayChat.overLayRecycler.getVisibility() == View.VISIBLE) {
				binding.overlayChat.overLayRecycler.setVisibility(View.GONE);
				binding.overlayChat.overlayCommentBoxLayout.setVisibility(View.GONE);
				Glide.with(this).load(R.drawable.ic_chat).into(binding.overlayChat.closeOverlay);
			} else {
				binding.overlayChat.overLayRecycler.setVisibility(View.VISIBLE);
				binding.overlayChat.overlayCommentBoxLayout.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable.ic_close_white).into(binding.overlayChat.closeOverlay);
			}
		});

		binding.chat.send.setOnClickListener(v -> {
			if (videoRecordViewModel.isUserBlocked()){
				binding.chat.commentBox.setText("");
				Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
			} else if (binding.chat.commentBox.getText().toString().trim().length()>0){
				if (isButtonEnabled){
					isButtonEnabled=false;
					new Handler().postDelayed(() -> isButtonEnabled =true, 30*1000);
					LiveUserModel model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), binding.chat.commentBox.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
					FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, chatID);
					liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
					overlayLiveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
					binding.chat.commentBox.setText("");
					binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
					binding.overlayChat.overLayRecycler.scrollToPosition(liveUserModels.size() - 1);
				} else{
					Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
			}
		});

		// Uses the same isButtonEnabled flag as the other send paths, so a send from any box
		// starts the 30-second wait for all of them.
		binding.overlayChat.overlaySendButton.setOnClickListener( view -> {
			if (videoRecordViewModel.isUserBlocked()){
				binding.overlayChat.overlayEditText.setText("");
				Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
			} else if (binding.overlayChat.overlayEditText.getText().toString().trim().length()>0){
				if (isButtonEnabled){
					isButtonEnabled=false;
					new Handler().postDelayed(() -> isButtonEnabled =true, 30*1000);
					LiveUserModel model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), binding.overlayChat.overlayEditText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
					FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, chatID);
					liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
					overlayLiveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
					binding.overlayChat.overlayEditText.setText("");
					// Only the overlay list scrolls here; the inline list keeps its position.
					binding.overlayChat.overLayRecycler.scrollToPosition(liveUserModels.size() - 1);
				} else{
					Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
			}
		});

		// The isFullScreen flag is set before the layout switch, and the exit button below clears
		// it the same way.
		binding.fullscreen.setOnClickListener(view -> {
			isFullScreen = true;
			setLandscape();
		});

		binding.exitFullscreen.setOnClickListener(view -> {
			isFullScreen = false;
			setPortrait();
		});

		// Read late in onCreate, but the quiz panel only needs the views and chatID, and both are
		// ready by this point.
		liveQuizId = intent.getIntExtra("live_quiz_id", 0);
		Timber.e( "Live Quiz Id : "+liveQuizId+" " + chatID + " " + url);

		// getLiveQuiz hides the chat layout, so a quiz stream shows the quiz panel in its place.
		if (liveQuizId > 0){
			getLiveQuiz();
		}
	}

	/** Comment dialog handling **/

	private void initCommentDialog() {
		// Opens full width at the bottom of the screen. The inline box is disabled and the bottom
		// bar hidden until the dismiss listener set in onCreate shows the bar again.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		binding.chat.commentBox.setEnabled(false);
		// Assigned on each open, replacing the previous listener. Empty text keeps the dialog open
		// with a toast, and other text goes through chatSendOnClick, which applies the block check
		// and the 30-second check.
		commentDialogBinding.dialogSend.setOnClickListener(view -> {
			String dialogChatComment = commentDialogBinding.dialogCommentBox.getText().toString().trim();
			if (AppUtil.isNullOrEmpty(dialogChatComment)) {
				Toast.makeText(this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
			} else {
				// Dismissing first fires the dismiss listener, which also scrolls the inline list
				// to the newest comment.
				dialog.dismiss();
				binding.chat.bottomLayout.setVisibility(View.VISIBLE);
				chatSendOnClick(dialogChatComment);
				// The box is cleared whatever chatSendOnClick decided, so a comment refused by the
				// 30-second wait is not kept.
				commentDialogBinding.dialogCommentBox.setText("");
			}
		});
		binding.chat.bottomLayout.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Forces the keyboard on for the box's window, asks for it again on the box itself, then gives
	 * the box focus.
	 */
	private void openKeyboard(EditText chatTxt) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(chatTxt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		imm.showSoftInput(chatTxt, InputMethodManager.SHOW_IMPLICIT);
		chatTxt.requestFocus();
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so the result depends on whether the keyboard is
	 * showing when this is called.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Sends text that the dialog has already trimmed, with the same block and throttle checks as
	 * the inline send. It clears no box itself.
	 */
	private void chatSendOnClick(String chatComment) {
		if (videoRecordViewModel.isUserBlocked()) {
			Toast.makeText(this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
		} else if (chatComment.length() > 0) {
			if (isButtonEnabled) {
				isButtonEnabled = false;
				new Handler().postDelayed(() -> isButtonEnabled = true, 30 * 1000);
				LiveUserModel model = new LiveUserModel(
				  loginManager.getuserid(),
				  loginManager.getname(),
				  chatComment,
				  videoRecordViewModel.isUserBlocked() ? "1" : "0",
				  Tools.getFormattedTimeEvent(System.currentTimeMillis()),
				  ServerValue.TIMESTAMP);
				FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, chatID);
				liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
				overlayLiveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
				// Both lists scroll here because the dialog may have been opened from either
				// layout.
				binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
				binding.overlayChat.overLayRecycler.scrollToPosition(liveUserModels.size() - 1);
			} else {
				Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
		}
	}

	private void setViewsForSpecialClass() {
		// Every call below reads specialCourseModel, so onCreate calls this only after checking
		// the model is not null.
		Timber.e("setViewsForSpecialClass: %s",specialCourseModel.toString());
		binding.courseTitle.setText(specialCourseModel.getCourseName());
		binding.videoTitle.setText(title);
		Tools.displayImageOriginal(this, binding.courseImage, specialCourseModel.getCourseLogo());

		// The details button and the whole banner both open the course screen with the course id
		// and isSpecial set to true.
		binding.viewDetails.setOnClickListener(v -> {
			Intent intent = new Intent(this, FitAppSliderCourseActivity.class);
			intent.putExtra("id",specialCourseModel.getCourseID());
			intent.putExtra("isSpecial",true);
			startActivity(intent);
		});

		binding.specialClassContainer.setOnClickListener(v -> {
			Intent intent = new Intent(this, FitAppSliderCourseActivity.class);
			intent.putExtra("id",specialCourseModel.getCourseID());
			intent.putExtra("isSpecial",true);
			startActivity(intent);
		});
	}

	/** For quality selection **/
	private void initQualitySelection() {
		// Hide the selector when fewer than 3 qualities are available
		if (videoQualities.size() < 3) binding.qualitySelection.setVisibility(View.GONE);

		// Lists the labels in the order setQuality added them. Position 0 plays the intent URL,
		// and any other position plays the URL mapped to its label.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, videoQualities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		binding.qualitySelection.setAdapter(adapter);
		binding.qualitySelection.setOnItemSelectedListener((view, position, id, item) -> {
			if (position == 0) {
				// For Default Video
				initExoPlayer(url);
			} else {
				// For other qualities
				initExoPlayer(getQualitySelectedUrl(position));
			}

		});
		// For selecting default quality
		binding.qualitySelection.setSelectedIndex(videoQualities.size() - 1);
		// Plays the last label's URL at once, matching the selected index set just above. For
		// example, labels [a, b, c] select index 2 and play the URL of c.
		initExoPlayer(getQualitySelectedUrl(videoQualities.size() - 1));
	}

	private String getQualitySelectedUrl(int selectedPosition) {
		// Looks up the label at that position and then its URL. The result is null when the label
		// has no entry in the map.
		String quality = videoQualities.get(selectedPosition);
		return videoQualityWithUrl.get(quality);
	}

	private void initExoPlayer(String url) {
		// Releases any earlier player, builds a new adaptive track selector and player, then plays
		// the URL as HLS. Any exception on the way is logged and ends the activity.
		try {
			Timber.e("initExoPlayer: %s",url);
			if (player != null) {
				player.release();
			}


			DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
			ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
			// The inline assignment stores the new selector, which the quality drop-down and
			// bitrate cap then use.
			player = ExoPlayerFactory.newSimpleInstance(this, trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory));
			// The built-in controls are turned off; the fullscreen and quality buttons are
			// separate views in the layout.
			binding.simpleExoPlayerView.setUseController(false);
			binding.simpleExoPlayerView.requestFocus();
			binding.simpleExoPlayerView.setPlayer(player);
			binding.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
			// The bandwidth meter is passed to the data source factory, so the transfers it
			// measures feed the adaptive selection.
			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), defaultBandwidthMeter);

			MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
			LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

			// Registers this activity, so onPlayerStateChanged, onPlayerError and onTracksChanged
			// fire for this player.
			player.addListener(this);

			player.prepare(videoSource);
			player.setPlayWhenReady(true);
		} catch (final Exception e) {
			// Finishing here means a stream that cannot be set up closes the screen instead of
			// showing an empty player.
			Timber.e("onCreate: %s", e);
			finish();
		}
	}

	private String getVideoIdFromURL(String url) {
		// Splits the URL on "/" (StringTokenizer skips empty tokens) and returns the first segment
		// exactly 32 characters long, or "" when there is none. For example, "x/ab/<32-char
		// segment>/y.m3u8" returns the 32-char segment.
		final StringTokenizer tokenizer = new StringTokenizer(url, "/");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.length() == 32) {
				Timber.e( "getVideoIdFromURL: %s", token);
				return token;
			}
		}
		return "";
	}

	private void initChat() {
		// Each RecyclerView needs its own LinearLayoutManager, because a layout manager can be
		// attached to only one list.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		final LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this);
		// The same decoration instance is added to both lists.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
		binding.chat.chatList.addItemDecoration(itemDecoration);
		binding.overlayChat.overLayRecycler.addItemDecoration(itemDecoration);
		binding.chat.chatList.setLayoutManager(layoutManager);
		binding.overlayChat.overLayRecycler.setLayoutManager(overlayLayoutManager);
		// Both adapters start from the same list object.
		liveChatAdapter = new LiveChatAdapter(this,liveUserModels);
		overlayLiveChatAdapter = new OverlayLiveChatAdapter(this,liveUserModels);
		binding.chat.chatList.setAdapter(liveChatAdapter);
		binding.overlayChat.overLayRecycler.setAdapter(overlayLiveChatAdapter);
		// The observer is registered before the first notify and scroll. With an empty list, those
		// scrolls target position -1.
		ObserveLiveCommentChange();
		liveChatAdapter.notifyDataSetChanged();
		overlayLiveChatAdapter.notifyDataSetChanged();
		binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
		binding.overlayChat.overLayRecycler.scrollToPosition(liveUserModels.size() - 1);
	}

	void ObserveLiveCommentChange() {
		// The LiveData is observed with this activity as lifecycle owner, so updates stop when the
		// activity is destroyed. Null lists are skipped.
		youtubePlayerLiveViewModel
		  .getLiveData(chatID, chatStatus, loginManager.getuserid())
		  .observe(this, userModels -> {
			  if(userModels != null){
				  Timber.e("ObserveLiveCommentChange Size : %s",userModels.size());
					liveChatAdapter.UpdateData(userModels);
					overlayLiveChatAdapter.UpdateData(userModels);
					// The size check keeps smoothScrollToPosition from being asked for position -1
					// on an empty list.
					if(userModels.size()>0) {
						binding.chat.chatList.smoothScrollToPosition(userModels.size() - 1);
						binding.overlayChat.overLayRecycler.smoothScrollToPosition(userModels.size() - 1);
					}
			  }
		   });
	}

	public void setLandscape() {
		// getSupportActionBar() can return null. The catch lets the rest of the switch to
		// landscape run anyway.
		try {
			getSupportActionBar().hide();
		}catch (Exception e){
			// Ignore exception
		}
		// Sticky immersive mode hides the status and navigation bars. A swipe shows them only for
		// a short time.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		ExoLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		binding.playerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		binding.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		binding.fullscreen.setVisibility(View.GONE);
		binding.exitFullscreen.setVisibility(View.VISIBLE);
		// The overlay chat is shown only when FireBaseDatabaseManager reports at least one
		// comment.
		if(checkComments()){
			binding.overlayChat.layout.setVisibility(View.VISIBLE);
		}
	}

	private boolean checkComments() {
		// Counts comments held by FireBaseDatabaseManager, not liveUserModels.
		Timber.e("checkComments: %s", FireBaseDatabaseManager.getInstance(Appx.getContext()).getCommentsSize());
		return FireBaseDatabaseManager.getInstance(Appx.getContext()).getCommentsSize() > 0;
	}

	public void setPortrait(){
		// Reverses setLandscape. The player height comes from a dimension resource, and the
		// overlay chat is always hidden in portrait.
		getSupportActionBar().show();
		ExoLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		binding.playerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
		binding.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		binding.exitFullscreen.setVisibility(View.GONE);
		binding.fullscreen.setVisibility(View.VISIBLE);
		binding.overlayChat.layout.setVisibility(View.GONE);
	}

	/** For quality selection from the player's tracks **/
	private void initQualitySelectionFromTracks() {
		// Runs on every ready state and every tap on the tracks button. initializeSpinner fills
		// the drop-down from the current track selector.
		if (qualitySelectionEnabled) {
			binding.qualitySelection.setVisibility(View.VISIBLE);
			QualitySelectionDropDown.initializeSpinner(trackSelector, this);
			if (binding.qualitySelection.getItems() != null) {
				// Set initial quality once, capped by bitrate
				if ((binding.qualitySelection.getItems().size() > 3) && initialQuality) {
					// Caps video at 732,000 bits per second and picks the highest-bitrate
					// supported track under that cap instead of adapting. For example, with five
					// items in the list the cap applies, and two seconds later index 2 is
					// selected.
					DefaultTrackSelector.Parameters newParameters = trackSelector.buildUponParameters()
							.setMaxVideoBitrate(732_000)
							.setForceHighestSupportedBitrate(true).build();
					trackSelector.setParameters(newParameters);
					// Posted to the main looper because it changes a view after the delay.
					new Handler(Looper.getMainLooper()).postDelayed(() ->
							binding.qualitySelection.setSelectedIndex(2), 2 * 1000);
					initialQuality = false;
				}
			}
		} else {
			binding.qualitySelection.setVisibility(View.GONE);
		}
	}

	private void initDebugViews() {
		// Logs each renderer that the drop-down would show a tab for. checkNotNull throws when no
		// mapped track info exists yet, such as before tracks are known.
		MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
		DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
		for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
			if (QualitySelectionDropDown.showTabForRenderer(mappedTrackInfo, i)) {
				int trackType = mappedTrackInfo.getRendererType(i);
				TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
				boolean isRendererDisabled = parameters.getRendererDisabled(i);
				DefaultTrackSelector.SelectionOverride selectionOverride = parameters.getSelectionOverride(i, trackGroupArray);
				Timber.d("------------------------------------------------------Track item " + i + "------------------------------------------------------");
				Timber.d("track type: " + trackTypeToName(trackType));
				Timber.d("track group array: " + new Gson().toJson(trackGroupArray));
				for (int j = 0; j < trackGroupArray.length; j++) {
					for (int k = 0; k < trackGroupArray.get(j).length; k++) {
						Timber.d("track item " + j + ": "
								+ "trackName: " + new DefaultTrackNameProvider(this.getResources()).getTrackName(trackGroupArray.get(j).getFormat(k)) + ", "
								+ "isTrackSupported: " + (mappedTrackInfo.getTrackSupport(i, j, k) == RendererCapabilities.FORMAT_HANDLED));
						Timber.e(trackGroupArray.get(j).getFormat(k).toString());
					}
				}
				Timber.d("isRendererDisabled: " + isRendererDisabled);
				Timber.d("selectionOverride: " + new Gson().toJson(selectionOverride));
			}
		}
	}

	/** On player state changed**/
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// STATE_READY can come again after each buffering pause, so the one-time work in
		// initQualitySelectionFromTracks depends on initialQuality.
		if (playbackState == Player.STATE_READY) {
			initQualitySelectionFromTracks();
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Timber.e(error);
	}

	/** onTracksChanged**/
	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		if (trackGroups != lastSeenTrackGroupArray) {
			// Each media type gets its own toast when its renderer reports only unsupported
			// tracks.
			MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
			if (mappedTrackInfo != null) {
				if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
						== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
					Toast.makeText(ExoLiveActivity.this, R.string.error_unsupported_video, Toast.LENGTH_SHORT).show();
				}
				if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
						== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
					Toast.makeText(ExoLiveActivity.this, R.string.error_unsupported_audio, Toast.LENGTH_SHORT).show();
				}
			}
			lastSeenTrackGroupArray = trackGroups;
		}
	}

	/** Base Lifecycle**/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity, but the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Timber.e("onStop()...");
		// The status and quiz listeners are removed, then finish ends the activity, so leaving the
		// screen closes it rather than keeping it stopped.
		liveStreamingViewModel.removeVideoStatusListener(chatID);
		liveQuizViewModel.removeQuizListener(chatID);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Timber.e("onStart()...");
	}

	@Override
	protected void onResume() {
		// The player is built here and nowhere in onCreate, so this is also where the first player
		// is created. fetchStatus receives this activity as its listener.
		super.onResume();
		Timber.e("onResume: Releasing and Restarting player");
		if (player != null) {
			player.release();
		}
		initExoPlayer(url);
		liveStreamingViewModel.fetchStatus(this, chatID);
		// Marks presence again after onPause removed it.
		if(!disableChat) FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(chatID, loginManager.getuserid());
	}

	/** onUserLeaveHint**/
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback while the window is not in front. The player is released and rebuilt on
		// the next onResume.
		player.setPlayWhenReady(false);
		Timber.e("onPause :%s",url);
		if(!disableChat) {
			FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(chatID, loginManager.getuserid());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Timber.e("onDestroy()...");
		// Removes the comment listener and clears presence once more, after onPause has already
		// cleared it.
		player.release();
		FireBaseDatabaseManager.getInstance(Appx.getContext()).removeCommentListener();
		if(!disableChat) FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(chatID, loginManager.getuserid());
	}

	@Override
	public void logoutFromFacebook() {
		// Without a current Facebook token there is nothing to revoke, so the method returns.
		if (AccessToken.getCurrentAccessToken() == null) {
			return;
		}

		// A DELETE on /me/permissions/ revokes the app's Facebook permissions. When the response
		// arrives, the SDK session is logged out locally.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, graphResponse -> com.facebook.login.LoginManager.getInstance().logOut())
		  .executeAsync();
	}

	@Override
	public void setQuality(List<QualityResponseDataItem> qualityResponseData) {
		// An empty list hides the drop-down. Otherwise each item adds its label to the list and
		// its label-to-URL pair to the map.
		if (qualityResponseData.isEmpty()) {
			binding.qualitySelection.setVisibility(View.GONE);
		} else {
			for (QualityResponseDataItem item : qualityResponseData) {
				videoQualities.add(item.getQuality());
				videoQualityWithUrl.put(String.valueOf(item.getQuality()), item.getUrl());
				initQualitySelection();
			}
		}
	}

	@Override
	public void isLive(String status) {
			// Status "0" ends the screen with a toast, but only while the window's root view is
			// shown.
			if ("0".equals(status)) {
				// Using following method for checking visibility of activity
				if (this.getWindow().getDecorView().getRootView().isShown()) {
					finish();
					Toast.makeText(ExoLiveActivity.this, getResources().getString(R.string.live_stream_has_ended), Toast.LENGTH_SHORT).show();
				}
			}
	}

	/** Live Quiz**/

	private void getLiveQuiz(){
		// The quiz panel takes the place of the chat, and fetchLiveQuiz receives this activity as
		// its listener. Each call appends to the option lists, so it runs once, from onCreate.
		binding.chat.chatLayout.setVisibility(View.GONE);
		binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
		liveQuizViewModel.fetchLiveQuiz(this, chatID);

		// Kept so refreshQuestionUI can compare each option's background against it.
		defaultDrawable = ContextCompat.getDrawable(Appx.getContext(), R.drawable.options_button_selector);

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
	public void setQuizLayout(LiveQuizResponseModel responseModel) {
		// The right-answer count resets when no quiz was tracked ("-1") or the quiz id changed.
		// For example, stored "7" and incoming "8" reset the count to 0, while "8" again keeps it.
		if (liveQuizViewModel.getCurrentLiveQuizID().equals("-1") || !liveQuizViewModel.getCurrentLiveQuizID().equals(responseModel.getQuiz_id())){
			liveQuizViewModel.setRightAnswerCount(0);
		}
		liveQuizViewModel.setCurrentLiveQuizID(responseModel.getQuiz_id());
		// Status 2 shows the result panel. Any other status shows the current question.
		if(responseModel.getStatus().longValue() == 2){
			setLiveQuizResult(responseModel);
			Toast.makeText(activity, getResources().getString(R.string.live_quiz_ended), Toast.LENGTH_SHORT).show();
		} else{
			liveQuizQuestionModel = responseModel.getLivequestion();
			Timber.e("%s", responseModel.toString());
			refreshQuestionUI(responseModel.getLivequestion());
		}
	}

	@Override
	public void hideQuizLayout() {
		// Hides the question and option views but leaves the scroll view and the message as they
		// are.
		showAllViews(false);
	}

	void refreshQuestionUI(LiveQuizQuestionModel model){
		// A null model shows the loading message and hides the question views. Otherwise the five
		// option slots are filled from the model.
		if (!AppUtil.isNull(model)){
			binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
			showAllViews(true);
			Timber.e("%s", model.toString());

			// Cleared for each question shown, so checkAnswer's guard only holds within one
			// showing.
			isAnswered = false;

			binding.liveQuiz.questionText.setText(model.getQuestion());
			for (int i = 0; i < options.size(); i++) {
				options.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				options.get(i).setClickable(true);

				// Restores the default style whenever the background object is not the one stored
				// in getLiveQuiz. This undoes earlier red or green highlights.
				if (optionsButton.get(i).getBackground() != defaultDrawable) {
					optionsButton.get(i).setBackgroundResource(R.drawable.options_button_selector);
					options.get(i).setTextColor(ContextCompat.getColor(activity, R.color.dark_blue));
				}

				// Maps slot i to the getters for option i+1.
				switch (i) {
					case 0:
						optionText = model.getOption_1();
						optionImage = model.getOption_image_1();
						break;
					case 1:
						optionText = model.getOption_2();
						optionImage = model.getOption_image_2();
						break;
					case 2:
						optionText = model.getOption_3();
						optionImage = model.getOption_image_3();
						break;
					case 3:
						optionText = model.getOption_4();
						optionImage = model.getOption_image_4();
						break;
					case 4:
						optionText = model.getOption_5();
						optionImage = model.getOption_image_5();
						break;
				}

				options.get(i).setText(optionText);
				Glide.with(getApplicationContext()).load(optionImage).diskCacheStrategy(DiskCacheStrategy.NONE).into(optionsImage.get(i));

				if (optionImage != null && !optionImage.isEmpty()) {
					optionsImage.get(i).setVisibility(View.VISIBLE);
					Glide.with(getApplicationContext())
							.load(optionImage)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.into(optionsImage.get(i));
				}else{
					optionsImage.get(i).setVisibility(View.GONE);
				}

				// An option's button is shown only when it has text. Its image is shown or hidden
				// on its own, based on the image string.
				if (optionText != null && !optionText.isEmpty()) {
					optionsButton.get(i).setVisibility(View.VISIBLE);
				}else{
					optionsButton.get(i).setVisibility(View.GONE);
				}
			}

			if (model.getQuestion_image() != null && !model.getQuestion_image().isEmpty()){
				binding.liveQuiz.questionImage.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext())
						.load(model.getQuestion_image())
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(binding.liveQuiz.questionImage);
			}else{
				binding.liveQuiz.questionImage.setVisibility(View.GONE);
			}

			// The text is set here but stays hidden unless this question was already answered.
			binding.liveQuiz.message.setText(getResources().getString(R.string.thanks_for_your_response_please_wait_for_the_next_question));
		
			// When this question was answered before, for example when the layout is refreshed,
			// the saved choice is shown again. With answer "2" and saved choice 4, slot 1 turns
			// green and slot 3 turns red.
			if (liveQuizViewModel.getLiveQuizLastQuestionId().equals(model.getId())) {
				binding.liveQuiz.message.setVisibility(View.VISIBLE);
				// A saved answer above 0 means a choice was stored. The view model's values are
				// 1-based.
				if (liveQuizViewModel.getLiveQuizLastSelectedAnswer() > 0){
					int rightAnswer = Integer.parseInt(model.getAnswer());
					highlightCorrectAnswer(rightAnswer - 1);
					if (rightAnswer != liveQuizViewModel.getLiveQuizLastSelectedAnswer()) {
						highlightWrongAnswer(liveQuizViewModel.getLiveQuizLastSelectedAnswer() - 1);
					}
				}
			} else {
				binding.liveQuiz.message.setVisibility(View.GONE);
			}
			binding.liveQuiz.chooseOption.setVisibility(View.VISIBLE);
		} else {
			binding.liveQuiz.chooseOption.setVisibility(View.GONE);
			binding.liveQuiz.message.setVisibility(View.VISIBLE);
			showAllViews(false);
			binding.liveQuiz.message.setText(getResources().getString(R.string.live_quiz_loading));
		}
	}

	private void setLiveQuizResult(LiveQuizResponseModel model){
		binding.liveQuiz.liveQuizScrollView.setVisibility(View.GONE);
		binding.liveQuizResult.mainLayout.setVisibility(View.VISIBLE);

		// Integer division sets the pass line. With 5 questions, middle is 2, so 2 right answers
		// shows the bad-score view and 3 shows the good one.
		int middle = (int) (model.getTotal_question() / 2);
		if(liveQuizViewModel.getRightAnswerCount() <= middle){
			binding.liveQuizResult.overviewImage.setImageResource(R.drawable.ic_quiz_complete_icon);
			binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(this, R.color.red_500));
			binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.bad_score_overview));
		} else{
			binding.liveQuizResult.overviewImage.setImageResource(R.drawable.good_score);
			binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(this, R.color.green_400));
			binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.good_score_overview));
		}
		// Shows right answers over total, for example "3/5".
		binding.liveQuizResult.score.setText(liveQuizViewModel.getRightAnswerCount() + "/" + model.getTotal_question());
	}

	private void checkAnswer(int option){
		// Only the first tap for a question id counts. That tap stores the id and the 1-based
		// option, and later taps on the same question fail this check.
		if (!liveQuizViewModel.getLiveQuizLastQuestionId().equals(liveQuizQuestionModel.getId())){
			liveQuizViewModel.setLiveQuizLastQuestionId(liveQuizQuestionModel.getId());
			liveQuizViewModel.setLiveQuizLastSelectedAnswer(option);

			binding.liveQuiz.message.setVisibility(View.VISIBLE);
			if (isAnswered) return;
			isAnswered = true;

			// The answer is stored as a 1-based string. With answer "3" and option 2, slot 2 turns
			// green and slot 1 turns red.
			int rightAnswer = Integer.parseInt(liveQuizQuestionModel.getAnswer());
			highlightCorrectAnswer(rightAnswer - 1);

			if (option != rightAnswer) {
				highlightWrongAnswer(option - 1);
			} else {
				// Only a correct answer bumps the local count and is sent, one second later, under
				// the id of the question answered. A wrong answer is only shown, never submitted.
				liveQuizViewModel.setRightAnswerCount(liveQuizViewModel.getRightAnswerCount() + 1);
				String questionId = liveQuizQuestionModel.getId();
				// questionId is copied before the delay, so the submission uses the id of the
				// question answered even if a new question arrives within the second.
				handler.postDelayed(() ->{
					liveQuizViewModel.submitAnswer(activity, chatID, questionId);
				}, 1000);
			}
		}
	}

	void highlightWrongAnswer(int option) {
		// Takes a 0-based slot index. A red background and white text mark the wrong choice.
		optionsButton.get(option).setBackgroundResource(R.drawable.red_button_normal);
		options.get(option).setTextColor(Color.WHITE);
	}

	void highlightCorrectAnswer(int option) {
		// Takes a 0-based slot index. Only the background changes; the text color stays as it was.
		optionsButton.get(option).setBackgroundResource(R.drawable.green_button_normal);
	}

	private void showAllViews(boolean show){
		Timber.e("show : %s", show);
		// Leaves the scroll view, the message and the option prompt as they are.
		int visibility = (show) ? View.VISIBLE : View.GONE;
		binding.liveQuiz.optionsHolder.setVisibility(visibility);
		binding.liveQuiz.questionImage.setVisibility(visibility);
		for (TextView optionText : options) {
			optionText.setVisibility(visibility);
		}
		binding.liveQuiz.questionText.setVisibility(visibility);
	}

	void setOnClickListeners(){

		// The button, image and text of each slot all answer with option i+1, so a tap on any part
		// of option 1 calls checkAnswer(1).
		for (int i = 0; i < optionsButton.size(); i++) {
			final int option = i + 1;
			optionsButton.get(i).setOnClickListener(v -> {
				checkAnswer(option);
			});
		}
		for (int i = 0; i < optionsImage.size(); i++) {
			final int option = i + 1;
			optionsImage.get(i).setOnClickListener(v -> {
				checkAnswer(option);
			});
		}
		for (int i = 0; i < options.size(); i++) {
			final int option = i + 1;
			options.get(i).setOnClickListener(v -> {
				checkAnswer(option);
			});
		}
	}

	private String trackTypeToName(int trackType) {
		// Gives the readable names used in the debug log. Any other track type is logged as
		// "Invalid track type".
		switch (trackType) {
			case C.TRACK_TYPE_AUDIO:
				return "TRACK_TYPE_AUDIO";
			case C.TRACK_TYPE_VIDEO:
				return "TRACK_TYPE_VIDEO";
			case C.TRACK_TYPE_TEXT:
				return "TRACK_TYPE_TEXT";
			default:
				return "Invalid track type";
		}
	}
}
