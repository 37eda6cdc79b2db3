/*
 * Covers the activity's shared machinery: the start state, the routing from triggers to screens
 * and back, the settings dialog's switches and the menu's ad call. Each test starts from AppTest's
 * new activity. Results are read from views, shared preferences, Repository and Robolectric's
 * shadows.
 */
package ru.cyvodex.casesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment;
import ru.cyvodex.casesimulator.base.view.CaseListFragment;
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment;
import ru.cyvodex.casesimulator.base.view.InventoryFragment;
import ru.cyvodex.casesimulator.base.view.MenuFragment;
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheMenuWithTheShippedCasesMusicAndSounds() {
        assertTrue(screen() instanceof MenuFragment);
        assertEquals("Open cases", text(R.id.openCases));
        // The shipped config.json holds two cases, so this count changes with that asset.
        assertEquals(2, Config.INSTANCE.getCaseList().size());
        // Music plays at start because play_music defaults to true and onResume has already run
        // under setup().
        assertTrue(activity.getMusic().isPlaying());
        // indexOfKey is negative when the key is absent, so these two checks mean both sounds were
        // stored.
        assertTrue(Repository.INSTANCE.getSoundMap().indexOfKey(1) >= 0);
        assertTrue(Repository.INSTANCE.getSoundMap().indexOfKey(2) >= 0);
    }

    @Test
    public void eachTriggerShowsItsScreenAndBackReturns() {
        List<Object> triggers = Arrays.asList(new CaseListTrigger(), new PreviewCaseTrigger(), new OpenCaseTrigger(),
                new InventoryTrigger(), new DropDetailsTrigger());
        // screens has one entry more than triggers, the menu shown first, so screens.get(i + 1) is
        // the screen that trigger i brings.
        List<Class<?>> screens = Arrays.asList(MenuFragment.class, CaseListFragment.class, CaseDetailsFragment.class,
                OpenCaseFragment.class, InventoryFragment.class, InventoryDetailedFragment.class);
        for (int i = 0; i < triggers.size(); i++) {
            EventBus.getDefault().post(triggers.get(i));
            assertEquals(screens.get(i + 1), screen().getClass());
        }
        // Walks back from the last screen to the menu. A screen that has buttonBack is left
        // through it, any other through the system Back, and each step must show the screen
        // before.
        for (int i = screens.size() - 1; i > 0; i--) {
            if (activity.findViewById(R.id.buttonBack) != null) {
                click(R.id.buttonBack);
            } else {
                activity.onBackPressed();
            }
            assertEquals(screens.get(i - 1), screen().getClass());
        }
    }

    @Test
    public void settingsStoreTheSwitchesAndTheMusicFollows() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        click(R.id.settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each click flips a switch; the stored value and the music must change while the dialog
        // stays open.
        dialog.findViewById(R.id.playMusic).performClick();
        assertFalse(prefs.getBoolean("play_music", true));
        assertFalse(activity.getMusic().isPlaying());
        dialog.findViewById(R.id.playMusic).performClick();
        assertTrue(prefs.getBoolean("play_music", false));
        assertTrue(activity.getMusic().isPlaying());

        dialog.findViewById(R.id.playSound).performClick();
        assertFalse(prefs.getBoolean("play_sound", true));
        // With the shipped resources the dialog's neutral button must be visible.
        assertEquals(View.VISIBLE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void menuButtonsReachTheAdStandIn() {
        click(R.id.openCases);
        // The ad call is seen only as a log line under the SDK's tag, and the line must name the
        // open_cases placement.
        assertTrue(ShadowLog.getLogsForTag("AppsgeyserSDK").stream().anyMatch(log -> log.msg.contains("open_cases")));
    }
}
