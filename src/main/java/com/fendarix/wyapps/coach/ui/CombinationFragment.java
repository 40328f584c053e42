/*
 * Plays spoken driving-light instruction scripts from a six-cell grid: five configurable scripts
 * at positions 0 to 4, and a random sequence of single instructions at position 5. A script is
 * split at each 【停顿】 marker into segments, and VoicePlayer speaks the first one. Each broadcast
 * with the action registered in onCreateView calls advanceStep, which posts the next segment or
 * the next random entry on the Handler after delaySeconds. The flags playing, speaking, paused and
 * the adapter's selectedPosition decide what the grid draws. skipFlag copies advancing whenever
 * playback is interrupted, so that one delayed callback still pending returns without speaking.
 * The random order is built from four parallel lists loaded by loadLightConfig; randomIndexes
 * holds the entries not yet started and fullIndexes the whole order, and both are reported to the
 * hosting SubjectLightActivity.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;
import unnamed.VoicePlayer;

/**
 * Fields are first filled in onCreateView, so onResume, the receiver and every handler callback
 * rely on onCreateView having run before them.
 */
public class CombinationFragment extends BaseFragment {

    public final String TAG = CombinationFragment.class.getSimpleName();
    public VoicePlayer voicePlayer;
    public View rootView;
    public List<String> lightTitles = new ArrayList<String>();
    public GridView gridView;
    /**
     * True while a script or random entry is being spoken and not paused; together with
     * selectedPosition it makes the adapter start the voice animation.
     */
    public boolean playing = false;
    /**
     * Index into segments of the segment now being spoken; advanceStep raises it by one for each
     * broadcast.
     */
    public int currentIndex = 0;
    /**
     * True when the current text split into more than one segment, so advanceStep steps through
     * segments instead of ending the entry.
     */
    public boolean hasPauses;
    public String[] segments;
    public SharedPreferences voicePrefs;
    /**
     * Read as a preference label, then replaced by "0" or "1" and passed to VoicePlayer.speak.
     */
    public String voiceType;
    /**
     * Speed and pause are kept as strings exactly as stored in preferences; the pause is parsed
     * into delaySeconds before each play.
     */
    public String currentSpeed = "5";
    public String currentPause = "5";
    /**
     * Set while the user has paused from the grid; delayed callbacks that see it record
     * lastTickTime and return instead of speaking.
     */
    public boolean speaking = false;
    public SharedPreferences settingsPrefs;
    /**
     * One-shot flag: the next delayed callback that reads it skips its step and clears it. Stop
     * paths set it to advancing, so it is only raised when a callback is actually pending.
     */
    public boolean skipFlag = false;
    /**
     * True from the moment advanceStep posts a delayed step until that step runs.
     */
    public boolean advancing = false;
    public boolean paused;
    /**
     * Time at which a delayed step came due while paused; 0 means none did. The resume click uses
     * it to reschedule the step.
     */
    public long lastTickTime;
    public boolean randomPlaying;
    public Handler handler;
    /**
     * Seconds waited between segments and between random entries, parsed from currentPause.
     */
    public int delaySeconds;
    /**
     * Time of the last pause click, used with lastTickTime to work out how long to wait on resume.
     */
    public long startTime;
    public SharedPreferences lightPrefs;
    public MyReceiver receiver;
    public ImageView playImage;
    public TextView playText;
    public RelativeLayout playLayout;
    public RelativeLayout randomPlayLayout;
    /**
     * Number of random instructions placed between the fixed opening and closing entries; re-read
     * from settings on each resume.
     */
    public int randomCount = 4;
    public TextView randomTipText;
    /**
     * Indexes into lightNames still to be played, head first; playCurrentLight removes the head
     * each time it starts an entry.
     */
    public ArrayList<Integer> randomIndexes = new ArrayList<>();
    /**
     * lightNames, speeds, pauses and lightTypes are parallel lists: the same index describes one
     * instruction in each, so every add and remove must touch all four.
     */
    public List<String> lightNames = new ArrayList<>();
    public List<String> speeds = new ArrayList<>();
    public List<String> pauses = new ArrayList<>();
    public List<String> lightTypes = new ArrayList<>();
    /**
     * Positions to delete from the loaded lists, kept in descending order.
     */
    public List<Integer> deletedIndexes = new ArrayList<>();
    /**
     * Set while RandomLightTestActivity is in front so advanceStep ignores broadcasts; onResume
     * clears it.
     */
    public boolean stopped = false;
    /**
     * The complete random order as built or restored; randomIndexes shrinks but this list does
     * not.
     */
    public ArrayList<Integer> fullIndexes = new ArrayList<>();
    /**
     * When true, toggleRandomMode plays from the restored randomIndexes instead of building a new
     * order; it is consumed on first use.
     */
    public boolean randomResult = false;
    public String deleteLightIndexes;
    /**
     * When false, a random entry without pauses does not move on to the next entry at the end of
     * its broadcast.
     */
    public boolean autoAdvance = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle args) {
        rootView = inflater.inflate(R.layout.fragment_combination, container, false);

        settingsPrefs = getActivity().getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        // The voice preference is stored under the key "speed" and defaults to the female-voice
        // label.
        voiceType = settingsPrefs.getString("speed", "女声");
        randomCount = settingsPrefs.getInt("randomNumber", 4);

        // Created on the thread running onCreateView, so all posted steps run on that thread's
        // looper, alongside the click handlers.
        handler = new Handler();
        voicePlayer = VoicePlayer.getInstance();
        if ("女声".equals(voiceType)) {
            voiceType = "0";
        } else {
            voiceType = "1";
        }

        gridView = (GridView) rootView.findViewById(R.id.combination_list);
        voicePrefs = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
        // Added in grid order, so lightTitles index 0 to 4 matches grid positions 0 to 4.
        addLightTitle("light1title", "灯光1");
        addLightTitle("light2title", "灯光2");
        addLightTitle("light3title", "灯光3");
        addLightTitle("light4title", "灯光4");
        addLightTitle("light5title", "灯光5");

        LightAdapter adapter = new LightAdapter();
        gridView.setAdapter(adapter);
        // Must be assigned before loadLightConfig below, which reads every instruction from it.
        lightPrefs = getActivity().getSharedPreferences("light", Context.MODE_PRIVATE);

        // 注册广播接收者
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edu.jju.broadcastreceiver");
        getActivity().registerReceiver(receiver, filter);

        playLayout = (RelativeLayout)rootView.findViewById(R.id.play_layout);
        randomPlayLayout = (RelativeLayout)rootView.findViewById(R.id.random_play_layout);

        playImage = (ImageView)rootView.findViewById(R.id.play_image);
        playText = (TextView)rootView.findViewById(R.id.play_text);

        randomTipText = (TextView)rootView.findViewById(R.id.random_tip_text);

        // Fills the parallel instruction lists once per view; random sequences index into them as
        // loaded here.
        loadLightConfig();

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks advanceStep while the test screen is shown, then cancels the current
                // playback the same way the close button does.
                stopped = true;

                if (!randomPlaying) {
                    LightAdapter adapter = new LightAdapter();
                    gridView.setAdapter(adapter);
                }
                VoicePlayer.getInstance().stop();

                // Makes a delayed step that is already posted return without playing anything.
                skipFlag = advancing;
                playing = false;
                speaking = false;
                paused = false;

                Intent intent = new Intent(getActivity(), RandomLightTestActivity.class);
                if (randomPlaying) {
                    int randomNum;

                    // Counts the entries already started. Example: fullIndexes has 8 entries and
                    // randomIndexes 5, so 3 have started; if a delayed step is pending, the one
                    // about to start is counted too, giving 4.
                    if (advancing) {
                        randomNum = fullIndexes.size()-randomIndexes.size()+1;
                    } else {
                        randomNum = fullIndexes.size()-randomIndexes.size();
                    }
                    intent.putExtra("randomList", fullIndexes);
                    intent.putExtra("randomNum", randomNum);
                }
                intent.putExtra("randomResult", true);
                intent.putExtra("checkCombination", true);

                // Started through the activity, so the result is delivered to the activity; this
                // fragment learns the outcome from the settings read in onResume.
                getActivity().startActivityForResult(intent, 0);

                randomPlaying = false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreateView registered, so that broadcasts stop reaching
        // this fragment, and drops the steps still waiting.
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 自定义广播接收者，收到广播后推进播放
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast advances playback by one step.
            advanceStep();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        stopped = false;

        int randomNum;
        String randomList;
        ArrayList<Integer> list;
        // Re-read on every resume so a count changed in settings applies to the next random build.
        randomCount = settingsPrefs.getInt("randomNumber", 4);
        randomTipText.setText("随机播放" + randomCount + "条单项指令");
        randomResult = settingsPrefs.getBoolean("randomResult", false);
        boolean checkCombination = settingsPrefs.getBoolean("checkCombination", false);

        // Both flags set means the test screen asked to continue a random run; randomResult is
        // cleared first so the restore happens only once.
        if (randomResult && checkCombination) {
            settingsPrefs.edit().putBoolean("randomResult", false).commit();
            randomNum = settingsPrefs.getInt("randomNum", 0);
            randomList = settingsPrefs.getString("randomList", "");
            list = new ArrayList<>();
            // Only a comma-separated string is parsed, e.g. "0,1,5,22,23" becomes [0, 1, 5, 22,
            // 23]; a string without a comma leaves the list empty.
            if (randomList.contains(",")) {
                String[] indexArray = randomList.split(",");
                for (int i = 0; i < indexArray.length; i++) {
                    list.add(Integer.valueOf(indexArray[i]));
                }
            }
            // Steps back by one so the entry in progress when the run was left is played again:
            // randomNum 4 becomes 3, so three entries are dropped and the fourth starts.
            if (randomNum >= 1) {
                randomNum -= 1;
            }
            restoreRandomState(list, randomNum);
        } else if (checkCombination) {
            randomPlaying = false;
            resetAdapter();
        }
    }

    /**
     * Sets randomResult so toggleRandomMode resumes from the given list instead of building a new
     * one.
     */
    public void restoreAndRun(ArrayList<Integer> list, int currentindex) {
        randomResult = true;
        restoreRandomState(list, currentindex);
    }

    /**
     * Copies the list into both fullIndexes and randomIndexes, trims the entries already played
     * from randomIndexes, and starts the run 1500 ms later. randomPlaying is set false here
     * because toggleRandomMode flips it back to true.
     */
    public void restoreRandomState(ArrayList<Integer> list, int currentindex) {
        skipFlag = advancing;
        randomPlaying = false;
        playing = true;
        fullIndexes = new ArrayList<Integer>(list);
        randomIndexes = new ArrayList<Integer>(list);
        // drop the entries that were already played
        for (int i = 0; i < fullIndexes.size() && i < currentindex; i++) {
            randomIndexes.remove(0);
        }
        handler.postDelayed(() -> startRandomSequence(), 1500);
    }

    /**
     * Selects cell 5 on a fresh adapter with playing true, so the random cell shows the running
     * animation, then hands off to toggleRandomMode.
     */
    private void startRandomSequence() {
        LightAdapter adapter = new LightAdapter();
        adapter.selectPosition(5);
        playing = true;
        speaking = false;
        skipFlag = advancing;
        gridView.setAdapter(adapter);
        toggleRandomMode();
    }

    /**
     * Copies the argument, so playCurrentLight's removals do not change the caller's list.
     */
    public void setRandomIndexes(ArrayList<Integer> indexes) {
        this.randomIndexes = new ArrayList<Integer>(indexes);
    }

    public void setFullIndexes(ArrayList<Integer> indexes) {
        this.fullIndexes = new ArrayList<Integer>(indexes);
    }

    public void setAutoAdvance(boolean auto) {
        this.autoAdvance = auto;
    }

    public class ViewHolder {
        public ImageView subjectImg;
        public TextView subjectText;
        public ImageView imageAnim;
        public RelativeLayout subjectLayout;
        public RelativeLayout voiceLayout;
        public RelativeLayout modifyLayout;
        public ImageView modifyIv;
        public LinearLayout closeImageLayout;
    }

    /**
     * Always shows six cells. selectedPosition -1 means no cell is highlighted, and replacing the
     * adapter is how other methods clear the selection.
     */
    public class LightAdapter extends BaseAdapter {

        public int selectedPosition = -1;
        public ViewHolder holder;
        public int type = -1;

        public void selectPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its ViewHolder in its tag; it is cleared below before being
            // bound to a new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.subject_two_item, null);
                holder = new ViewHolder();
                holder.subjectImg = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.closeImageLayout = (LinearLayout) convertView.findViewById(R.id.close_image_layout);
                holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
                holder.imageAnim = (ImageView) convertView.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
                holder.modifyIv = (ImageView) convertView.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.subjectText.setText("");
                holder.subjectImg.setImageResource(R.drawable.light);
            }
            // Makes the overlay background about 60% opaque (150 of 255).
            holder.voiceLayout.getBackground().setAlpha(150);
            // The position is stored on the clickable views, and playLight reads it back from the
            // clicked view to set selectedPosition.
            holder.subjectLayout.setTag(position);
            holder.modifyLayout.setTag(position);
            holder.modifyLayout.setVisibility(View.GONE);
            if (position > 5) {
                holder.subjectImg.setImageResource(R.drawable.shape_bg);
                holder.subjectText.setText("");
                holder.modifyLayout.setVisibility(View.GONE);
            } else {
                if (position != 5) {
                    holder.subjectImg.setImageResource(R.drawable.light);
                    holder.subjectText.setText(lightTitles.get(position));
                } else {
                    holder.subjectImg.setImageResource(R.drawable.light);
                    holder.subjectText.setText("随机灯光");
                }
            }
            // Close button: stops speech, makes a pending step skip, and clears the highlight; for
            // the random cell it also flips randomPlaying through stopRandomMode.
            holder.closeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = -1;
                    VoicePlayer.getInstance().stop();
                    skipFlag = advancing;
                    playing = false;
                    speaking = false;
                    paused = false;
                    if (position == 5) {
                        stopRandomMode();
                    }
                    notifyDataSetChanged();
                }
            });

            // The voice_anim drawable is cast to AnimationDrawable, so that resource must be a
            // frame animation.
            holder.imageAnim.setImageResource(R.drawable.voice_anim);
            Drawable background = holder.imageAnim.getDrawable();//获得动画播放的Drawable对象
            AnimationDrawable ad = (AnimationDrawable) background;
            holder.voiceLayout.setVisibility(View.GONE);
            // Playing: animated overlay with close button. Paused (speaking): overlay still, close
            // button visible. Otherwise both are hidden.
            if (selectedPosition == position && playing) {
                ad.start();
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.closeImageLayout.setVisibility(View.VISIBLE);
            } else if (selectedPosition == position && speaking) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.closeImageLayout.setVisibility(View.VISIBLE);
                ad.stop();
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
                holder.closeImageLayout.setVisibility(View.GONE);
            }
            // The click chooses among four cases: pause the selected cell, resume the selected
            // cell, start random play, or start a script.
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position > 5) {
                        return;
                    } else if (selectedPosition == position) {
                        // Pause: records startTime and sets speaking, so a delayed step that comes
                        // due now records lastTickTime instead of speaking. On the random cell,
                        // autoAdvance is turned off.
                        if (playing) {
                            if (position == 5) {
                                randomPlaying = !randomPlaying;
                                autoAdvance = false;
                            }
                            paused = true;
                            playing = false;
                            notifyDataSetChanged();
                            VoicePlayer.getInstance().pause();
                            startTime = System.currentTimeMillis();
                            speaking = true;
                        } else if (paused) {
                            if (position == 5) {
                                randomPlaying = !randomPlaying;
                                autoAdvance = true;
                            } else {
                                autoAdvance = false;
                            }
                            speaking = false;
                            paused = false;
                            playing = true;
                            selectedPosition = position;
                            notifyDataSetChanged();
                            VoicePlayer.getInstance().resume();
                            // Only reschedules if a step came due during the pause; otherwise any
                            // step still posted runs on its own now that speaking is false.
                            if (lastTickTime != 0) {
                                long delayUntilCompletion;
                                // Waits the time between the pause and the due step, at most one
                                // full delay. Example: delaySeconds 5, step due 3000 ms after the
                                // pause gives 3000; due after 7000 ms it is capped to 5000.
                                if (lastTickTime - startTime > (delaySeconds * 1000)) {
                                    delayUntilCompletion = delaySeconds * 1000;
                                } else {
                                    delayUntilCompletion = lastTickTime - startTime;
                                }
                                // Cleared so a later resume does not reschedule the same step
                                // again.
                                lastTickTime = 0L;
                                // continue with the step that was due when playback was paused
                                if (position == 5) {
                                    handler.postDelayed(() -> playNextLight(), delayUntilCompletion);
                                } else {
                                    handler.postDelayed(() -> speakCurrent(), delayUntilCompletion);
                                }
                            }
                        }
                    } else if (position == 5) {// 随机
                        playing = true;
                        speaking = false;
                        selectedPosition = position;
                        skipFlag = advancing;
                        autoAdvance = true;
                        toggleRandomMode();

                        notifyDataSetChanged();
                    } else {
                        speaking = false;
                        playing = true;
                        autoAdvance = false;
                        selectedPosition = position;

                        // The host must be a SubjectLightActivity or this cast fails.
                        SubjectLightActivity lightActivity = (SubjectLightActivity) getActivity();
                        lightActivity.refreshFragments(false, false);
                        lightActivity.resetSingle();
                        // If an earlier script still had segments to come, its pending step is
                        // told to skip, so it does not speak into the new script.
                        if (segments != null && currentIndex < segments.length && hasPauses) {
                            paused = false;
                            skipFlag = true;
                            randomPlaying = false;
                            playLight(position, v);
                        } else {
                            paused = false;
                            randomPlaying = false;
                            playLight(position, v);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Plays the next random entry when the resumed delay ends, unless the user paused again.
         */
        private void playNextLight() {
            if (speaking) {
                return;
            }

            SubjectLightActivity lightActivity = (SubjectLightActivity) getActivity();
            playCurrentLight();
            lightActivity.refreshFragments(true, true);
            lightActivity.resetSingle();
        }

        /**
         * Speaks the segment that was due when playback was paused, unless paused again.
         */
        private void speakCurrent() {
            if (speaking) {
                return;
            }

            VoicePlayer.getInstance().speakText(segments[currentIndex], getActivity());
        }

        /**
         * Loads the chosen script's text and speed from voice preferences, falling back to the
         * built-in script and "5", then speaks the first segment and highlights the clicked cell.
         */
        public void playLight(int lightIndex, View clickedView) {
            VoicePlayer.getInstance().stop();
            currentSpeed = "";
            String lightString = "";
            if (lightIndex == 0) {
                lightString = voicePrefs.getString("light1", "");
                if ("".equals(lightString)) {
                    lightString = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
                }
                String speedString = voicePrefs.getString("light1speed", "");
                if ("".equals(speedString)) {
                    currentSpeed = "5";
                } else {
                    currentSpeed = speedString;
                }
                String pauseString = voicePrefs.getString("light1pause", "");
                if ("".equals(pauseString)) {
                    currentPause = "5";
                } else {
                    currentPause = pauseString;
                }
            } else if (lightIndex == 1) {
                lightString = voicePrefs.getString("light2", "");
                if ("".equals(lightString)) {
                    lightString = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
                }
                String speedString = voicePrefs.getString("light2speed", "");
                if ("".equals(speedString)) {
                    currentSpeed = "5";
                } else {
                    currentSpeed = speedString;
                }
            } else if (lightIndex == 2) {
                lightString = voicePrefs.getString("light3", "");
                if ("".equals(lightString)) {
                    lightString = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
                }
                String speedString = voicePrefs.getString("light3speed", "");
                if ("".equals(speedString)) {
                    currentSpeed = "5";
                } else {
                    currentSpeed = speedString;
                }
            } else if (lightIndex == 3) {
                lightString = voicePrefs.getString("light4", "");
                if ("".equals(lightString)) {
                    lightString = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
                }
                String speedString = voicePrefs.getString("light4speed", "");
                if ("".equals(speedString)) {
                    currentSpeed = "5";
                } else {
                    currentSpeed = speedString;
                }
            } else if (lightIndex == 4) {
                lightString = voicePrefs.getString("light5", "");
                if ("".equals(lightString)) {
                    lightString = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
                }
                String speedString = voicePrefs.getString("light5speed", "");
                if ("".equals(speedString)) {
                    currentSpeed = "5";
                } else {
                    currentSpeed = speedString;
                }
            }
            // Throws NumberFormatException if the stored pause is not a whole number.
            delaySeconds = Integer.valueOf(currentPause);
            segments = null;
            // Example: "A【停顿】B【停顿】C" gives [A, B, C] and hasPauses true. Trailing empty pieces are
            // dropped, so "A【停顿】" gives [A] and hasPauses false.
            segments = lightString.split("【停顿】");
            if (segments.length > 1) {
                hasPauses = true;
            } else {
                hasPauses = false;
            }
            currentIndex = 0;
            // A text made only of markers splits into an empty array, so an empty string is spoken
            // instead of indexing it. Later segments go through speakText without speed or voice.
            VoicePlayer.getInstance().speak(segments.length > 0 ? segments[0] : "", getActivity(), currentSpeed, voiceType);
            playing = true;
            // clickedView is the subjectLayout whose tag holds its grid position.
            selectedPosition = (Integer) clickedView.getTag();
            notifyDataSetChanged();
        }
    }

    /**
     * 添加灯光标题，未自定义时使用默认标题
     *
     * @param preferenceName
     * @param defaultWord
     */
    public void addLightTitle(String preferenceName, String defaultWord) {
        // A missing or empty stored title falls back to the default.
        if ("".equals(voicePrefs.getString(preferenceName, ""))) {
            lightTitles.add(defaultWord);
        } else {
            lightTitles.add(voicePrefs.getString(preferenceName, ""));
        }
    }

    /**
     * Flips randomPlaying rather than clearing it, so it ends random play only when random play
     * was on.
     */
    public final void stopRandomMode() {
        SubjectLightActivity lightActivity = (SubjectLightActivity) getActivity();

        randomPlaying = !randomPlaying;

        lightActivity.refreshFragments(false, true);
    }

    /**
     * Returns early when the fragment has no activity. The restored path plays from the existing
     * list; otherwise current speech is stopped and a new order is built first. Both paths flip
     * randomPlaying.
     */
    public final void toggleRandomMode() {
        SubjectLightActivity lightActivity = (SubjectLightActivity) getActivity();
        if (lightActivity == null) {
            return;
        }

        if (randomResult) {
            randomResult = false;
            randomPlaying = !randomPlaying;

            playCurrentLight();
            lightActivity.refreshFragments(true, true);
            lightActivity.resetSingle();
        } else {
            randomPlaying = !randomPlaying;
            stopVoicePlayback();

            buildRandomSequence();
            playCurrentLight();
            lightActivity.refreshFragments(true, true);
            lightActivity.resetSingle();
        }
    }

    /**
     * Starts the head entry of randomIndexes with its own speed and pause, removing it from the
     * list. When the list is empty, it ends random play and clears the grid. In both cases the
     * host is sent the current lists.
     */
    public final void playCurrentLight() {
        VoicePlayer.getInstance().stop();

        String lightName = "";
        SubjectLightActivity lightActivity = (SubjectLightActivity) getActivity();
        if (lightActivity == null) {
            return;
        }
        if (randomIndexes.size() > 0) {
            int index = randomIndexes.get(0);
            // Indexes are positions in the lists as loaded and after deletions, so they stay valid
            // only while loadLightConfig is not run again.
            lightName = lightNames.get(index);
            currentSpeed = speeds.get(index);
            currentPause = pauses.get(index);
            randomIndexes.remove(0);

            // Throws NumberFormatException if the stored pause is not a whole number.
            delaySeconds = Integer.parseInt(currentPause);
            segments = null;
            segments = lightName.split("【停顿】");
            if (segments.length > 1) {
                hasPauses = true;
            } else {
                hasPauses = false;
            }
            currentIndex = 0;
            playing = true;
            voicePlayer.speak(segments.length > 0 ? segments[0] : "", getActivity(), currentSpeed, voiceType);
        } else {
            hasPauses = false;
            playing = false;
            randomPlaying = false;
            LightAdapter adapter = new LightAdapter();
            gridView.setAdapter(adapter);

            lightActivity.refreshFragments(false, true);
        }
        lightActivity.set(fullIndexes, randomIndexes, false);
    }

    /**
     * Builds the instruction table: 24 built-in entries in fixed order, then up to three custom
     * entries, then removes the deleted positions. Positions 0 and 1 are the opening and headlight
     * entries that buildRandomSequence always places first.
     */
    public void loadLightConfig() {
        deleteLightIndexes = lightPrefs.getString("deleteLightIndex", "");

        lightNames.clear();
        speeds.clear();
        pauses.clear();
        lightTypes.clear();
        addConfiguredLight("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishispeed", "kaishipause", "正确操作:开始");
        addConfiguredLight("qianzhaodengtext", "请开启前照灯", "qianzhaospeed", "qianzhaodengpause", "正确操作:近光灯");
        addConfiguredLight("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingspeed", "zhaomingpause", "正确操作:近光灯");
        addConfiguredLight("julitext", "夜间同方向近距离跟车行驶", "julispeed", "julipause", "正确操作:近光灯");
        addConfiguredLight("zhailutext", "夜间在窄路与非机动车会车", "zhailuspeed", "zhailupause", "正确操作:近光灯");
        addConfiguredLight("jidongtext", "夜间与机动车会车", "jidongspeed", "jidongpause", "正确操作:近光灯");
        addConfiguredLight("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaospeed", "zhaiqiaopause", "正确操作:近光灯");
        addConfiguredLight("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengspeed", "ludengpause", "正确操作:远光灯");
        addConfiguredLight("polutext", "夜间通过坡路、拱桥", "poluspeed", "polupause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("zhixingtext", "夜间直行通过路口", "zhixingspeed", "zhixingpause", "正确操作:近光灯");
        addConfiguredLight("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongspeed", "jiaotongpause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaospeed", "gongqiaopause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("chaoyuetext", "夜间超越前方车辆", "chaoyuespeed", "chaoyuepause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("jiwantext", "夜间通过急弯、坡路", "jiwanspeed", "jiwanpause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangspeed", "guzhangpause", "正确操作:示廓灯/危险警示灯");
        addConfiguredLight("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shiguspeed", "shigupause", "正确操作:示廓灯/危险警示灯");
        addConfiguredLight("tingchetext", "路边临时停车", "tingchespeed", "tingchepause", "正确操作:示廓灯/危险警示灯");
        addConfiguredLight("wutiantext", "雾天行驶", "wutianspeed", "wutianpause", "正确操作:雾灯");
        addConfiguredLight("righttext", "夜间路口右转弯", "rightspeed", "rightpause", "正确操作:右转向灯");
        addConfiguredLight("lefttext", "夜间路口左转弯", "leftspeed", "leftpause", "正确操作:左转向灯");
        addConfiguredLight("tongguotext", "夜间通过急弯坡路", "tongguospeed", "tongguopause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhispeed", "shezhipause", "正确操作:远近光交替（闪光）");
        addConfiguredLight("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbispeed", "guanbipause", "正确操作:结束（关灯）");
        addConfiguredLight("jieshutext", "请起步，继续完成考试", "jieshuspeed", "jieshupause", "正确操作:结束");

        loadSingleCustomItems();

        loadDeletedIndexes();
        removeDeletedEntries();
    }

    /**
     * Appends one instruction to all four parallel lists. A missing or empty text falls back to
     * defaultText, and a missing or empty speed or pause falls back to "5".
     */
    public void addConfiguredLight(String textKey, String defaultText, String speedKey, String pauseKey, String label) {
        if ("".equals(lightPrefs.getString(textKey, ""))) {
            lightNames.add(defaultText);
        } else {
            lightNames.add(lightPrefs.getString(textKey, ""));
        }
        if ("".equals(lightPrefs.getString(speedKey, ""))) {
            speeds.add("5");
        } else {
            speeds.add(lightPrefs.getString(speedKey, ""));
        }
        if ("".equals(lightPrefs.getString(pauseKey, ""))) {
            pauses.add("5");
        } else {
            pauses.add(lightPrefs.getString(pauseKey, ""));
        }
        lightTypes.add(label);
    }

    /**
     * Adds up to three custom instructions labeled 自定义. An entry is skipped when its text is empty
     * or its text is already in lightNames, so duplicates are not added.
     */
    public void loadSingleCustomItems() {
        SharedPreferences prefs = lightPrefs;
        if (!"".equals(prefs.getString("singleonetext", ""))) {
            if (!lightNames.contains(prefs.getString("singleonetext", ""))) {
                lightNames.add(prefs.getString("singleonetext", ""));
                lightTypes.add("自定义");
                if ("".equals(prefs.getString("singleonespeed", ""))) {
                    speeds.add("5");
                } else {
                    speeds.add(prefs.getString("singleonespeed", ""));
                }
                if ("".equals(prefs.getString("singleonepause", ""))) {
                    pauses.add("5");
                } else {
                    pauses.add(prefs.getString("singleonepause", ""));
                }
            }
        }
        if (!"".equals(prefs.getString("singletwotext", ""))) {
            if (!lightNames.contains(prefs.getString("singletwotext", ""))) {
                lightNames.add(prefs.getString("singletwotext", ""));
                lightTypes.add("自定义");
                if ("".equals(prefs.getString("singletwospeed", ""))) {
                    speeds.add("5");
                } else {
                    speeds.add(prefs.getString("singletwospeed", ""));
                }
                if ("".equals(prefs.getString("singletwopause", ""))) {
                    pauses.add("5");
                } else {
                    pauses.add(prefs.getString("singletwopause", ""));
                }
            }
        }
        if (!"".equals(prefs.getString("singlethreetext", ""))) {
            if (!lightNames.contains(prefs.getString("singlethreetext", ""))) {
                lightNames.add(prefs.getString("singlethreetext", ""));
                lightTypes.add("自定义");
                if ("".equals(prefs.getString("singlethreespeed", ""))) {
                    speeds.add("5");
                } else {
                    speeds.add(prefs.getString("singlethreespeed", ""));
                }
                if ("".equals(prefs.getString("singlethreepause", ""))) {
                    pauses.add("5");
                } else {
                    pauses.add(prefs.getString("singlethreepause", ""));
                }
            }
        }
    }

    public void resetState() {
        resetLights();
        hasPauses = false;
    }

    /**
     * Reloads titles so renamed lights show, replaces the adapter to clear the highlight, and
     * makes any pending step skip.
     */
    public void resetLights() {
        lightTitles.clear();
        addLightTitle("light1title", "灯光1");
        addLightTitle("light2title", "灯光2");
        addLightTitle("light3title", "灯光3");
        addLightTitle("light4title", "灯光4");
        addLightTitle("light5title", "灯光5");
        LightAdapter adapter = new LightAdapter();
        gridView.setAdapter(adapter);
        playing = false;
        skipFlag = advancing;
        hasPauses = false;
    }

    /**
     * Builds the random play order: entries 0 and 1 first, then randomCount distinct picks, then
     * the close-lights and end entries last (those still in the list). The loop only ends when that
     * many distinct indexes exist, so the picks are bounded by the entries from the third on, less
     * close-lights and end where still listed: a count saved before deletes may exceed them.
     */
    public final void buildRandomSequence() {
        Random random = new Random();
        randomIndexes.clear();
        randomIndexes.add(0);// 开始
        randomIndexes.add(1);// 前照灯

        // pick distinct random items between the fixed start and end entries
        int count = Math.min(randomCount, lightNames.size() - 2
                - (lightTypes.contains("正确操作:结束（关灯）") ? 1 : 0) - (lightTypes.contains("正确操作:结束") ? 1 : 0));
        for (int i = 0; i < count; i++) {
            // Picks from 2 to the last entry, which keeps 0 and 1 out; own instructions follow
            // the close-lights and end entries, which are drawn again like a duplicate.
            int index = random.nextInt(lightNames.size() - 2) + 2;
            boolean exists = false;
            for (int j = 0; j < randomIndexes.size(); j++) {
                // randomIndexes always holds at least 0 and 1 here, so this inner loop always runs
                // and applies the closing-entry check.
                if (randomIndexes.get(j) == index || lightTypes.get(index).startsWith("正确操作:结束")) {
                    // A duplicate does not count toward count; the iteration is repeated.
                    i--;
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                randomIndexes.add(index);
            }
        }

        // the close-lights and end entries, at their positions in the current list
        randomIndexes.add(lightTypes.indexOf("正确操作:结束（关灯）"));// 关灯
        randomIndexes.add(lightTypes.indexOf("正确操作:结束"));// 结束
        randomIndexes.removeAll(Collections.singleton(-1));// 已删除的关灯、结束

        // Snapshot of the whole order, taken before playCurrentLight starts removing entries from
        // randomIndexes.
        fullIndexes = new ArrayList<Integer>(randomIndexes);
        ((SubjectLightActivity) getActivity()).set(fullIndexes, randomIndexes, false);
    }

    public final void removeDeletedEntries() {
        // Example: deletedIndexes [20, 3] removes position 20 first, then 3, so position 20 still
        // points at the intended entry. Positions past the end of the list are ignored.
        for (int i = 0; i < deletedIndexes.size(); i++) {
            int position = deletedIndexes.get(i);
            if (position < lightNames.size()) {
                lightNames.remove(position);
                speeds.remove(position);
                pauses.remove(position);
                lightTypes.remove(position);
            }
        }
    }

    /**
     * Parses the stored comma-separated positions, e.g. "3,20" into [3, 20], then sorts them to
     * [20, 3]. Empty pieces such as a trailing comma are skipped; a non-numeric piece throws
     * NumberFormatException.
     */
    public final void loadDeletedIndexes() {
        deletedIndexes.clear();

        deleteLightIndexes = lightPrefs.getString("deleteLightIndex", "");
        if (StringUtils.isNotEmptyAsBoolean(deleteLightIndexes)) {
            String[] so = deleteLightIndexes.split(",");
            for (String s : so) {
                if (StringUtils.isNotEmptyAsBoolean(s)) {
                    deletedIndexes.add(Integer.valueOf(s));
                }
            }
            sortDeletedDescending();
        }
    }

    /**
     * Bubble sort: each pass swaps adjacent pairs that are in ascending order, and as many passes
     * as there are elements leave the list fully descending.
     */
    public final void sortDeletedDescending() {
        // sort descending so removing by index does not shift the entries still to be removed
        for (int i = 0; i < deletedIndexes.size(); i++) {
            for (int j = 0; j < deletedIndexes.size() - 1; j++) {
                if (deletedIndexes.get(j) < deletedIndexes.get(j + 1)) {
                    int temp = deletedIndexes.get(j + 1);
                    deletedIndexes.set(j + 1, deletedIndexes.get(j));
                    deletedIndexes.set(j, temp);
                }
            }
        }
    }

    /**
     * A fresh adapter starts with selectedPosition -1, so no cell stays highlighted.
     */
    public void resetAdapter() {
        LightAdapter adapter = new LightAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Runs one delay after a random entry's last segment. Without skipFlag it starts the next
     * entry; with it, only the current time is stored in lastTickTime. Either way skipFlag is
     * cleared, so it affects one callback only.
     */
    private void playNextAfterSegments() {
        advancing = false;
        if (!skipFlag) {
            playCurrentLight();
        } else {
            lastTickTime = System.currentTimeMillis();
        }
        skipFlag = false;
    }

    /**
     * Speaks the next segment of the current text. If paused, it only records when the segment
     * came due so the resume click can reschedule it. A skip is consumed here, and an entry
     * without pauses has no further segment.
     */
    private void playNextSegment() {
        advancing = false;
        if (speaking || skipFlag || !hasPauses) {
            if (!skipFlag && hasPauses) {
                lastTickTime = System.currentTimeMillis();
            }
            skipFlag = false;
            return;
        }

        VoicePlayer.getInstance().speakText(segments[currentIndex], getActivity());
    }

    /**
     * Starts the next random entry after the delay, unless paused (records lastTickTime) or told
     * to skip.
     */
    private void resumeAfterDelay() {
        advancing = false;
        if (speaking || skipFlag) {
            if (!skipFlag) {
                lastTickTime = System.currentTimeMillis();
            }
            skipFlag = false;
            return;
        }

        playCurrentLight();
    }

    /**
     * Same checks as resumeAfterDelay, but posted without a delay.
     */
    private void resumeImmediately() {
        advancing = false;
        if (speaking || skipFlag) {
            if (!skipFlag) {
                lastTickTime = System.currentTimeMillis();
            }
            skipFlag = false;
            return;
        }

        playCurrentLight();
    }

    /**
     * Stops speech and makes any step still pending skip itself.
     */
    public final void stopVoicePlayback() {
        VoicePlayer.getInstance().stop();
        skipFlag = advancing;
    }

    /**
     * Called once per broadcast. Does nothing while the test screen is in front.
     */
    public final void advanceStep() {
        if (stopped) {
            return;
        }

        if (hasPauses) {
            currentIndex += 1;
            // Example: 3 segments with currentIndex now 3 means the text is finished; the grid is
            // reset, and the next random entry follows after the delay if entries remain and
            // random play is on.
            if (currentIndex >= segments.length) {
                resetLights();
                if (randomIndexes.size() == 0) {
                    randomPlaying = false;
                } else if (randomPlaying) {
                    advancing = true;
                    handler.postDelayed(() -> playNextAfterSegments(), delaySeconds * 1000);
                }
            } else {
                advancing = true;
                handler.postDelayed(() -> playNextSegment(), delaySeconds * 1000);
            }
        } else if (randomPlaying && autoAdvance) {
            advancing = true;
            // When exactly one entry has been taken (e.g. 7 left of 8), the next entry is posted
            // at once; after later entries it waits delaySeconds.
            if (randomIndexes.size() != fullIndexes.size() - 1) {
                handler.postDelayed(() -> resumeAfterDelay(), delaySeconds * 1000);
            } else {
                handler.post(() -> resumeImmediately());
            }
        } else if (!randomPlaying) {
            resetLights();
        }
    }

    public void enableRandom() {
        randomPlaying = true;
    }

    /**
     * Turns random play off and makes a pending step skip.
     */
    public void clearRandomState() {
        skipFlag = advancing;
        randomPlaying = false;
    }
}
