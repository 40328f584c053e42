package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendarix.wyapps.coach.ui.AddVoiceActivity;
import com.fendarix.wyapps.coach.ui.AddVoiceLightSingleActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.SubjectLightActivity;
import com.fendarix.wyapps.coach.ui.SubjectThreeSettingActivity;
import com.fendarix.wyapps.coach.ui.SubjectTwoVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import unnamed.VoicePlayer;

/** Voice guides for subjects two and three, the light drill, routes on the map and the mock exam. */
public class DrillsTest extends CoachTestBase {

    @Before
    public void freshSpeech() {
        // the player is app-wide; a new test gets a new application, so the engine is made anew
        VoicePlayer.getInstance().release();
    }

    /** What the speech engine said last (the platform engine reports itself ready first). */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (shadowOf(tts).getLastSpokenText() == null) {
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return shadowOf(tts).getLastSpokenText();
    }

    /** The engine finished the text it was saying. */
    private static void spokenDone() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone("1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of a grid or list as a coach does (its tile, built by the adapter). */
    private static void tap(AdapterView<?> list, int position, int tileId) {
        View tile = list.getAdapter().getView(position, null, list);
        tile.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void returnResult(Activity to, Activity from) {
        Intent request = shadowOf(to).peekNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subjectTwoVoiceGuideSpeaksItemsAndTakesANewOne() {
        MainActivity main = login();
        main.findViewById(R.id.main_voice).performClick();
        SubjectTwoVoiceActivity voice = follow(main, SubjectTwoVoiceActivity.class);
        AdapterView<?> grid = voice.findViewById(R.id.subject_two_gridview);
        tap(grid, 0, R.id.subject_layout);
        assertEquals("上坡起步和定点停车", spoken());

        // the last tile adds a voice
        tap(grid, grid.getAdapter().getCount() - 1, R.id.subject_layout);
        AddVoiceActivity add = follow(voice, AddVoiceActivity.class);
        type(add, R.id.title_edit, "灯光检查");
        type(add, R.id.text_edit, "请打开左转向灯【停顿】请关闭转向灯");
        add.findViewById(R.id.save_tv).performClick();
        assertTrue(add.isFinishing());
        returnResult(voice, add);
        int added = grid.getAdapter().getCount() - 2;
        assertTrue(texts(grid.getAdapter().getView(added, null, grid)).contains("灯光检查"));
        tap(grid, added, R.id.subject_layout);
        assertEquals("请打开左转向灯", spoken());
        // after the first part, the pause, then the next part
        spokenDone();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请关闭转向灯", spoken());
    }

    @Test
    public void subjectThreeLightDrillSpeaksAndTakesANewSingleInstruction() {
        MainActivity main = login();
        main.findViewById(R.id.main_light).performClick();
        SubjectLightActivity light = follow(main, SubjectLightActivity.class);
        AdapterView<?> lights = light.combinationFragment.getView().findViewById(R.id.combination_list);
        tap(lights, 0, R.id.subject_layout);
        assertEquals("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作", spoken());
        spokenDone();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("。请开启前照灯", spoken());

        light.findViewById(R.id.modify_tv).performClick();
        SubjectThreeSettingActivity setting = follow(light, SubjectThreeSettingActivity.class);
        System.out.println("SETTING " + texts(setting.getWindow().getDecorView()));
    }
}
