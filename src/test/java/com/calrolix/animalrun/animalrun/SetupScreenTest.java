/*
 * Checks the setup screen: the music and sound switches, which are saved in the "appData"
 * preferences and decide what a race plays, how animal picks fill lanes, and when Start opens a
 * race screen. Picks and taps go through AppHost and the helpers imported from RaceTest.
 * Preferences are written or read directly to set up a launch or to check what a tap saved.
 */
package com.calrolix.animalrun.animalrun;

import static com.calrolix.animalrun.animalrun.RaceTest.RUN_IMAGES;
import static com.calrolix.animalrun.animalrun.RaceTest.backgroundOf;
import static com.calrolix.animalrun.animalrun.RaceTest.field;
import static com.calrolix.animalrun.animalrun.RaceTest.finish;
import static com.calrolix.animalrun.animalrun.RaceTest.shown;
import static com.calrolix.animalrun.animalrun.RaceTest.start;
import static com.calrolix.animalrun.animalrun.RaceTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

    /**
     * Cries in the same 1 to 10 animal numbering as RUN_IMAGES, so an animal's cry is CRIES[animal
     * - 1].
     */
    static final int[] CRIES = {R.raw.dinosours, R.raw.lamb, R.raw.donkey, R.raw.turtle,
            R.raw.penguin, R.raw.tiger, R.raw.wolf, R.raw.bear, R.raw.lion, R.raw.gorilla};

    /**
     * The same preferences file, opened in private mode 0, that the screens use; tests write it
     * before a launch and read it after taps.
     */
    private final SharedPreferences appData =
            RuntimeEnvironment.getApplication().getSharedPreferences("appData", 0);

    /**
     * Robolectric's shadow records every resource the pool played, for wasResourcePlayed.
     */
    private static ShadowSoundPool sounds(Activity activity) throws Exception {
        SoundPool pool = field(activity, "sound");
        return shadowOf(pool);
    }

    @Test
    public void setupScreenShowsTheSavedSwitchesAndRequestsTheBanner() {
        Activity setup = AppHost.launch();
        assertEquals(R.drawable.music, backgroundOf(view(setup, "music_btn")));
        assertEquals(R.drawable.sound, backgroundOf(view(setup, "sound_btn")));
        // The text "AD" appears only once the banner's loadAd has run.
        assertEquals("AD", ((TextView) view(setup, "adView")).getText().toString());

        // commit writes synchronously, so the next launch already reads both switches as off.
        appData.edit().putBoolean("music_chek", false).putBoolean("sound_chek", false).commit();
        setup = AppHost.launch();
        assertEquals(R.drawable.music_off, backgroundOf(view(setup, "music_btn")));
        assertEquals(R.drawable.sound_off, backgroundOf(view(setup, "sound_btn")));
    }

    @Test
    public void musicSwitchIsSavedAndDecidesTheRaceMusic() throws Exception {
        Activity setup = AppHost.launch();
        AppHost.tap(setup, "music_btn");
        assertEquals(R.drawable.music_off, backgroundOf(view(setup, "music_btn")));
        // A default of true means the assertion passes only if false was actually written.
        assertFalse(appData.getBoolean("music_chek", true));
        Activity race = start(setup, 7, 3);
        // With music off the race must not create the field at all.
        assertNull(field(race, "mp"));
        finish(race);

        setup = AppHost.launch();
        AppHost.tap(setup, "music_btn");
        assertEquals(R.drawable.music, backgroundOf(view(setup, "music_btn")));
        assertTrue(appData.getBoolean("music_chek", false));
        race = start(setup, 7, 3);
        assertTrue(((MediaPlayer) field(race, "mp")).isPlaying());
        finish(race);
    }

    @Test
    public void soundSwitchIsSavedAndDecidesClicksAndTheWinnersCry() throws Exception {
        Activity setup = AppHost.launch();
        AppHost.tap(setup, "sound_btn");
        assertEquals(R.drawable.sound_off, backgroundOf(view(setup, "sound_btn")));
        assertFalse(appData.getBoolean("sound_chek", true));
        AppHost.tap(setup, "horse7");
        // With sound off even a pick click stays silent.
        assertFalse(sounds(setup).wasResourcePlayed(R.raw.snd1));
        // horse7 was picked above, so this race has 7 in lane 1 and 3 in lane 2.
        Activity race = start(setup, 3);
        finish(race);
        for (int cry : CRIES) {
            assertFalse(sounds(race).wasResourcePlayed(cry));
        }

        setup = AppHost.launch();
        AppHost.tap(setup, "sound_btn");
        assertEquals(R.drawable.sound, backgroundOf(view(setup, "sound_btn")));
        assertTrue(appData.getBoolean("sound_chek", false));
        // Drops plays recorded earlier so only the next click counts.
        sounds(setup).clearPlayed();
        AppHost.tap(setup, "horse7");
        assertTrue(sounds(setup).wasResourcePlayed(R.raw.snd1));
        race = start(setup, 3);
        List<Integer> ranking = field(finish(race), "Ranking");
        // Ranking holds lane numbers: [2, 1] means lane 2 won, so the winner is 3, whose cry
        // CRIES[2] must play while CRIES[6] must not.
        int winner = ranking.get(0) == 1 ? 7 : 3;
        int loser = winner == 7 ? 3 : 7;
        assertTrue(sounds(race).wasResourcePlayed(CRIES[winner - 1]));
        assertFalse(sounds(race).wasResourcePlayed(CRIES[loser - 1]));
    }

    @Test
    public void picksFillTheLanesInOrderAndEachAnimalOnlyOnce() {
        Activity setup = AppHost.launch();
        int[] picks = {7, 3, 10};
        AppHost.tap(setup, "horse7");
        // Start shows no image after one pick and the start image from the second pick on.
        assertEquals(0, shown(view(setup, "startBtn")));
        AppHost.tap(setup, "horse3");
        assertEquals(R.drawable.start_btn, shown(view(setup, "startBtn")));
        AppHost.tap(setup, "horse10");
        // Picking 7 and 3 again must change nothing: the lanes stay 7, 3, 10 and no fourth lane is
        // saved.
        AppHost.tap(setup, "horse7");
        AppHost.tap(setup, "horse3");

        for (int lane = 1; lane <= picks.length; lane++) {
            int animal = picks[lane - 1];
            assertEquals(animal, appData.getInt("lane" + lane, 0));
            assertEquals(RUN_IMAGES[animal - 1], shown(view(setup, "lane" + lane + "_char")));
            // For lane 2 with animal 3, lane2 shows lane2_left, horse3_top shows lane2 and
            // horse3_bg shows lane2_bg.
            assertEquals(lane(lane, "_left"), shown(view(setup, "lane" + lane)));
            assertEquals(lane(lane, ""), shown(view(setup, "horse" + animal + "_top")));
            assertEquals(lane(lane, "_bg"), shown(view(setup, "horse" + animal + "_bg")));
        }
        assertFalse(appData.contains("lane4"));
        assertEquals(0, shown(view(setup, "lane4_char")));
    }

    private static int lane(int lane, String suffix) {
        // getIdentifier gives 0 for an unknown name, which the assertions would read as nothing
        // shown.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(
                "lane" + lane + suffix, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void startOpensTheRaceScreenForTheNumberOfPicks() {
        for (int picks = 0; picks <= 10; picks++) {
            Activity setup = AppHost.launch();
            for (int animal = 1; animal <= picks; animal++) {
                // Clicks directly, without idling the looper, and picks animals 1 up to picks.
                view(setup, "horse" + animal).performClick();
            }
            view(setup, "startBtn").performClick();

            Intent started = shadowOf(setup).getNextStartedActivity();
            // Zero or one pick starts nothing and keeps the setup screen; otherwise RunActivityN
            // opens for N picks, e.g. 4 picks open RunActivity4, and setup finishes.
            if (picks < 2) {
                assertNull(started);
                assertFalse(setup.isFinishing());
            } else {
                assertEquals(RunActivity2.class.getPackage().getName() + ".RunActivity" + picks,
                        started.getComponent().getClassName());
                assertTrue(setup.isFinishing());
            }
        }
    }

    @Test
    public void backOnTheSetupScreenClosesIt() {
        Activity setup = AppHost.launch();
        // No screen is started and setup finishes, so tap answers null.
        assertNull(AppHost.tap(setup, "back"));
        assertTrue(setup.isFinishing());
    }
}
