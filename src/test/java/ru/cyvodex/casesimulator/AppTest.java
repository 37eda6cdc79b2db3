/*
 * Gives every screen test a new MainActivity built with setup(), so onCreate, onStart and onResume
 * have run before the test starts. The selected case and the drop in Repository are cleared first
 * because that object outlives each test. The helpers idle the main looper after each action, so
 * that posted events and fragment transactions take effect before anything is checked.
 */
package ru.cyvodex.casesimulator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MainActivity as the host does, with helpers to use its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        Repository.INSTANCE.setSelectedCase(null);
        Repository.INSTANCE.setDropCase(null);
        Repository.INSTANCE.setDropItem(null);
        // Robolectric's MediaPlayer needs media info for each source before MediaPlayer.create can
        // prepare it; here that is 600,000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Runs the rest of the lifecycle so that onDestroy unregisters from EventBus; a test that
        // replaces controller ends through the new one.
        controller.pause().stop().destroy();
    }

    static void idle() {
        // Advances the looper clock by 100 ms, so that anything posted with a shorter delay also
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    View cell(int listId, int position) {
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main thread, and gives the background thread time, until done holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
