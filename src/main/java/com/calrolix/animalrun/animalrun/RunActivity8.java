/*
 * Runs an eight-lane animal race. onCreate picks a random background and track, wires the return
 * button and the interstitial ad, and starts the HorseRun thread. onWindowFocusChanged finds the
 * lane views, reads each lane's animal from the appData preferences and loads its image and sound.
 * HorseRun shows a ready/go countdown, then keeps picking a random lane and step and posts each
 * move to the UI thread through handler. show_rank marks each finisher's place, plays the winner's
 * sound and ends the race after the eighth. Clearing flag_thread and interrupting the thread stops
 * the loop.
 */
package com.calrolix.animalrun.animalrun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared between UI callbacks and HorseRun. Runnables posted by the thread read the
 * lane views and layout_run_width, which onWindowFocusChanged fills. The first move is posted only
 * after the 2.5 second countdown.
 */
public class RunActivity8 extends Activity{
    Handler handler;
    ImageView lane1,lane2,lane3,lane4,lane5,lane6,lane7,lane8;
    ImageView lane1_goal,lane2_goal,lane3_goal,lane4_goal,lane5_goal,lane6_goal,lane7_goal,lane8_goal;
    ImageView tomain,readygo;
    LinearLayout layout_run,layout_goal;
    /**
     * Created with the activity and started once in onCreate; a Thread object cannot be started a
     * second time.
     */
    HorseRun thread = new HorseRun();
    /**
     * X position at which a runner counts as finished. It stays 0 until the window first gains
     * focus.
     */
    int layout_run_width = 0;
    /**
     * Sound IDs returned by SoundPool.load. They are valid only for the pool that loaded them, so
     * they are reloaded whenever a new pool is built.
     */
    int lane1_sound,lane2_sound,lane3_sound,lane4_sound,lane5_sound,lane6_sound,lane7_sound,lane8_sound,click_sound;
    private SharedPreferences appData;
    /**
     * Loop condition for HorseRun. It is cleared before each interrupt() so that the loop ends
     * once the interrupted sleep returns.
     */
    public boolean flag_thread = true;
    /**
     * Both settings are read from appData in onCreate, defaulting to true when never saved.
     */
    public boolean music_chek = true;
    public boolean sound_chek = true;
    MediaPlayer mp;
    SoundPool sound;
    private InterstitialAd interstitialAd;

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(hasFocus){
            // Focus can be gained more than once, so the previous pool is released before a fresh
            // one replaces it. With maxStreams 1, at most one sound plays at a time.
            if (sound != null) sound.release();
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);
            layout_run = (LinearLayout) findViewById(R.id.layout_run8);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal8);
            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);
            lane5 = (ImageView) findViewById(R.id.lane5_run);
            lane6 = (ImageView) findViewById(R.id.lane6_run);
            lane7 = (ImageView) findViewById(R.id.lane7_run);
            lane8 = (ImageView) findViewById(R.id.lane8_run);
            // Finish X is computed here because views have been laid out once the window has
            // focus, so getWidth returns real sizes. A 1000 px run layout with a 120 px runner
            // gives 880. lane1's width serves for all eight lanes.
            layout_run_width = layout_run.getWidth()-lane1.getWidth();
            readygo = (ImageView) findViewById(R.id.readygo);
            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);lane4_goal = (ImageView) findViewById(R.id.lane4_goal);
            lane5_goal = (ImageView) findViewById(R.id.lane5_goal);lane6_goal = (ImageView) findViewById(R.id.lane6_goal);
            lane7_goal = (ImageView) findViewById(R.id.lane7_goal);lane8_goal = (ImageView) findViewById(R.id.lane8_goal);
            appData = getSharedPreferences("appData", MODE_PRIVATE);
            // A lane with no saved choice reads 0, which falls to the default cases and gets the
            // dinosaur image and sound.
            int lane1_animal =  appData.getInt("lane1", 0); int lane2_animal =  appData.getInt("lane2", 0); int lane3_animal =  appData.getInt("lane3", 0);
            int lane4_animal =  appData.getInt("lane4", 0); int lane5_animal =  appData.getInt("lane5", 0); int lane6_animal =  appData.getInt("lane6", 0);
            int lane7_animal =  appData.getInt("lane7", 0); int lane8_animal =  appData.getInt("lane8", 0);
            int lane1_character = settingCharacter(lane1_animal);int lane2_character = settingCharacter(lane2_animal);int lane3_character = settingCharacter(lane3_animal);int lane4_character = settingCharacter(lane4_animal);
            int lane5_character = settingCharacter(lane5_animal);int lane6_character = settingCharacter(lane6_animal);int lane7_character = settingCharacter(lane7_animal);int lane8_character = settingCharacter(lane8_animal);
            // Each call loads into the pool created above, so these IDs replace any from an
            // earlier focus gain.
            lane1_sound = settingSound(lane1_animal);lane2_sound = settingSound(lane2_animal);lane3_sound = settingSound(lane3_animal);lane4_sound = settingSound(lane4_animal);
            lane5_sound = settingSound(lane5_animal);lane6_sound = settingSound(lane6_animal);lane7_sound = settingSound(lane7_animal);lane8_sound = settingSound(lane8_animal);
            lane1.setBackgroundResource(lane1_character);lane2.setBackgroundResource(lane2_character);lane3.setBackgroundResource(lane3_character);lane4.setBackgroundResource(lane4_character);
            lane5.setBackgroundResource(lane5_character);lane6.setBackgroundResource(lane6_character);lane7.setBackgroundResource(lane7_character);lane8.setBackgroundResource(lane8_character);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run8);
        LinearLayout game_bg = (LinearLayout) findViewById(R.id.game_bg);
        // Math.random()*10 is in [0,10), so the cast plus one gives 1 to 10, one per background
        // case.
        int bgsetting =  settingBg((int)(Math.random() * 10)+1);
        game_bg.setBackgroundResource(bgsetting);
        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek",true);
        if (music_chek){
            // Picks track 1 to 5 the same way. The track plays once without looping.
            mp = MediaPlayer.create(this, settingBgm((int)(Math.random() * 5) + 1));
            mp.setLooping(false);
            mp.setVolume(0.4f, 0.4f); // Sound Volume
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // Frees the player when the single play ends.
                    mp.release();
                }});
        }
        tomain = (ImageView)findViewById(R.id.tomain);
        tomain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Leaving the race: sound is freed, MainActivity is started and this activity
                // finishes. The race loop is then stopped and the preloaded interstitial is shown.
                cleanupSound();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                flag_thread = false;
                thread.interrupt();
                interstitialAd.show();
            }});

        // The ad is requested at start so it has time to load before either exit path calls
        // show().
        setFullAd();
        // Created on the main thread before thread.start(), so run() never sees a null handler and
        // every posted runnable touches views on the UI thread.
        handler = new Handler();
        thread.start();
    }
    /**
     * Maps an animal number 1 to 10 to its raw sound and loads it into the current pool, returning
     * the new sound ID; any other value loads the dinosaur sound. It must be called after sound
     * has been created.
     */
    public int settingSound(int character) {
        int character_sound = 0;
        switch (character) {
        case 1:
            character_sound = sound.load(this, R.raw.dinosours, 1);
            break;
        case 2:
            character_sound = sound.load(this, R.raw.lamb, 1);
            break;
        case 3:
            character_sound = sound.load(this, R.raw.donkey, 1);
            break;
        case 4:
            character_sound = sound.load(this, R.raw.turtle, 1);
            break;
        case 5:
            character_sound = sound.load(this, R.raw.penguin, 1);
            break;
        case 6:
            character_sound = sound.load(this, R.raw.tiger, 1);
            break;
        case 7:
            character_sound = sound.load(this, R.raw.wolf, 1);
            break;
        case 8:
            character_sound = sound.load(this, R.raw.bear, 1);
            break;
        case 9:
            character_sound = sound.load(this, R.raw.lion, 1);
            break;
        case 10:
            character_sound = sound.load(this, R.raw.gorilla, 1);
            break;
        default:
            character_sound = sound.load(this, R.raw.dinosours, 1);
            break;
        }
        return character_sound;

    }
    /**
     * Each field is released only when non-null. The same cleanup is run by the return button, the
     * back key and onDestroy.
     */
    public void cleanupSound() {
        if (sound != null) sound.release();
        if (mp != null) mp.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the race loop if the activity is destroyed mid-race, before the pools are
        // released.
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }
    /**
     * Creates and loads the interstitial. The listener requests a fresh ad each time one is
     * closed, so a later show() has something loaded.
     */
    private void setFullAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same exit steps as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cleanupSound();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            flag_thread = false;
            thread.interrupt();
            interstitialAd.show();
        }
        // The event is still handed to the default handling after the exit steps.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * rank is the 0-based finishing position from Ranking and lane is 1 to 8. The lane's goal
     * image gets the place image; only the winner, rank 0, plays that lane's animal sound, and
     * only when sound is enabled.
     */
    public  void show_rank(int rank,int lane) {
        switch(lane){
            case 1: lane1_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                        sound.play(lane1_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 2: lane2_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane2_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 3: lane3_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane3_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 4: lane4_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane4_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 5: lane5_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane5_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 6: lane6_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane6_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 7: lane7_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane7_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
            case 8: lane8_goal.setImageResource(show_ranking(rank));
                if(rank==0){
                    if (sound_chek)
                    sound.play(lane8_sound, 1.5f, 1.5f, 1, 0, 1f);
                }
                break;
        }
        // Rank 7 is the eighth finisher, so every lane is done. The loop is stopped and the return
        // button shows the retry image, but its click still leads to MainActivity.
        if(rank == 7){
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }
    }
    /**
     * Maps 1 to 10 to a field drawable; any other value gives the first field.
     */
    public int settingBg(int bg) {
        switch (bg) {
        case 1:
            bg = R.drawable.field;
            break;
        case 2:
            bg = R.drawable.field2;
            break;
        case 3:
            bg = R.drawable.field3;
            break;
        case 4:
            bg = R.drawable.field4;
            break;
        case 5:
            bg = R.drawable.field5;
            break;
        case 6:
            bg = R.drawable.field6;
            break;
        case 7:
            bg = R.drawable.field7;
            break;
        case 8:
            bg = R.drawable.field8;
            break;
        case 9:
            bg = R.drawable.field9;
            break;
        case 10:
            bg = R.drawable.field10;
            break;
        default:
            bg = R.drawable.field;
            break;
        }
        return bg;
    }
    /**
     * Maps 1 to 5 to a background track; any other value gives the first.
     */
    public int settingBgm(int bgm) {
        switch (bgm) {
        case 1:
            bgm = R.raw.bgm_sound1;
            break;
        case 2:
            bgm = R.raw.bgm_sound2;
            break;
        case 3:
            bgm = R.raw.bgm_sound3;
            break;
        case 4:
            bgm = R.raw.bgm_sound4;
            break;
        case 5:
            bgm = R.raw.bgm_sound5;
            break;
        default:
            bgm = R.raw.bgm_sound1;
            break;
        }
        return bgm;
    }
    /**
     * Maps an animal number 1 to 10 to its running image, in the same order as settingSound; any
     * other value gives the dinosaur.
     */
    public int settingCharacter(int character_select) {
        switch (character_select) {
        case 1:
            character_select = R.drawable.dinosaur_run;
            break;
        case 2:
            character_select = R.drawable.lamb_run;
            break;
        case 3:
            character_select = R.drawable.donkey_run;
            break;
        case 4:
            character_select = R.drawable.turtle_run;
            break;
        case 5:
            character_select = R.drawable.penguin_run;
            break;
        case 6:
            character_select = R.drawable.tiger_run;
            break;
        case 7:
            character_select = R.drawable.wolf_run;
            break;
        case 8:
            character_select = R.drawable.bear_run;
            break;
        case 9:
            character_select = R.drawable.lion_run;
            break;
        case 10:
            character_select = R.drawable.gorilla_run;
            break;
        default:
            character_select = R.drawable.dinosaur_run;
            break;
        }
        return character_select;
    }
    /**
     * Background race driver. It only sleeps and computes random numbers itself; every view change
     * and every Ranking update is posted through handler to the UI thread.
     */
    class HorseRun extends Thread {

        /**
         * Lane numbers in finishing order, so a lane's index is its place. It is touched only
         * inside posted runnables, all of which run on the UI thread.
         */
        List<Integer> Ranking = new ArrayList<Integer>();
        public void run() {

            try {
                    // Countdown: 0.5 s blank, 1 s of ready, 1 s of go, then the image is cleared
                    // and the race starts.
                    Thread.sleep(500);
                handler.post(new Runnable() {
                    public void run() {
                        readygo.setBackgroundResource(0);
                        readygo.setImageResource(R.drawable.ready);
                }});
                Thread.sleep(1000);
                handler.post(new Runnable() {
                    public void run() {
                        readygo.setImageResource(R.drawable.go);
                }});
                Thread.sleep(1000);
                handler.post(new Runnable() {
                    public void run() {
                        readygo.setImageResource(0);
                }});
            } catch (InterruptedException e) {
                // An interrupt during the countdown skips the remaining steps and falls through to
                // the loop, which exits at once if flag_thread was already cleared.
                e.printStackTrace();
            }
        while(flag_thread) {
            // Math.random()*8+1 is in [1,9), so lane_num is 1 to 8 with equal chance.
            final int lane_num= (int)(Math.random() * 8+1);
            int moveAmount = 0;
            try {
            // one roll decides the speed tier of this step
            int roll = (int)(Math.random() * 100);
            // roll is 0 to 99. Rolls 91 to 99 (9 percent) give the fast tier, 61 to 90 (30
            // percent) the middle tier, and 0 to 60 (61 percent) the slow tier.
            if(roll>90){
                // Fast tier: a factor of 3 to 6 times a factor of 1 to 4, so 3 to 24 px.
                moveAmount =((int)(Math.random() * 4+3))*((int)(Math.random() * 4+1));
            }else if(roll>60){
                // Middle tier: 2 to 4 times 1 to 3, so 2 to 12 px.
                moveAmount =((int)(Math.random() * 3+2))*((int)(Math.random() * 3+1));
            }else{
                // Slow tier: 1 to 2 times 1 to 2, so 1 to 4 px.
                moveAmount =((int)(Math.random() * 2+1))*((int)(Math.random() * 2+1));
            }
                // About one move is posted every 2 ms. This pause is where an interrupt from an
                // exit path lands.
                Thread.sleep(2);
            } catch (InterruptedException e1) {
                // An interrupted sleep still posts this step's move; the loop then re-checks
                // flag_thread.
                e1.printStackTrace();
            }
            // Copied into a final local so the anonymous runnable can capture it.
            final int move = moveAmount;
            // Runnables already queued when the flag clears still run, so the per-lane finish
            // checks below are what keep a lane from being ranked twice.
            handler.post(new Runnable() {
                public void run() {
                    switch(lane_num){
                    // A runner at or past the finish is ignored. Otherwise it advances by move,
                    // or, if that would reach the finish, it is pinned at the finish and ranked.
                    // With X 870, finish 880 and move 12, 882 is not below 880, so it lands at 880
                    // and is added to Ranking.
                    case 1:         if(lane1.getX()<layout_run_width){
                                        if((lane1.getX()+(move))<layout_run_width){
                                        lane1.setX(lane1.getX()+(move));
                                    }else{
                                        lane1.setX(layout_run_width);
                                        // Each lane is added at most once, because a pinned runner
                                        // fails the outer check. indexOf therefore returns the
                                        // position just appended, e.g. 0 for the first finisher.
                                        Ranking.add(1);
                                        int rank = Ranking.indexOf(1);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 2:         if(lane2.getX()<layout_run_width){
                                        if((lane2.getX()+(move))<layout_run_width){
                                        lane2.setX(lane2.getX()+(move));
                                    }else{
                                        lane2.setX(layout_run_width);
                                        Ranking.add(2);
                                        int rank = Ranking.indexOf(2);
                                        show_rank(rank,lane_num);

                                    }
                                } break;
                    case 3:         if(lane3.getX()<layout_run_width){
                                        if((lane3.getX()+(move))<layout_run_width){
                                        lane3.setX(lane3.getX()+(move));
                                    }else{
                                        lane3.setX(layout_run_width);
                                        Ranking.add(3);
                                        int rank = Ranking.indexOf(3);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 4:         if(lane4.getX()<layout_run_width){
                                        if((lane4.getX()+(move))<layout_run_width){
                                        lane4.setX(lane4.getX()+(move));
                                    }else{
                                        lane4.setX(layout_run_width);
                                        Ranking.add(4);
                                        int rank = Ranking.indexOf(4);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 5:         if(lane5.getX()<layout_run_width){
                                        if((lane5.getX()+(move))<layout_run_width){
                                        lane5.setX(lane5.getX()+(move));
                                    }else{
                                        lane5.setX(layout_run_width);
                                        Ranking.add(5);
                                        int rank = Ranking.indexOf(5);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 6:         if(lane6.getX()<layout_run_width){
                                        if((lane6.getX()+(move))<layout_run_width){
                                        lane6.setX(lane6.getX()+(move));
                                    }else{
                                        lane6.setX(layout_run_width);
                                        Ranking.add(6);
                                        int rank = Ranking.indexOf(6);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 7:         if(lane7.getX()<layout_run_width){
                                        if((lane7.getX()+(move))<layout_run_width){
                                        lane7.setX(lane7.getX()+(move));
                                    }else{
                                        lane7.setX(layout_run_width);
                                        Ranking.add(7);
                                        int rank = Ranking.indexOf(7);
                                        show_rank(rank,lane_num);
                                    }
                                } break;
                    case 8:         if(lane8.getX()<layout_run_width){
                                        if((lane8.getX()+(move))<layout_run_width){
                                        lane8.setX(lane8.getX()+(move));
                                    }else{
                                        lane8.setX(layout_run_width);
                                        Ranking.add(8);
                                        int rank = Ranking.indexOf(8);
                                        show_rank(rank,lane_num);
                                    }
                                } break;

                    }
                }
            });
        }
    }

    }
    /**
     * Maps a 0-based place 0 to 7 to the first through eighth goal image; any other value shows
     * the first-place image.
     */
    public int show_ranking(int rank){
        int goal_num;
        switch (rank) {
        case 0:
            goal_num = R.drawable.goal_1st;
            break;
        case 1:
            goal_num = R.drawable.goal_2nd;
            break;
        case 2:
            goal_num = R.drawable.goal_3rd;
            break;
        case 3:
            goal_num = R.drawable.goal_4th;
            break;
        case 4:
            goal_num = R.drawable.goal_5th;
            break;
        case 5:
            goal_num = R.drawable.goal_6th;
            break;
        case 6:
            goal_num = R.drawable.goal_7th;
            break;
        case 7:
            goal_num = R.drawable.goal_8th;
            break;
        default:
            goal_num = R.drawable.goal_1st;
            break;
        }
        return goal_num;
    }

}
