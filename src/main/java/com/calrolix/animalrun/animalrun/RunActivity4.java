/*
 * A four-lane animal race screen. onCreate picks a random background and, if music is on in the
 * "appData" preferences, a random track; it also starts loading an interstitial ad and starts the
 * HorseRun thread. onWindowFocusChanged looks up the views, works out the finish distance and sets
 * each lane's character image and sound from the stored lane choices. HorseRun runs a ready/go
 * countdown, then keeps picking a random lane and step and posts each move to the UI thread
 * through the Handler. A lane that crosses the finish is recorded in finishing order and passed to
 * show_rank, which stops the race at the fourth finisher.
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

public class RunActivity4 extends Activity {

    /**
     * Recreated on every focus gain, so click_sound and the laneN_sound IDs are valid only for the
     * pool that loaded them.
     */
    SoundPool sound;
    /**
     * Released by its own completion listener after one play, and again by cleanupSound.
     */
    MediaPlayer mp;
    int click_sound;
    int lane1_sound;
    int lane2_sound;
    int lane3_sound;
    int lane4_sound;
    int lane5_sound;
    int lane6_sound;
    int lane7_sound;
    int lane8_sound;
    private SharedPreferences appData;
    private InterstitialAd interstitialAd;



    /**
     * Created with the activity and started once in onCreate; a Java thread cannot be started a
     * second time.
     */
    HorseRun thread = new HorseRun();
    Handler handler;

    LinearLayout layout_run;
    LinearLayout layout_goal;
    ImageView lane1;
    ImageView lane2;
    ImageView lane3;
    ImageView lane4;

    ImageView lane1_goal;
    ImageView lane2_goal;
    ImageView lane3_goal;
    ImageView lane4_goal;

    ImageView tomain;
    /**
     * The x position at which a runner counts as finished: the run layout's width minus the goal
     * column's width, e.g. 1000 - 120 = 880.
     */
    int layout_run_width = 0;
    ImageView readygo;
    /**
     * Cleared by the menu button, the back key, onDestroy and the fourth finisher; the race loop
     * checks it before each move.
     */
    public boolean flag_thread = true;
    public boolean music_chek = true;
    public boolean sound_chek = true;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {

            // Focus can be gained many times, so the previous pool is released first; the new pool
            // allows one stream, so at most one of its sounds plays at a time.
            if (sound != null) sound.release();
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);


            layout_run = (LinearLayout) findViewById(R.id.layout_run4);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal4);
            // Widths are read here rather than in onCreate because the views have been laid out by
            // the time the window has focus; before layout, getWidth returns 0.
            layout_run_width = layout_run.getWidth()-layout_goal.getWidth();

            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);

            readygo = (ImageView) findViewById(R.id.readygo);

            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            lane4_goal = (ImageView) findViewById(R.id.lane4_goal);

            appData = getSharedPreferences("appData", MODE_PRIVATE);
            // Stored values 1 to 10 pick a character; the default 0 falls through to the dinosaur
            // in settingCharacter and settingSound.
            int set_lane1 = appData.getInt("lane1",0);
            int set_lane2 = appData.getInt("lane2",0);
            int set_lane3 = appData.getInt("lane3",0);
            int set_lane4 = appData.getInt("lane4",0);


            int lane1_character = settingCharacter(set_lane1);
            int lane2_character = settingCharacter(set_lane2);
            int lane3_character = settingCharacter(set_lane3);
            int lane4_character = settingCharacter(set_lane4);
            // Must run after the pool above is created, since each call loads into the current
            // pool.
            lane1_sound = settingSound(set_lane1);
            lane2_sound = settingSound(set_lane2);
            lane3_sound = settingSound(set_lane3);
            lane4_sound = settingSound(set_lane4);

            lane1.setBackgroundResource(lane1_character);
            lane2.setBackgroundResource(lane2_character);
            lane3.setBackgroundResource(lane3_character);
            lane4.setBackgroundResource(lane4_character);



            tomain = (ImageView)findViewById(R.id.tomain);
            tomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // 버튼 클릭

                    // Steps run in this order: audio is released, the main screen is opened, this
                    // activity finishes, the race thread is stopped, and then the ad is shown.
                    cleanupSound();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class); // 이동할 액티비티를 설정함
                    startActivity(intent);

                    finish(); // 자신을 종료함
                    flag_thread = false;
                    thread.interrupt();

                    interstitialAd.show();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run4);



        LinearLayout game_bg = (LinearLayout)findViewById(R.id.game_bg);
        // Math.random()*10+1 lies in [1, 11), so the cast gives 1 to 10; e.g. 0.37 gives 4.7, then
        // 4, then field4.
        int set_bg = (int)(Math.random()*10 + 1);
        int background = settingBg(set_bg);
        game_bg.setBackgroundResource(background);

        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true);

        if(music_chek) {
            // Same scheme as the background, giving 1 to 5.
            int set_bgm = (int) (Math.random() * 5 + 1);
            mp = MediaPlayer.create(this, settingBgm(set_bgm));
            mp.setLooping(false);
            mp.setVolume(0.4f, 0.4f);
            mp.start();
            // With looping off, the player is released after a single play.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }

        // Loaded here so the ad can be ready by the time the player leaves the screen.
        setFullAd();

        // Created on the main thread, so posted runnables run on the UI thread; it must exist
        // before thread.start() because run() posts through it.
        handler= new Handler();
        thread.start();
    }

    /**
     * Maps a character number from 1 to 10 to its animal sound and loads it into the current pool,
     * returning the sound ID; any other number loads the dinosaur sound.
     */
    public int settingSound(int character){

        switch (character){
            case 1 :
                return sound.load(this, R.raw.dinosours, 1);
            case 2 :
                return sound.load(this, R.raw.lamb, 1);
            case 3 :
                return sound.load(this, R.raw.donkey, 1);
            case 4 :
                return sound.load(this, R.raw.turtle, 1);
            case 5 :
                return sound.load(this, R.raw.penguin, 1);
            case 6 :
                return sound.load(this, R.raw.tiger, 1);
            case 7 :
                return sound.load(this, R.raw.wolf, 1);
            case 8 :
                return sound.load(this, R.raw.bear, 1);
            case 9 :
                return sound.load(this, R.raw.lion, 1);
            case 10 :
                return sound.load(this, R.raw.gorilla, 1);
        }

        return sound.load(this, R.raw.dinosours, 1);
    }

    /**
     * Null checks cover mp, which stays null when music is off.
     */
    public void cleanupSound() {
        if (sound != null) {
            sound.release();
        }
        if(mp != null) {
            mp.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and interrupting stop the race loop, so it posts no further moves once
        // the activity is gone.
        super.onDestroy();
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves the race the same way as the menu button, then still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cleanupSound();

            Intent intent = new Intent(getApplicationContext(), MainActivity.class); // 이동할 액티비티를 설정함
            startActivity(intent);

            finish(); // 자신을 종료함
            flag_thread = false;
            thread.interrupt();

            interstitialAd.show();
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * rank is the 0-based finishing place and lane is the lane from 1 to 4. Other lane
     * numbers change no image.
     */
    public void show_rank(int rank, int lane){
        if(lane==1){
            lane1_goal.setImageResource(show_ranking(rank));
            // Only the first finisher (rank 0) plays its lane's sound, and only when sound is
            // enabled.
            if(rank == 0 && sound_chek) {
                sound.play(lane1_sound, 1f, 1f, 1, 0, 1.0f);
            }
        }else if(lane==2){
            lane2_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek) {
                sound.play(lane2_sound, 1f, 1f, 1, 0, 1.0f);
            }
        }else if(lane==3){
            lane3_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek) {
                sound.play(lane3_sound, 1f, 1f, 1, 0, 1.0f);
            }
        }else if(lane==4){
            lane4_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek) {
                sound.play(lane4_sound, 1f, 1f, 1, 0, 1.0f);
            }
        }

        // Rank 3 is the fourth finisher, so every lane is done; the race thread stops and the menu
        // button shows the retry image.
        if(rank == 3){
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }

    }
    /**
     * Runs off the UI thread and only sleeps and picks random values there; every view change is
     * posted to the Handler.
     */
    class HorseRun extends Thread{

        /**
         * Lane numbers in finishing order, so a lane's index is its place; it is only changed
         * inside posted runnables, so all access happens on the UI thread. For example, if lanes 3
         * and then 1 finish, it holds [3, 1], lane 1 gets rank 1 and goal_2nd.
         */
        List<Integer> Ranking = new ArrayList<Integer>();

        public void run(){
            try {
                // Countdown: wait 0.5 s, show "ready" for 1 s, then "go" for 1 s, then clear the
                // image. If the thread is interrupted, the rest of the countdown is skipped and
                // the race loop runs only while flag_thread is true.
                Thread.sleep(500);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        readygo.setBackgroundResource(0);
                        readygo.setImageResource(R.drawable.ready);
                    }
                });

                Thread.sleep(1000);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        readygo.setImageResource(R.drawable.go);
                    }
                });
                Thread.sleep(1000);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        readygo.setImageResource(0);
                    }
                });

            } catch (InterruptedException e) {
                // On interruption the remaining countdown steps are skipped and control falls
                // through to the race loop.
                e.printStackTrace();
            }

            // Step in pixels for the next move, carried between passes.
            int index = 0;

            while(flag_thread){

                // A lane from 1 to 4, chosen anew each pass.
                int lane_num = (int) (Math.random() * 4 + 1);
                try {
                    // dice is 0 to 99. From 91 to 99 (9%), the step is (3 to 6) × (1 to 4), i.e. 3
                    // to 24. From 61 to 90 (30%), it is (2 to 4) × (1 to 3), i.e. 2 to 12.
                    // Otherwise it is (1 to 2) × (1 to 2), i.e. 1 to 4. For example, dice 95 with
                    // draws 0.5 and 0.8 gives 5 × 4 = 20.
                    int dice = (int) (Math.random() * 100);
                    if(dice > 90 ){
                        index = (int) (Math.random()*4 + 3);
                        index = index * (int) (Math.random() * 4 + 1);
                    }else if(dice > 60 ){
                        index = (int) (Math.random() * 3 + 2);
                        index = index * (int) (Math.random() * 3 + 1);
                    }else{
                        index = (int) (Math.random()*2 + 1);
                        index = index * (int) (Math.random() * 2 + 1);
                    }
                    // A 4 ms pause between moves paces how fast moves are posted to the UI thread.
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A final copy is needed so the anonymous runnable can capture this pass's step.
                final int final_index = index;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        switch (lane_num) {

                            case 1:
                                // A lane already at the finish is skipped. A step that would reach
                                // or pass the finish snaps to it, so each lane is added to Ranking
                                // and ranked exactly once.
                                if (lane1.getX() < layout_run_width) {
                                    if (lane1.getX() + final_index >= layout_run_width) {
                                        lane1.setX(layout_run_width);
                                        Ranking.add(1);
                                        int rank = Ranking.indexOf(1);
                                        show_rank(rank,lane_num);
                                    } else {
                                        lane1.setX(lane1.getX() + final_index);
                                    }
                                }
                                break;
                            case 2:
                                if (lane2.getX() < layout_run_width) {
                                    if (lane2.getX() + final_index >= layout_run_width) {
                                        lane2.setX(layout_run_width);
                                        Ranking.add(2);
                                        int rank = Ranking.indexOf(2);
                                        show_rank(rank,lane_num);
                                    } else {
                                        lane2.setX(lane2.getX() + final_index);
                                    }
                                }
                                break;
                            case 3:
                                if (lane3.getX() < layout_run_width) {
                                    if (lane3.getX() + final_index >= layout_run_width) {
                                        lane3.setX(layout_run_width);
                                        Ranking.add(3);
                                        int rank = Ranking.indexOf(3);
                                        show_rank(rank,lane_num);
                                    } else {
                                        lane3.setX(lane3.getX() + final_index);
                                    }
                                }
                                break;
                            case 4:
                                if (lane4.getX() < layout_run_width) {
                                    if (lane4.getX() + final_index >= layout_run_width) {
                                        lane4.setX(layout_run_width);
                                        Ranking.add(4);
                                        int rank = Ranking.indexOf(4);
                                        show_rank(rank,lane_num);
                                    } else {
                                        lane4.setX(lane4.getX() + final_index);
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the interstitial from the ad unit ID string resource and requests the first ad.
     */
    private void setFullAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.banner_ad_full_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // After each ad is closed, a fresh one is requested so a later show has one loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Maps 1 to 10 to the field backgrounds; any other value gives the first field.
     */
    public int settingBg(int bg){

        switch (bg){
            case 1 :
                return R.drawable.field;
            case 2 :
                return R.drawable.field2;
            case 3 :
                return R.drawable.field3;
            case 4 :
                return R.drawable.field4;
            case 5 :
                return R.drawable.field5;
            case 6 :
                return R.drawable.field6;
            case 7 :
                return R.drawable.field7;
            case 8 :
                return R.drawable.field8;
            case 9 :
                return R.drawable.field9;
            case 10 :
                return R.drawable.field10;
        }

        return R.drawable.field;
    }

    /**
     * Maps 1 to 5 to the background tracks; any other value gives the first track.
     */
    public int settingBgm(int bgm){

        switch (bgm){
            case 1 :
                return R.raw.bgm_sound1;
            case 2 :
                return R.raw.bgm_sound2;
            case 3 :
                return R.raw.bgm_sound3;
            case 4 :
                return R.raw.bgm_sound4;
            case 5 :
                return R.raw.bgm_sound5;
        }

        return R.raw.bgm_sound1;
    }

    /**
     * Uses the same numbering as settingSound, so a lane's image and sound always match; any value
     * outside 1 to 10 gives the dinosaur.
     */
    public int settingCharacter(int character){

        switch (character){
            case 1 :
                return R.drawable.dinosaur_run;
            case 2 :
                return R.drawable.lamb_run;
            case 3 :
                return R.drawable.donkey_run;
            case 4 :
                return R.drawable.turtle_run;
            case 5 :
                return R.drawable.penguin_run;
            case 6 :
                return R.drawable.tiger_run;
            case 7 :
                return R.drawable.wolf_run;
            case 8 :
                return R.drawable.bear_run;
            case 9 :
                return R.drawable.lion_run;
            case 10 :
                return R.drawable.gorilla_run;
        }

        return R.drawable.dinosaur_run;
    }

    /**
     * Maps a 0-based place to its goal image, with out-of-range values giving first place. With
     * four lanes, each added to Ranking once, only 0 to 3 are reached here.
     */
    public int show_ranking(int ranking){
        switch (ranking){
            case 0:
                return R.drawable.goal_1st;
            case 1:
                return R.drawable.goal_2nd;
            case 2:
                return R.drawable.goal_3rd;
            case 3:
                return R.drawable.goal_4th;
            case 4:
                return R.drawable.goal_5th;
            case 5:
                return R.drawable.goal_6th;
            case 6:
                return R.drawable.goal_7th;
            case 7:
                return R.drawable.goal_8th;
        }

        return R.drawable.goal_1st;
    }
}
