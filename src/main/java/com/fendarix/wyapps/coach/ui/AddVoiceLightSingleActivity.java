/*
 * Lets the user write a titled text, hear it read aloud, and save it into one of three fixed
 * preference slots. Text is split at 【停顿】 markers into segments, and the audition and replay
 * buttons speak the first segment through the shared VoicePlayer. Each broadcast carrying
 * ACTION_MY_SERVICE_UI advances segmentIndex and schedules the next segment on the handler after
 * segmentIntervalSeconds. The click listeners and the receiver share isPlaying, isStopped,
 * playStartTime and playEndTime to pause, resume and restart that sequence. The receiver
 * registered in onCreate and any pending handler callbacks are released in onDestroy.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.StringUtils;
import unnamed.VoicePlayer;
import unnamed.MessageUtils;

/**
 * 名称：添加文本
 */
public class AddVoiceLightSingleActivity extends BaseActivity {
	public EditText titleEdit;
	public TextView saveTv;
	public EditText textEdit;
	public TextView insertButton;
	public SharedPreferences lightPrefs;
	/**
	 * Action the receiver listens for; each broadcast with it is handled as the end of the segment
	 * being spoken.
	 */
	public static final String ACTION_MY_SERVICE_UI = "edu.jju.broadcastreceiver";
	public String[] segments;
	public boolean multiSegment;
	/**
	 * True from the first speak call until resetPlayState; the audition button resumes when it is
	 * set and restarts from the text when it is not.
	 */
	public boolean isPlaying = false;
	public RelativeLayout auditionLayout;
	public RelativeLayout replayLayout;
	public Handler handler;
	public int segmentIndex;
	public String voiceType;
	public SharedPreferences voicePrefs;
	public ImageView backButton;
	/**
	 * Set when the audition button pauses playback, not when playback starts; the resume path
	 * measures from it.
	 */
	public long playStartTime;
	/**
	 * The receiver waits segmentIntervalSeconds * 1000 = 5000 ms before speaking the next segment.
	 */
	public int segmentIntervalSeconds = 5;
	public ImageView playVoiceImage;
	public TextView playVoiceText;
	/**
	 * Time a scheduled segment came due while playback was stopped; 0 means none is pending.
	 */
	public long playEndTime;
	public final String TAG = AddVoiceLightSingleActivity.class.getSimpleName();
	public boolean isStopped = false;
	public MyReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voice);

		handler = new Handler();
		voicePrefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		// The stored value is compared with 女声, which is also the default when the key is absent;
		// that value maps to "0" and any other value maps to "1".
		voiceType = voicePrefs.getString("speed", "女声");
		if ("女声".equals(voiceType)) {
			voiceType = "0";
		} else {
			voiceType = "1";
		}
		titleEdit = (EditText) findViewById(R.id.title_edit);
		saveTv = (TextView) findViewById(R.id.save_tv);
		textEdit = (EditText) findViewById(R.id.text_edit);
		auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
		backButton = (ImageView) findViewById(R.id.modify_backbtn);
		insertButton = (TextView) findViewById(R.id.insert_but);
		playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
		playVoiceImage = (ImageView) findViewById(R.id.play_voice_iv);
		replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);
		lightPrefs = getSharedPreferences("light", Context.MODE_PRIVATE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						AddVoiceLightSingleActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否放弃对资料的编辑");
				builder.setPositiveButton("放弃",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int which) {								
								finish();
							}
						});
				builder.setNegativeButton("继续编辑",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int which) {
								// Only closes the dialog, so the screen and its edits stay as they
								// were.
								return;
							}
						});

				builder.show();

			}
		});
		auditionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String playButtonText = playVoiceText.getText().toString();
				String text = textEdit.getText().toString();
				// The label doubles as the play state: it reads 停止 while speaking, so a click in
				// that state pauses.
				if ("停止".equals(playButtonText)) {
					isStopped = true;
					VoicePlayer.getInstance().pause();
					playVoiceText.setText("试听");
					playVoiceImage.setImageResource(R.drawable.playvoice);
					playStartTime = System.currentTimeMillis();
				} else {
					isStopped = false;
					if (isPlaying) {
						VoicePlayer.getInstance().resume();
						// Non-zero only when the receiver's resumeSegment fired during the pause,
						// so the segment it would have spoken is still owed.
						if (playEndTime != 0) {
							long diff = playEndTime - playStartTime;
							// wait at most 5 seconds before continuing with the current segment
							long resumeDelay = diff > 5000 ? 5000 : playEndTime - playStartTime;
							playEndTime = 0;
							handler.postDelayed(() -> resumeSegment(), resumeDelay);
						}
					} else {
						segments = null;
						// Each 【停顿】 marker splits the text into segments, so "a【停顿】b" gives
						// ["a","b"]. Trailing empty parts are dropped, and empty text still gives
						// [""]; text of markers only gives none and is spoken as empty text.
						segments = text.split("【停顿】");
						if (segments.length > 1) {
							multiSegment = true;
						} else {
							multiSegment = false;
						}
						segmentIndex = 0;
						VoicePlayer.getInstance().speak(segments.length > 0 ? segments[0] : "",
								AddVoiceLightSingleActivity.this, "5", voiceType);
						isPlaying = true;
					}
					playVoiceText.setText("停止");
					playVoiceImage.setImageResource(R.drawable.stopvoice);
				}

			}

			// Unlike the receiver's version, this one does not record playEndTime when playback is
			// stopped.
			private void resumeSegment() {
				if (!isStopped) {
					VoicePlayer.getInstance().speak(segments[segmentIndex],
							AddVoiceLightSingleActivity.this, "5", voiceType);
				}
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String textString = textEdit.getText().toString();
				String titleString = titleEdit.getText().toString();
				if (StringUtils.isEmpty2(textString)) {
					MessageUtils.showToast(AddVoiceLightSingleActivity.this, "请输入正文");
				} else if (StringUtils.isEmpty2(titleString)) {
					MessageUtils.showToast(AddVoiceLightSingleActivity.this, "请输入标题");
				} else {

					SharedPreferences.Editor editor = lightPrefs.edit();

					// Saves go into the first empty slot of three, checked in order one, two,
					// three by title. When all three titles are set, nothing new is written: the
					// failure is shown and the screen stays open.
					if ("".equals(lightPrefs.getString("singleonetitle", ""))) {

						editor.putString("singleonetext", textEdit.getText()
								.toString());
						editor.putString("singleonetitle", titleEdit.getText()
								.toString());
					} else if (!"".equals(lightPrefs.getString("singleonetitle", ""))
							&& "".equals(lightPrefs.getString("singletwotitle", ""))) {
						editor.putString("singletwotext", textEdit.getText()
								.toString());
						editor.putString("singletwotitle", titleEdit.getText()
								.toString());
					} else if (!"".equals(lightPrefs.getString("singleonetitle", ""))
							&& !"".equals(lightPrefs.getString("singletwotitle", ""))
							&& "".equals(lightPrefs.getString("singlethreetitle", ""))) {
						editor.putString("singlethreetext", textEdit.getText()
								.toString());
						editor.putString("singlethreetitle", titleEdit.getText()
								.toString());
					} else {
						MessageUtils.showToast(AddVoiceLightSingleActivity.this, "保存失败");
						return;
					}

					// commit writes synchronously, so the slot is stored before the success toast
					// and the result are sent.
					editor.commit();
					Toast.makeText(AddVoiceLightSingleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					// Result 1 is set only on this success path; the full-slots path returns
					// earlier without a result.
					setResult(1);
					finish();
				}

			}
		});
		insertButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int start = textEdit.getSelectionStart();
				Editable editable = textEdit.getEditableText();
				// getSelectionStart gives -1 when there is no cursor; that case and a cursor at
				// the very end both append.
				if (start >= 0 && start < editable.length()) {
					editable.insert(start, "【停顿】");
				} else {
					editable.append("【停顿】");
				}
			}
		});

		replayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping speech and dropping every pending handler callback keeps a segment
				// scheduled by the old run from speaking into the new one.
				VoicePlayer.getInstance().stop();
				handler.removeCallbacksAndMessages(null);
				isStopped = false;
				playEndTime = 0;
				String text = textEdit.getText().toString();
				segments = null;
				segments = text.split("【停顿】");
				if (segments.length > 1) {
					multiSegment = true;
				} else {
					multiSegment = false;
				}
				segmentIndex = 0;
				VoicePlayer.getInstance().speak(segments.length > 0 ? segments[0] : "",
						AddVoiceLightSingleActivity.this, "5", voiceType);
				isPlaying = true;

				playVoiceText.setText("暂停");
				playVoiceImage.setImageResource(R.drawable.stopvoice);

			}
		});
		//注册广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MY_SERVICE_UI);
		registerReceiver(receiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Example: "a【停顿】b【停顿】c" has 3 segments; after a the index becomes 1 and b is posted
			// 5000 ms later; after c the index reaches 3, which is at least 3, so play state
			// resets.
			if (multiSegment) {
				segmentIndex++;
				if (segmentIndex >= segments.length) {
					resetPlayState();
				} else {
					// The delay is always the fixed interval; a pause in between is caught later
					// in resumeSegment.
					handler.postDelayed(this::resumeSegment, segmentIntervalSeconds * 1000);
				}
			} else {
				resetPlayState();
			}
		}

		/**
		 * Runs after the interval; if playback is stopped by then, it leaves segmentIndex
		 * unchanged and records the due time for the audition button's resume path.
		 */
		private void resumeSegment() {
			if (!isStopped) {
				VoicePlayer.getInstance().speak(segments[segmentIndex],
						AddVoiceLightSingleActivity.this, "5", voiceType);
			} else {
				playEndTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver and clearing callbacks stops a late broadcast or a queued
		// segment from touching this finished activity's views or starting new speech.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		VoicePlayer.getInstance().stop();
	}

	/**
	 * Clearing isPlaying makes the next audition click split the current text again and start from
	 * its first segment.
	 */
	public void resetPlayState() {
		playVoiceText.setText("试听");
		playVoiceImage.setImageResource(R.drawable.playvoice);
		isPlaying = false;
	}
}
