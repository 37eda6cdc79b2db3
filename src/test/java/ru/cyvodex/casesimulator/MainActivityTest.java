package ru.cyvodex.casesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import ru.cyvodex.casesimulator.base.view.MenuFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsTheMenuAndPlaysMusic() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MenuFragment);
        assertEquals("Open cases", ((Button) activity.findViewById(R.id.openCases)).getText().toString());
        assertTrue(activity.getMusic().isPlaying());
    }
}
