package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SeekBar;

import com.fendarix.wyapps.coach.ui.AddVoiceActivity;
import com.fendarix.wyapps.coach.ui.ChoiceMapActivity;
import com.amap.api.maps2d.model.LatLng;
import com.fendarix.wyapps.coach.ui.MapPreviewActivity;
import com.fendarix.wyapps.coach.ui.MapTwoActivity;
import com.fendarix.wyapps.coach.ui.MockExamActivity;
import com.fendarix.wyapps.coach.ui.NewSimulationTestRouteActivity;
import com.fendarix.wyapps.coach.ui.AddVoiceLightSingleActivity;
import com.fendarix.wyapps.coach.ui.AddVoiceThreeActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.ModifyLightVoiceActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.ui.SortActivity;
import com.fendarix.wyapps.coach.ui.SubjectThreeVoiceActivity;
import com.fendarix.wyapps.coach.ui.VoiceAnnouncementsActivity;
import com.fendarix.wyapps.coach.ui.ModifyActivity;
import com.fendarix.wyapps.coach.ui.ModifyLightActivity;
import com.fendarix.wyapps.coach.ui.RandomLightTestActivity;
import com.fendarix.wyapps.coach.ui.SubjectTwoSettingActivity;
import com.fendarix.wyapps.coach.ui.SubjectLightActivity;
import com.fendarix.wyapps.coach.ui.SubjectThreeSettingActivity;
import com.fendarix.wyapps.coach.ui.SubjectTwoVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DrivingDatabase;
import unnamed.VoicePlayer;

/** Voice guides for subjects two and three, the light drill, routes on the map and the mock exam. */
public class DrillsTest extends CoachTestBase {

    @Before
    public void freshSpeech() {
        // the player is app-wide; a new test gets a new application, so the engine is made anew
        VoicePlayer.getInstance().release();
    }

    /** What the speech engine said, in order (the host's engine reports itself ready, and each text done at once). */
    private static List<String> said() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tts).getSpokenTextList();
    }

    /** The speech rate the engine was last given (100 the normal one, 180 for speed 9). */
    private static int rate() {
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        return ((Number) params.get(TextToSpeech.Engine.KEY_PARAM_RATE)).intValue();
    }

    /** The stored value of the app's own settings file. */
    private static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The texts of one item of a grid or list, as the adapter shows it. */
    private static String row(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Taps an item of a grid or list as a coach does (its tile, built by the adapter). */
    private static void tap(AdapterView<?> list, int position, int tileId) {
        View tile = list.getAdapter().getView(position, null, list);
        tile.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses 确定 in the latest dialog. */
    private static void confirm() {
        ArrayList<View> sure = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(sure.size() - 1).performClick();
    }

    /** A finger's touch on the grid, at the middle of the cell. */
    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f, 0));
    }

    /** On a voice editor, a text of pauses alone is auditioned and heard again: it says nothing. */
    private static void auditionPausesAlone(Activity editor) {
        type(editor, R.id.text_edit, "【停顿】");
        editor.findViewById(R.id.audition_tv).performClick();
        editor.findViewById(R.id.replay_tv).performClick();
        assertEquals("", last(said()));
    }

    /** Closes a screen by its back control, its edit given up where asked, as a coach does; then {@link #ended}. */
    private static void close(ActivityController<? extends Activity> screen, int backId) {
        screen.get().findViewById(backId).performClick();
        if (!screen.get().isFinishing()) {
            ArrayList<View> giveUp = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(giveUp, "放弃", View.FIND_VIEWS_WITH_TEXT);
            giveUp.get(giveUp.size() - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ended(screen);
    }

    /** Ends a finished screen as the system does: no receiver of a screen of its kind stays registered. */
    private static void ended(ActivityController<? extends Activity> screen) {
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(registered.broadcastReceiver.toString(), registered.broadcastReceiver.getClass().getEnclosingClass() != screen.get().getClass());
        }
    }

    /** Saves as many own items on the add screen the control opens as places are left, then one more: it is not saved, the failure is said and the screen stays with the text. */
    private static void addBeyondPlaces(Activity from, View control, Class<? extends Activity> screen, int left) {
        for (int i = 0; i <= left; i++) {
            control.performClick();
            Activity add = follow(from, screen);
            type(add, R.id.title_edit, "自编" + i);
            type(add, R.id.text_edit, "自编语音" + i + "【停顿】请继续");
            add.findViewById(R.id.save_tv).performClick();
            if (i < left) {
                assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
                returnResult(from, add);
            } else {
                assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
                assertTrue(!add.isFinishing() && shadowOf(add).getResultCode() != 1);
            }
        }
    }

    private static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subjectTwoVoiceGuideSpeaksItemsAndTakesANewOne() {
        MainActivity main = login();
        main.findViewById(R.id.main_voice).performClick();
        ActivityController<SubjectTwoVoiceActivity> voiceScreen = followController(main, SubjectTwoVoiceActivity.class);
        SubjectTwoVoiceActivity voice = voiceScreen.get();
        AdapterView<?> grid = voice.findViewById(R.id.subject_two_gridview);
        tap(grid, 0, R.id.subject_layout);
        assertEquals(Arrays.asList("上坡起步和定点停车"), said());

        // the last tile adds a voice
        tap(grid, grid.getAdapter().getCount() - 1, R.id.subject_layout);
        ActivityController<AddVoiceActivity> adding = Robolectric.buildActivity(AddVoiceActivity.class, shadowOf(voice).getNextStartedActivity()).setup();
        AddVoiceActivity add = adding.get();
        auditionPausesAlone(add);
        type(add, R.id.title_edit, "灯光检查");
        type(add, R.id.text_edit, "请打开左转向灯【停顿】请关闭转向灯");
        // auditioned, stopped within the pause and auditioned again: said again from its start
        int from = said().size();
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.audition_tv).performClick();
            said();
        }
        assertEquals(Arrays.asList("请打开左转向灯", "请打开左转向灯"), said().subList(from, said().size()));
        add.findViewById(R.id.audition_tv).performClick();
        // auditioned, then saved within the pause: the closed screen says nothing more
        add.findViewById(R.id.audition_tv).performClick();
        assertEquals("请打开左转向灯", last(said()));
        add.findViewById(R.id.save_tv).performClick();
        assertTrue(add.isFinishing());
        adding.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请打开左转向灯", last(said()));
        returnResult(voice, add);
        int added = grid.getAdapter().getCount() - 2;
        assertTrue(row(grid, added).contains("灯光检查"));
        tap(grid, added, R.id.subject_layout);
        assertEquals("请打开左转向灯", last(said()));
        // the pause after the first part, then the next part
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请关闭转向灯", last(said()));
        // tapped again and closed within the pause: the closed screen says nothing more
        tap(grid, added, R.id.subject_layout);
        assertEquals("请打开左转向灯", last(said()));
        close(voiceScreen, R.id.voice_backbtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请打开左转向灯", last(said()));
    }

    @Test
    public void subjectTwoSettingsListEachOwnItemOnceAndKeepASavedPause() {
        MainActivity main = login();
        main.findViewById(R.id.main_voice).performClick();
        SubjectTwoVoiceActivity voice = follow(main, SubjectTwoVoiceActivity.class);
        voice.findViewById(R.id.modify_tv).performClick();
        SubjectTwoSettingActivity setting = follow(voice, SubjectTwoSettingActivity.class);
        ListView list = setting.findViewById(R.id.subject_two_listview);
        // four items of one's own after the five built-in ones, each listed once
        for (String title : Arrays.asList("项目甲", "项目乙", "项目丙", "项目丁")) {
            setting.findViewById(R.id.add_tv).performClick();
            AddVoiceActivity add = follow(setting, AddVoiceActivity.class);
            type(add, R.id.title_edit, title);
            type(add, R.id.text_edit, title + "开始");
            add.findViewById(R.id.save_tv).performClick();
            returnResult(setting, add);
        }
        assertEquals(9, list.getAdapter().getCount());
        assertTrue(row(list, 8), row(list, 8).contains("项目丁"));
        // a fifth takes the last place; a sixth finds none: not saved nor said to be, its screen stays
        addBeyondPlaces(setting, setting.findViewById(R.id.add_tv), AddVoiceActivity.class, 1);
        assertEquals(10, list.getAdapter().getCount());

        // a pause of 8 saved for 上坡起步 (given pauses alone) stays 8 when the item is saved again
        for (int open = 0; open < 2; open++) {
            tap(list, 0, R.id.subject_layout);
            ModifyActivity modify = follow(setting, ModifyActivity.class);
            auditionPausesAlone(modify);
            for (int i = 0; open == 0 && i < 3; i++) {
                modify.findViewById(R.id.pause_add).performClick();
            }
            modify.findViewById(R.id.save_tv).performClick();
            returnResult(setting, modify);
        }
        assertEquals("8", stored("voice", "shangpopause"));
        // its tile says nothing
        main.findViewById(R.id.main_voice).performClick();
        tap(follow(main, SubjectTwoVoiceActivity.class).findViewById(R.id.subject_two_gridview), 0, R.id.subject_layout);
        assertEquals("", last(said()));
    }

    @Test
    public void theFirstSortOfSubjectTwoAddsTheSingleBridgeWhoseTileSpeaks() {
        MainActivity main = login();
        main.findViewById(R.id.main_voice).performClick();
        SubjectTwoVoiceActivity voice = follow(main, SubjectTwoVoiceActivity.class);
        voice.findViewById(R.id.modify_tv).performClick();
        SubjectTwoSettingActivity setting = follow(voice, SubjectTwoSettingActivity.class);
        setting.findViewById(R.id.order_tv).performClick();
        // (the screen has the window's focus, as it has on a device) the first tile dragged onto the next
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, shadowOf(setting).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        GridView tiles = sort.findViewById(R.id.subject_two_drogview);
        touch(tiles, MotionEvent.ACTION_DOWN, tiles.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(tiles, MotionEvent.ACTION_MOVE, tiles.getChildAt(1));
        touch(tiles, MotionEvent.ACTION_UP, tiles.getChildAt(1));
        main.findViewById(R.id.main_voice).performClick();
        SubjectTwoVoiceActivity sorted = follow(main, SubjectTwoVoiceActivity.class);
        AdapterView<?> grid = sorted.findViewById(R.id.subject_two_gridview);
        assertTrue(row(grid, 5), row(grid, 0).contains("直角转弯") && row(grid, 5).contains("单边桥"));
        tap(grid, 5, R.id.subject_layout);
        assertEquals("通过单边桥", last(said()));

        // its row in the settings opens with its title and text, and is saved under 单边桥: listed, said, 灯光1 unchanged
        sorted.findViewById(R.id.modify_tv).performClick();
        setting = follow(sorted, SubjectTwoSettingActivity.class);
        ListView list = setting.findViewById(R.id.subject_two_listview);
        tap(list, 5, R.id.subject_layout);
        ModifyActivity modify = follow(setting, ModifyActivity.class);
        assertEquals("单边桥\n通过单边桥\n", texts(modify.findViewById(R.id.title_edit)) + texts(modify.findViewById(R.id.text_edit)));
        type(modify, R.id.title_edit, "独木桥");
        type(modify, R.id.text_edit, "请通过独木桥");
        modify.findViewById(R.id.pause_add).performClick();
        modify.findViewById(R.id.save_tv).performClick();
        returnResult(setting, modify);
        assertEquals("独木桥\n请通过独木桥\n", row(list, 5));
        main.findViewById(R.id.main_voice).performClick();
        grid = follow(main, SubjectTwoVoiceActivity.class).findViewById(R.id.subject_two_gridview);
        tap(grid, 5, R.id.subject_layout);
        assertEquals("请通过独木桥", last(said()));
        assertEquals("6", stored("voice", "danbianpause"));
        assertEquals("", stored("voice", "light1title") + stored("voice", "light1"));
    }

    @Test
    public void subjectThreeLightDrillSpeaksAndTakesANewSingleInstruction() {
        MainActivity main = login();
        main.findViewById(R.id.main_light).performClick();
        SubjectLightActivity light = follow(main, SubjectLightActivity.class);
        AdapterView<?> lights = light.combinationFragment.getView().findViewById(R.id.combination_list);
        tap(lights, 0, R.id.subject_layout);
        assertEquals("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作", last(said()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("。请开启前照灯", last(said()));

        // the single instructions: their settings take a new one, which the drill then offers
        light.findViewById(R.id.theory_exam_history_tab01).performClick();
        light.findViewById(R.id.modify_tv).performClick();
        SubjectThreeSettingActivity setting = follow(light, SubjectThreeSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        setting.instructionFragment.getView().findViewById(R.id.add).performClick();
        AddVoiceLightSingleActivity add = follow(setting, AddVoiceLightSingleActivity.class);
        auditionPausesAlone(add);
        type(add, R.id.title_edit, "会车");
        type(add, R.id.text_edit, "夜间在路边临时停车");
        add.findViewById(R.id.save_tv).performClick();
        returnResult(setting, add);
        ListView instructions = setting.instructionFragment.getView().findViewById(R.id.instruction_list);
        assertTrue(row(instructions, instructions.getAdapter().getCount() - 1).contains("夜间在路边临时停车"));

        // 结束 gets speed 9 and a pause of 8, then one more: the pause shown is the one saved
        for (int presses : new int[] {3, 1}) {
            tap(instructions, 23, R.id.single_layout);
            ModifyLightActivity modify = follow(setting, ModifyLightActivity.class);
            ((SeekBar) modify.findViewById(R.id.seek_bar)).setProgress(9);
            for (int i = 0; i < presses; i++) {
                modify.findViewById(R.id.pause_add).performClick();
            }
            modify.findViewById(R.id.save_tv).performClick();
            returnResult(setting, modify);
        }
        assertEquals("9", stored("light", "jieshupause"));
        // 闪光2 opens with the text its row shows, and 恢复默认 gives that text again
        int flash = 0;
        while (!row(instructions, flash).contains("夜间直行通过路口")) {
            flash++;
        }
        tap(instructions, flash, R.id.single_layout);
        ModifyLightActivity flash2 = follow(setting, ModifyLightActivity.class);
        assertEquals("闪光2\n夜间直行通过路口\n", texts(flash2.findViewById(R.id.title_edit)) + texts(flash2.findViewById(R.id.text_edit)));
        flash2.findViewById(R.id.recovery_tv).performClick();
        assertEquals("夜间直行通过路口\n", texts(flash2.findViewById(R.id.text_edit)));
        // given pauses alone, it says nothing when tapped or drawn in random play
        auditionPausesAlone(flash2);
        flash2.findViewById(R.id.save_tv).performClick();
        returnResult(setting, flash2);
        // 近光2, then 近光1 deleted
        for (int position : new int[] {3, 2}) {
            tap(instructions, position, R.id.single_layout);
            ModifyLightActivity modify = follow(setting, ModifyLightActivity.class);
            modify.findViewById(R.id.delete_layout).performClick();
            confirm();
        }
        // subject three's prompts restore their own defaults
        setting.findViewById(R.id.theory_exam_history_tab02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView prompts = setting.settingFragment.getView().findViewById(R.id.subject_three_listview);
        setting.settingFragment.getView().findViewById(R.id.add_tv).performClick();
        auditionPausesAlone(follow(setting, AddVoiceThreeActivity.class));
        for (int position : new int[] {5, 7}) {
            tap(prompts, position, R.id.subject_layout);
            ModifyActivity prompt = follow(setting, ModifyActivity.class);
            prompt.findViewById(R.id.recovery_tv).performClick();
            assertEquals(position == 5 ? "通过学校\n通过学校区域\n" : "路口左转\n前方路口左转\n",
                    texts(prompt.findViewById(R.id.title_edit)) + texts(prompt.findViewById(R.id.text_edit)));
        }

        setting.findViewById(R.id.voice_backbtn).performClick();
        returnResult(light, setting);
        ListView singles = light.singleFragment.getView().findViewById(R.id.single_list);
        int last = singles.getAdapter().getCount() - 1;
        assertTrue(row(singles, last).contains("夜间在路边临时停车"));
        tap(singles, last, R.id.single_layout);
        assertEquals("夜间在路边临时停车", last(said()));
        assertTrue(!rows(singles).contains("夜间同方向近距离跟车行驶") && !rows(singles).contains("夜间在照明良好的道路上行驶")
                && rows(singles).contains("夜间与机动车会车"));
        tap(singles, flash - 2, R.id.single_layout); // 闪光2, below the two deleted
        assertEquals("", last(said()));
        tap(singles, last - 1, R.id.single_layout);
        assertEquals("请起步，继续完成考试", last(said()));
        assertEquals(180, rate());

        // random play, in the drill and on its own screen, ends with 结束 at its speed
        // (灯光1's next part, cancelled on leaving for the settings, is let run out first)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(lights, 5, R.id.subject_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("请起步，继续完成考试", last(said()));
        assertEquals(180, rate());
        light.combinationFragment.getView().findViewById(R.id.play_layout).performClick();
        RandomLightTestActivity random = follow(light, RandomLightTestActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("请起步，继续完成考试", last(said()));
        assertEquals(180, rate());
        // its items are the drill's: all but 开始, 前照灯, 关灯 and 结束 may be drawn, no more
        random.findViewById(R.id.random_light_test_setting).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.share).performClick();
        View number = AccountTest.popup().getContentView();
        ((android.widget.EditText) number.findViewById(R.id.random_number_input)).setText(String.valueOf(singles.getAdapter().getCount() - 3));
        number.findViewById(R.id.sure).performClick();
        assertEquals("您输入的数字超过了语音项目数，请重新输入。", ShadowToast.getTextOfLatestToast());
        // as many as may be: each of them once, own ones too, then 关灯 and 结束
        ((android.widget.EditText) number.findViewById(R.id.random_number_input)).setText(String.valueOf(singles.getAdapter().getCount() - 4));
        number.findViewById(R.id.sure).performClick();
        random.findViewById(R.id.random_light_test_next).performClick();
        ListView order = random.findViewById(R.id.random_speech_list);
        int end = order.getAdapter().getCount() - 1;
        assertTrue(rows(order), rows(order).contains("夜间在路边临时停车") && rows(order).split("请关闭所有灯光").length == 2
                && row(order, end - 1).contains("请关闭所有灯光") && row(order, end).contains("请起步，继续完成考试"));
        // and so in the drill (once this round is said)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        main.findViewById(R.id.main_light).performClick();
        lights = follow(main, SubjectLightActivity.class).combinationFragment.getView().findViewById(R.id.combination_list);
        int from = said().size();
        tap(lights, 5, R.id.subject_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        List<String> drill = said().subList(from, said().size());
        assertTrue(drill.toString(), drill.contains("夜间在路边临时停车") && drill.indexOf("模拟夜间考试完成，请关闭所有灯光") == drill.size() - 2
                && "请起步，继续完成考试".equals(last(drill)));
    }

    @Test
    public void modifyLightVoiceRenamesAndDeletesAndRandomPlayDoesWithoutTheDeleted() {
        MainActivity main = login();
        main.findViewById(R.id.main_light).performClick();
        SubjectLightActivity light = follow(main, SubjectLightActivity.class);
        said();
        light.combinationFragment.getView().findViewById(R.id.play_layout).performClick();
        RandomLightTestActivity random = follow(light, RandomLightTestActivity.class);
        random.findViewById(R.id.random_light_test_setting).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.save).performClick();
        ModifyLightVoiceActivity modify = follow(random, ModifyLightVoiceActivity.class);
        ListView list = modify.findViewById(R.id.modify_light_list);
        // 关灯 deleted, then 近光3 given a new text: the delete stays
        tap(list, 22, R.id.delete);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        tap(list, 4, R.id.single_layout);
        ModifyLightActivity edit = follow(modify, ModifyLightActivity.class);
        type(edit, R.id.text_edit, "夜间在窄路会车");
        edit.findViewById(R.id.save_tv).performClick();
        returnResult(modify, edit);
        assertTrue(rows(list), rows(list).contains("夜间在窄路会车") && !rows(list).contains("请关闭所有灯光"));
        // an item of one's own in two parts, given a pause of 8
        modify.findViewById(R.id.modify_light_add).performClick();
        AddVoiceLightSingleActivity add = follow(modify, AddVoiceLightSingleActivity.class);
        type(add, R.id.title_edit, "会车提示");
        type(add, R.id.text_edit, "夜间会车【停顿】请切换近光灯");
        add.findViewById(R.id.save_tv).performClick();
        returnResult(modify, add);
        tap(list, list.getAdapter().getCount() - 1, R.id.single_layout);
        edit = follow(modify, ModifyLightActivity.class);
        for (int i = 0; i < 3; i++) {
            edit.findViewById(R.id.pause_add).performClick();
        }
        edit.findViewById(R.id.save_tv).performClick();
        returnResult(modify, edit);

        // random play, on its screen and in the drill, goes on to 结束 without 关灯; on its screen all
        // but one may be drawn (关灯 deleted), so rounds are drawn until the own item is listed:
        // tapped, its second part comes after its pause of 8
        modify.findViewById(R.id.modify_light_back).performClick();
        returnResult(random, modify);
        random.findViewById(R.id.random_light_test_setting).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.share).performClick();
        ((android.widget.EditText) AccountTest.popup().getContentView().findViewById(R.id.random_number_input)).setText(String.valueOf(list.getAdapter().getCount() - 4));
        AccountTest.popup().getContentView().findViewById(R.id.sure).performClick();
        ListView order = random.findViewById(R.id.random_speech_list);
        do {
            random.findViewById(R.id.random_light_test_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals("请起步，继续完成考试", last(said()));
        } while (!rows(order).contains("夜间会车"));
        int own = 1;
        while (!row(order, own).contains("夜间会车")) {
            own++;
        }
        order.performItemClick(order.getAdapter().getView(own, null, order), own, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("夜间会车", last(said()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("请切换近光灯", last(said()));
        // once the next item is on, tapped again, paused within its pause and resumed: its second part comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        order.performItemClick(order.getAdapter().getView(own, null, order), own, 0);
        assertEquals("夜间会车", last(said()));
        random.findViewById(R.id.random_light_test_begin_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        random.findViewById(R.id.random_light_test_begin_stop).performClick();
        assertEquals("请切换近光灯", last(said()));
        // two more deleted, so fewer are left than the count: the round drawn on return has each once
        random.findViewById(R.id.random_light_test_setting).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.save).performClick();
        modify = follow(random, ModifyLightVoiceActivity.class);
        list = modify.findViewById(R.id.modify_light_list);
        for (int i = 0; i < 2; i++) {
            tap(list, 4, R.id.delete);
            confirm();
        }
        modify.findViewById(R.id.modify_light_back).performClick();
        returnResult(random, modify);
        assertEquals(rows(order), list.getAdapter().getCount() + 1, order.getAdapter().getCount());
        random.findViewById(R.id.random_light_test_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals("请起步，继续完成考试", last(said()));
        main.findViewById(R.id.main_light).performClick();
        AdapterView<?> lights = follow(main, SubjectLightActivity.class).combinationFragment.getView().findViewById(R.id.combination_list);
        int from = said().size();
        tap(lights, 5, R.id.subject_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(said().size() > from + 2);
        assertEquals("请起步，继续完成考试", last(said()));
        assertTrue(!said().contains("模拟夜间考试完成，请关闭所有灯光"));
    }

    @Test
    public void voiceAndLightScreensOnceClosedKeepNoReceiver() {
        MainActivity main = login();
        // subject two's guide, a voice added from its last tile, and an item of its settings
        main.findViewById(R.id.main_voice).performClick();
        ActivityController<SubjectTwoVoiceActivity> voice = followController(main, SubjectTwoVoiceActivity.class);
        AdapterView<?> grid = voice.get().findViewById(R.id.subject_two_gridview);
        tap(grid, grid.getAdapter().getCount() - 1, R.id.subject_layout);
        close(followController(voice.get(), AddVoiceActivity.class), R.id.modify_backbtn);
        voice.get().findViewById(R.id.modify_tv).performClick();
        SubjectTwoSettingActivity setting = follow(voice.get(), SubjectTwoSettingActivity.class);
        tap(setting.findViewById(R.id.subject_two_listview), 0, R.id.subject_layout);
        close(followController(setting, ModifyActivity.class), R.id.modify_backbtn);
        close(voice, R.id.voice_backbtn);
        // the light drill's random play, a single instruction added and one modified, a prompt added
        // (the add screens auditioned and closed within the pause: they say nothing more)
        main.findViewById(R.id.main_light).performClick();
        ActivityController<SubjectLightActivity> lightScreen = followController(main, SubjectLightActivity.class);
        SubjectLightActivity light = lightScreen.get();
        light.combinationFragment.getView().findViewById(R.id.play_layout).performClick();
        close(followController(light, RandomLightTestActivity.class), R.id.random_light_test_back);
        light.findViewById(R.id.theory_exam_history_tab01).performClick();
        light.findViewById(R.id.modify_tv).performClick();
        SubjectThreeSettingActivity three = follow(light, SubjectThreeSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        three.instructionFragment.getView().findViewById(R.id.add).performClick();
        auditionAndClose(followController(three, AddVoiceLightSingleActivity.class));
        tap(three.instructionFragment.getView().findViewById(R.id.instruction_list), 23, R.id.single_layout);
        close(followController(three, ModifyLightActivity.class), R.id.modify_backbtn);
        three.findViewById(R.id.theory_exam_history_tab02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        three.settingFragment.getView().findViewById(R.id.add_tv).performClick();
        auditionAndClose(followController(three, AddVoiceThreeActivity.class));

        // the prompts and the single instructions of one's own each have three places
        addBeyondPlaces(three, three.settingFragment.getView().findViewById(R.id.add_tv), AddVoiceThreeActivity.class, 3);
        three.findViewById(R.id.theory_exam_history_tab01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addBeyondPlaces(three, three.instructionFragment.getView().findViewById(R.id.add), AddVoiceLightSingleActivity.class, 3);
        // the drill closed within the pause of an own single instruction, then of the combination: says nothing more
        three.findViewById(R.id.voice_backbtn).performClick();
        returnResult(light, three);
        ListView singles = light.singleFragment.getView().findViewById(R.id.single_list);
        tap(singles, singles.getAdapter().getCount() - 1, R.id.single_layout);
        assertEquals("自编语音2", last(said()));
        close(lightScreen, R.id.voice_backbtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("自编语音2", last(said()));
        main.findViewById(R.id.main_light).performClick();
        lightScreen = followController(main, SubjectLightActivity.class);
        tap(lightScreen.get().combinationFragment.getView().findViewById(R.id.combination_list), 0, R.id.subject_layout);
        String intro = last(said());
        close(lightScreen, R.id.voice_backbtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(intro, last(said()));
    }

    /** Auditions a text in two parts on a voice editor and closes it within the pause: nothing more is said. */
    private static void auditionAndClose(ActivityController<? extends Activity> editor) {
        type(editor.get(), R.id.text_edit, "请打开左转向灯【停顿】请关闭转向灯");
        editor.get().findViewById(R.id.audition_tv).performClick();
        assertEquals("请打开左转向灯", last(said()));
        close(editor, R.id.modify_backbtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("请打开左转向灯", last(said()));
    }

    @Test
    public void subjectThreeManualPlaySpeaksPausesSynthesizesSpeaksInTurnAndReloadsTheVoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_settingAboutPersonelInfo).performClick();
        VoiceAnnouncementsActivity voices = follow(setting, VoiceAnnouncementsActivity.class);
        voices.findViewById(R.id.k3_manual_play).performClick();
        SubjectThreeVoiceActivity manual = follow(voices, SubjectThreeVoiceActivity.class);
        type(manual, R.id.input, "请减速慢行");
        manual.findViewById(R.id.speak).performClick();
        assertEquals(Arrays.asList("请减速慢行"), said());
        // 暂停 stops, 继续 says it again, 停止 stops
        manual.findViewById(R.id.speak).performClick();
        manual.findViewById(R.id.pause).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).isStopped());
        manual.findViewById(R.id.resume).performClick();
        assertTrue(!shadowOf(tts).isStopped());
        manual.findViewById(R.id.stop).performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(3, said().size());
        // 合成 makes the sound of the text without saying it; 批量播放 says each sentence in turn
        manual.findViewById(R.id.synthesize).performClick();
        assertEquals("请减速慢行", shadowOf(tts).getLastSynthesizeToFileText());
        assertEquals(3, said().size());
        type(manual, R.id.input, "前方路口左转。请减速慢行。");
        manual.findViewById(R.id.batchSpeak).performClick();
        assertEquals(Arrays.asList("前方路口左转。", "请减速慢行。"), said().subList(3, said().size()));
        manual.findViewById(R.id.loadModel).performClick();
        assertEquals("播放：请减速慢行\n播放：请减速慢行\n合成：请减速慢行\n批量播放：前方路口左转。请减速慢行。\n加载模型：女声\n\n",
                texts(manual.findViewById(R.id.showText)));
    }

    @Test
    public void aRouteRecordedOnTheMapIsListedAndItsMockExamAnnouncesThePoint() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.08);
        here.setLongitude(119.30);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        MainActivity main = login();
        main.findViewById(R.id.main_route).performClick();
        MapTwoActivity routes = follow(main, MapTwoActivity.class);
        routes.findViewById(R.id.create_route).performClick();
        // without the location permission, 自动命名's failed fix hides its spinner; once allowed, it names the route
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewSimulationTestRouteActivity route = follow(routes, NewSimulationTestRouteActivity.class);
        route.findViewById(R.id.automatic_naming).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, route.findViewById(R.id.progressbar_layout).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        route.findViewById(R.id.automatic_naming).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(route.lineNameEdit.getText().toString(), route.lineNameEdit.getText().toString().endsWith("线路"));
        type(route, R.id.line_name, "滨江考场线");
        route.findViewById(R.id.create_line).performClick();
        ActivityController<ChoiceMapActivity> mapScreen = followController(route, ChoiceMapActivity.class);
        ChoiceMapActivity map = mapScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // a step tapped at the current place becomes a point of the route and is spoken
        AdapterView<?> steps = map.findViewById(R.id.subject_two_grid_view);
        tap(steps, 0, R.id.subject_layout);
        assertEquals("上坡起步和定点停车。当前位置已保存，请开车到下一位置。", last(said()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the marker drops onto its place
        map.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(map.isFinishing());
        // once ended, the map no longer listens for the end of speech
        mapScreen.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() instanceof ChoiceMapActivity.MyReceiver));

        // a coach whose phone writes decimals with a comma: the distances are worked out all the same
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        main.findViewById(R.id.main_route).performClick();
        MapTwoActivity again = follow(main, MapTwoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = again.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // the point was put a few metres off the current place (as the app does), and is so listed
        Matcher distance = Pattern.compile("距离:([0-9.]+) 使用次数:0").matcher(row(list, 0));
        assertTrue(row(list, 0), distance.find());
        assertTrue(row(list, 0), Double.parseDouble(distance.group(1)) < 200);
        assertTrue(row(list, 0), row(list, 0).contains("滨江考场线"));

        // the mock exam on that route: arriving at its point, the exam announces it
        // (its preview, without the location permission: the failed fix uncovers the map all the same)
        list.performItemClick(null, 0, 0);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapPreviewActivity preview = follow(again, MapPreviewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, preview.findViewById(R.id.progressbar_layout).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        preview.findViewById(R.id.map_preview_begin_exam).performClick();
        MockExamActivity exam = follow(preview, MockExamActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LatLng point = DrivingDatabase.getInstance(exam).loadRoadMarkers(exam.getIntent().getIntExtra("roadId", 0), "002").getMarkers().get(0).getPosition();
        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(point.latitude);
        there.setLongitude(point.longitude);
        there.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(there);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("上坡起步和定点停车", last(said()));
        Locale.setDefault(locale);

        // the prompts' 添加 tile takes an item of one's own: the prompts show it, the voice list keeps it
        exam.findViewById(R.id.manual_instruction).performClick();
        GridView prompts = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.subject_two_grid_view);
        tap(prompts, prompts.getAdapter().getCount() - 1, R.id.subject_layout);
        AddVoiceActivity add = follow(exam, AddVoiceActivity.class);
        type(add, R.id.title_edit, "终点停车");
        type(add, R.id.text_edit, "请在终点靠边停车");
        add.findViewById(R.id.save_tv).performClick();
        returnResult(exam, add);
        prompts = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.subject_two_grid_view);
        int added = prompts.getCount() - 2;
        assertTrue(row(prompts, added), row(prompts, added).contains("终点停车"));
        assertEquals("终点停车", stored("voice", "Status_" + added));

        // the route deleted from its row's 更多: gone from the list, and so listed again
        tap(list, 0, R.id.map_line_list_item_more);
        AccountTest.popup().getContentView().findViewById(R.id.line_delete).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
        main.findViewById(R.id.main_route).performClick();
        ListView none = follow(main, MapTwoActivity.class).findViewById(R.id.list);
        assertTrue(none.getAdapter() == null || none.getAdapter().getCount() == 0);
    }
}
