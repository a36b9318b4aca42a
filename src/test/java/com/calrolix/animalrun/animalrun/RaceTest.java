/*
 * Drives the whole app under Robolectric, from the setup screen through each race screen
 * (RunActivity2 to RunActivity10), and checks what a race shows and what leaving it does. Screens
 * are started and tapped through AppHost, which idles the main looper after each step so the race
 * thread's posts get handled. Private state such as the race's "thread", its "Ranking" list and
 * its "sound" pool is read by reflection through field. Its helpers (view, shown, backgroundOf,
 * field, start, finish) are shared with SetupScreenTest.
 */
package com.calrolix.animalrun.animalrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /** Running images in the setup screen's animal numbering, 1 to 10. */
    static final int[] RUN_IMAGES = {R.drawable.dinosaur_run, R.drawable.lamb_run,
            R.drawable.donkey_run, R.drawable.turtle_run, R.drawable.penguin_run,
            R.drawable.tiger_run, R.drawable.wolf_run, R.drawable.bear_run, R.drawable.lion_run,
            R.drawable.gorilla_run};
    /**
     * Finish-place images in order, so GOALS[0] is first place and GOALS[place] is the image for a
     * zero-based place.
     */
    static final int[] GOALS = {R.drawable.goal_1st, R.drawable.goal_2nd, R.drawable.goal_3rd,
            R.drawable.goal_4th, R.drawable.goal_5th, R.drawable.goal_6th, R.drawable.goal_7th,
            R.drawable.goal_8th, R.drawable.goal_9th, R.drawable.goal_10th};

    /**
     * Looks the id up by name at run time, so tests can build names such as "lane3_run" from
     * numbers; the generic return lets the caller assign it to ImageView without a cast.
     */
    static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Answers with the resource id that Robolectric records for the drawable, so tests compare
     * against R.drawable ids; 0 means nothing is shown.
     */
    static int shown(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Same as shown, but for the view's background.
     */
    static int backgroundOf(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses; the cast is
     * unchecked, so a wrong type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Picks the animals on the setup screen in order and starts the race screen they lead to. */
    static Activity start(Activity setup, int... animals) {
        for (int animal : animals) {
            AppHost.tap(setup, "horse" + animal);
        }
        // With fewer than two picks nothing is started and the setup screen itself comes back.
        return AppHost.tap(setup, "startBtn");
    }

    /** Lets the race run until its thread ends. */
    static Thread finish(Activity race) throws Exception {
        // Returns the thread so callers can read its "Ranking"; it does not check that the thread
        // ended within the 60 s limit.
        Thread thread = field(race, "thread");
        AppHost.runUntil(() -> !thread.isAlive(), 60_000);
        return thread;
    }

    @Test
    public void everyRaceScreenRunsItsLanesToTheFinishAndRanksThem() throws Exception {
        // Ten distinct animals in mixed order; lanes = 3 picks 7, 3, 10, so lane 1 must show
        // RUN_IMAGES[6], the wolf run image.
        int[] animals = {7, 3, 10, 1, 5, 2, 9, 4, 8, 6};
        for (int lanes = 2; lanes <= 10; lanes++) {
            Activity race = start(AppHost.launch(), Arrays.copyOf(animals, lanes));
            assertEquals("RunActivity" + lanes, race.getLocalClassName());
            for (int lane = 1; lane <= lanes; lane++) {
                assertEquals(RUN_IMAGES[animals[lane - 1] - 1], backgroundOf(view(race, "lane" + lane + "_run")));
            }

            ImageView readygo = view(race, "readygo");
            // Each poll samples the readygo image and keeps every new non-zero one in first-seen
            // order, so the list must be exactly ready then go.
            List<Integer> signs = new ArrayList<>();
            Thread thread = field(race, "thread");
            AppHost.runUntil(() -> {
                int sign = shown(readygo);
                if (sign != 0 && !signs.contains(sign)) {
                    signs.add(sign);
                }
                return !thread.isAlive();
            }, 60_000);
            assertFalse(thread.isAlive());
            assertEquals(List.of(R.drawable.ready, R.drawable.go), signs);

            // The width must exceed 100 so the check below cannot pass on a screen that was never
            // laid out.
            int finishX = field(race, "layout_run_width");
            assertTrue(finishX > 100);
            // Ranking holds lane numbers, first place first; the distinct count equal to lanes
            // rules out a lane ranked twice.
            List<Integer> ranking = field(thread, "Ranking");
            assertEquals(lanes, new HashSet<>(ranking).size());
            for (int place = 0; place < lanes; place++) {
                int lane = ranking.get(place);
                // Every finished runner must stop exactly on the finish x, with zero tolerance.
                assertEquals(finishX, view(race, "lane" + lane + "_run").getX(), 0);
                assertEquals(GOALS[place], shown(view(race, "lane" + lane + "_goal")));
            }
            assertEquals(R.drawable.retry, shown(view(race, "tomain")));
        }
    }

    @Test
    public void tomainAndBackLeaveTheRaceForTheSetupScreenThroughTheAd() throws Exception {
        for (String way : new String[] {"tomain", "back"}) {
            Activity race = start(AppHost.launch(), 7, 3);
            finish(race);
            // Clearing the log keeps only the "Ads" lines that the leaving tap causes.
            ShadowLog.clear();

            Activity next = AppHost.tap(race, way);

            assertTrue(next instanceof MainActivity);
            assertTrue(race.isFinishing());
            List<String> ads = new ArrayList<>();
            ShadowLog.getLogsForTag("Ads").forEach(log -> ads.add(log.msg));
            // The ad must close before a new one is loaded for next time.
            assertEquals("interstitial shown and closed", ads.get(0));
            assertTrue(ads.get(1).startsWith("interstitial loaded"));
        }
    }

    /** Whether the pool has been released: the player state that release() sets. */
    static boolean released(SoundPool pool) throws Exception {
        // field() cannot reach this, because mState is declared on SoundPool's superclass, not on
        // SoundPool.
        Field state = SoundPool.class.getSuperclass().getDeclaredField("mState");
        state.setAccessible(true);
        return state.getInt(pool) == AudioPlaybackConfiguration.PLAYER_STATE_RELEASED;
    }

    /**
     * For example 3 gives {1, 2, 3}.
     */
    static int[] firstAnimals(int lanes) {
        int[] animals = new int[lanes];
        Arrays.setAll(animals, i -> i + 1);
        return animals;
    }

    @Test
    public void leavingMidRaceStopsTheRaceThread() throws Exception {
        for (int lanes = 2; lanes <= 10; lanes++) {
            // tomain once the animals run, Back during the countdown.
            for (String way : new String[] {"tomain", "back"}) {
                Activity race = start(AppHost.launch(), firstAnimals(lanes));
                Thread thread = field(race, "thread");
                View lane1 = view(race, "lane1_run");
                if (way.equals("tomain")) {
                    // Waits up to 10 s for lane 1 to leave x = 0, so tomain lands while the
                    // animals are moving.
                    AppHost.runUntil(() -> lane1.getX() > 0, 10_000);
                }

                AppHost.tap(race, way);

                // Up to 2 s for the thread to stop after the tap.
                thread.join(2_000);
                assertFalse("RunActivity" + lanes + " " + way, thread.isAlive());
            }
        }
    }

    @Test
    public void regainedFocusReleasesTheSoundPoolItReplaces() throws Exception {
        for (int lanes = 2; lanes <= 10; lanes++) {
            Activity race = start(AppHost.launch(), firstAnimals(lanes));
            SoundPool first = field(race, "sound");

            // Losing and regaining focus must swap in a new pool and release the old one.
            race.onWindowFocusChanged(false);
            race.onWindowFocusChanged(true);

            assertNotSame(first, field(race, "sound"));
            assertTrue("RunActivity" + lanes, released(first));
            // Leaves the race so its thread stops before the next screen count starts.
            AppHost.tap(race, "back");
        }
    }

    @Test
    public void destroyingARaceStopsItsThreadAndReleasesItsAudio() throws Exception {
        for (int lanes = 2; lanes <= 10; lanes++) {
            Activity setup = AppHost.launch();
            for (int animal : firstAnimals(lanes)) {
                AppHost.tap(setup, "horse" + animal);
            }
            // Clicks directly instead of AppHost.tap and starts the race through control, to keep
            // the controller that drives pause, stop and destroy.
            view(setup, "startBtn").performClick();
            ActivityController<? extends Activity> controller =
                    AppHost.control(shadowOf(setup).getNextStartedActivity());
            Activity race = controller.get();
            Thread thread = field(race, "thread");
            MediaPlayer music = field(race, "mp");
            SoundPool pool = field(race, "sound");

            controller.pause().stop().destroy();

            thread.join(2_000);
            assertFalse("RunActivity" + lanes, thread.isAlive());
            // END is the player state after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
            assertTrue(released(pool));
        }
    }
}
