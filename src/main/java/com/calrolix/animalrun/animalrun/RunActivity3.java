/*
 * Runs a three-lane animal race screen. onCreate picks a random background and, if stored settings
 * allow, a random track, loads an interstitial ad and starts the HorseRun worker. On focus, the
 * views are looked up, the goal x is measured, and each lane gets the image and cry chosen by its
 * stored number. The worker plays a ready/go countdown, then moves a random lane by a random step
 * through the shared handler on the UI thread, where show_rank records finish order. The back key
 * and exit button stop the worker, release sounds and return to MainActivity.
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

public class RunActivity3 extends Activity {

    /**
     * Created with the activity and started only in onCreate; it is stopped by clearing
     * flag_thread and interrupting it.
     */
    HorseRun thread = new HorseRun();
    ImageView lane1,lane2,lane3,readygo,lane1_goal,lane2_goal,lane3_goal,tomain;
    LinearLayout layout_run,layout_goal;
    /**
     * X position at which a runner counts as finished; stays 0 until onWindowFocusChanged measures
     * the layouts.
     */
    int layout_run_width = 0;
    /**
     * Loop condition of the race worker, cleared by the exit button, the back key, onDestroy and
     * the third finish.
     */
    public boolean flag_thread = true;
    public String lane1_player;
    public String lane2_player;
    Handler handler;
    int lane1_sound,lane2_sound,lane3_sound,lane4_sound,lane5_sound,lane6_sound,lane7_sound,lane8_sound;
    private SharedPreferences appData;
    /**
     * Rebuilt on each focus gain; every sound ID held in the fields is valid only for the pool
     * that loaded it.
     */
    SoundPool sound;
    MediaPlayer mp;
    int click_sound;
    /**
     * Read from preferences in onCreate, defaulting to true when the key is absent.
     */
    public boolean music_chek = true;
    public boolean sound_chek = true;

    private InterstitialAd interstitialAd;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs after layout, so the widths read here are real, whereas in onCreate they would
        // still be 0. It repeats on every focus gain, so the old pool is released and the click
        // and lane cries are loaded again into the new one.
        if (hasFocus) {
            if (sound != null) sound.release();
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);
            layout_run = (LinearLayout) findViewById(R.id.layout_run3);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal3);
            // Example: a 1000 px run area with a 200 px goal column gives 800, the x where a
            // runner's left edge meets the goal column.
            layout_run_width = layout_run.getWidth() - layout_goal.getWidth();
            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            readygo = (ImageView) findViewById(R.id.readygo);
            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            appData = getSharedPreferences("appData", Activity.MODE_PRIVATE);
            // A missing key gives 0, which the mapping methods turn into the first character.
            int lane1_num = appData.getInt("lane1", 0);
            int lane2_num = appData.getInt("lane2", 0);
            int lane3_num = appData.getInt("lane3", 0);
            // Stored numbers 1 to 10 pick a character; any other value falls back to the first
            // image and cry.
            int setting_lane1 = settingCharacter(lane1_num);
            int setting_lane2 = settingCharacter(lane2_num);
            int setting_lane3 = settingCharacter(lane3_num);
            lane1_sound = settingSound(lane1_num);
            lane2_sound = settingSound(lane2_num);
            lane3_sound = settingSound(lane3_num);

            lane1.setBackgroundResource(setting_lane1);
            lane2.setBackgroundResource(setting_lane2);
            lane3.setBackgroundResource(setting_lane3);
            tomain = (ImageView) findViewById(R.id.tomain);
            // Exit button, with the same teardown as the back key; once the race ends show_rank
            // turns its image into a retry button.
            tomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanupSound();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    interstitialAd.show();
                    flag_thread = false;
                    thread.interrupt();
                }
            });


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run3);
        LinearLayout game_bg = (LinearLayout) findViewById(R.id.game_bg);
        // Math.random()*10 lies in [0,10), so the cast gives 0 to 9 and the sum 1 to 10, matching
        // every case of settingBg; the track number below likewise comes out as 1 to 5.
        int random_bg = (int)(Math.random()*10)+1;
        int setting_bg = settingBg(random_bg);
        game_bg.setBackgroundResource(setting_bg);
        appData = getSharedPreferences("appData", Activity.MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek",true);
        sound_chek = appData.getBoolean("sound_chek",true);
        // When music is off mp stays null, which cleanupSound checks before releasing.
        if(music_chek) {
            int random_bgm = (int)(Math.random()*5)+1;
            int setting_bgm = settingBgm(random_bgm);
            mp = MediaPlayer.create(this, setting_bgm);
            mp.setLooping(false);
            mp.setVolume(0.4f, 0.4f);
            mp.start();
            // The track does not loop, so the player is released as soon as it plays through once.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
        setFullAd();
        // Bound to the main thread here and created before the worker starts, because the worker
        // posts every view change through it.
        handler = new Handler();
        thread.start();
    }

    /**
     * Maps 1 to 5 to a background track; any other value gives the first track.
     */
    public int settingBgm(int bgm){
        switch (bgm){
            case 1:
                return R.raw.bgm_sound1;

            case 2:
                return R.raw.bgm_sound2;

            case 3:
                return R.raw.bgm_sound3;

            case 4:
                return R.raw.bgm_sound4;

            case 5:
                return R.raw.bgm_sound5;
        }
        return R.raw.bgm_sound1;
    }

    /**
     * Loads the cry for character 1 to 10 into the current pool and returns its sound ID, with the
     * first cry for any other number. The pool must already exist, so it is called only after
     * onWindowFocusChanged rebuilds it.
     */
    public int settingSound(int character){
        switch (character){
            case 1:
                return sound.load(this, R.raw.dinosours, 1);

            case 2:
                return sound.load(this, R.raw.lamb, 1);

            case 3:
                return sound.load(this, R.raw.donkey, 1);

            case 4:
                return sound.load(this, R.raw.turtle, 1);

            case 5:
                return sound.load(this, R.raw.penguin, 1);

            case 6:
                return sound.load(this, R.raw.tiger, 1);

            case 7:
                return sound.load(this, R.raw.wolf, 1);

            case 8:
                return sound.load(this, R.raw.bear, 1);

            case 9:
                return sound.load(this, R.raw.lion, 1);

            case 10:
                return sound.load(this, R.raw.gorilla, 1);
        }
        return sound.load(this, R.raw.dinosours, 1);
    }

    /**
     * The null checks cover a player never created with music off and a pool not yet built before
     * the first focus gain.
     */
    public void cleanupSound() {
        if (null != sound) {
            sound.release();
        }
        if (null != mp) {
            mp.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the race loop, and the interrupt wakes the worker from a sleep so
        // it sees the flag sooner.
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same teardown as the exit button, after which the key is still passed on to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            cleanupSound();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            flag_thread = false;
            thread.interrupt();
            interstitialAd.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ranking is the 0-based finish place from the race loop and running_lane is 1 to 3. The
     * lane's goal image shows the place, and only the winner's cry plays, and only when sound is
     * on.
     */
    public void show_rank(int ranking,int running_lane){
        if (running_lane == 1 ){
            lane1_goal.setImageResource(show_ranking(ranking));
            if(ranking==0 && sound_chek){
                sound.play(lane1_sound, 1, 1, 1, 0, 1.0f);
            }
        }else if (running_lane ==2 ){
            lane2_goal.setImageResource(show_ranking(ranking));
            if(ranking==0 && sound_chek){
                sound.play(lane2_sound, 1, 1, 1, 0, 1.0f);
            }
        }else if (running_lane ==3 ){
            lane3_goal.setImageResource(show_ranking(ranking));
            if(ranking==0 && sound_chek){
                sound.play(lane3_sound, 1, 1, 1, 0, 1.0f);
            }
        }
        // the race ends once the third runner has finished
        if(ranking == 2){
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);

        }
    }

    /**
     * Loads one interstitial; after each close a new request is loaded so the next show has an ad
     * ready.
     */
    private void setFullAd() {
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
    /**
     * Maps 1 to 10 to a field background; any other value gives the first field.
     */
    public int settingBg(int bg){
        switch (bg){
            case 1:
                return R.drawable.field;

            case 2:
                return R.drawable.field2;

            case 3:
                return R.drawable.field3;

            case 4:
                return R.drawable.field4;

            case 5:
                return R.drawable.field5;

            case 6:
                return R.drawable.field6;

            case 7:
                return R.drawable.field7;

            case 8:
                return R.drawable.field8;

            case 9:
                return R.drawable.field9;

            case 10:
                return R.drawable.field10;
        }
        return R.drawable.field;
    }

    /**
     * Maps character numbers 1 to 10 to running images, in the same order as settingSound; any
     * other value gives the first image.
     */
    public int settingCharacter(int character){
        switch (character){
            case 1:
                return R.drawable.dinosaur_run;

            case 2:
                return R.drawable.lamb_run;

            case 3:
                return R.drawable.donkey_run;

            case 4:
                return R.drawable.turtle_run;

            case 5:
                return R.drawable.penguin_run;

            case 6:
                return R.drawable.tiger_run;

            case 7:
                return R.drawable.wolf_run;

            case 8:
                return R.drawable.bear_run;

            case 9:
                return R.drawable.lion_run;

            case 10:
                return R.drawable.gorilla_run;
        }
        return R.drawable.dinosaur_run;
    }

    /**
     * Maps a 0-based place 0 to 7 to its goal image; any other value gives the first-place image.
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

    /**
     * Race worker that sleeps through the countdown, then loops over random steps. Ranking is read
     * and written only inside posted runnables, so all finish bookkeeping happens on the main
     * thread.
     */
    class HorseRun extends Thread{

        /**
         * Lane numbers in finish order. Each lane is added once, because a finished runner sits
         * exactly at layout_run_width and then fails the lane's less-than check.
         */
        List<Integer> Ranking = new ArrayList<Integer>();
        @Override
        public void run() {
            // Countdown: ready after 0.5 s, go after 1.5 s, cleared after 2.5 s. An interrupt here
            // skips the rest, and the race loop then runs only while flag_thread is true.
            try {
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
                e.printStackTrace();
            }
            int move_cnt = 0;
            while(flag_thread){

                // Math.random()*3+1 lies in [1,4), so the cast picks lane 1, 2 or 3 with equal
                // chance.
                final int lane_num = (int)((Math.random()*3)+1);

                try {
                    // occasionally give a runner a bigger step
                    int rand_percent = (int)(Math.random()*100);

                    // rand_percent is 0 to 99. Above 90 (9%) gives (3..6)×(1..4), which is 3 to
                    // 24 px, e.g. 5×3 = 15. From 61 to 90 (30%) gives (2..4)×(1..3), which is 2
                    // to 12 px. The rest (61%) gives 1 to 4 px.
                    if(rand_percent > 90){
                        move_cnt = (int)(Math.random()*4+3)*(int)(Math.random()*4+1);
                    }else if(rand_percent > 60){
                        move_cnt = (int)(Math.random()*3+2)*(int)(Math.random()*3+1);
                    }else {
                        move_cnt = (int)(Math.random()*2+1)*(int)(Math.random()*2+1);
                    }
                    // Pauses about 5 ms between steps, which sets the pace of the race.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the runnable runs later on the main thread,
                // while move_cnt is overwritten on the next pass.
                final int distance = move_cnt;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (lane_num){
                            case 1:
                                // Only runners still short of the goal move. A step that reaches
                                // or passes it snaps to the goal: at x 790 with distance 15 and
                                // width 800, 790+15 = 805 ≥ 800, so x becomes 800 and the lane is
                                // recorded as finished.
                                if (lane1.getX() < layout_run_width ){
                                    if (lane1.getX()+distance >= layout_run_width){
                                        lane1.setX(layout_run_width);
                                        Ranking.add(1);
                                        // indexOf gives the finish place: with finish order 2, 3,
                                        // 1 lane 1 gets index 2, third place, which ends the race
                                        // in show_rank.
                                        int ranking = Ranking.indexOf(1);
                                        show_rank(ranking,lane_num);
                                    }else {
                                        lane1.setX(lane1.getX()+distance);
                                    }
                                }
                                break;

                            case 2:
                                // Same rule as lane 1, applied to the second lane's view.
                                if (lane2.getX() < layout_run_width ){
                                    if (lane2.getX()+distance >= layout_run_width){
                                        lane2.setX(layout_run_width);
                                        Ranking.add(2);
                                        int ranking = Ranking.indexOf(2);
                                        show_rank(ranking,lane_num);
                                    }else {
                                        lane2.setX(lane2.getX()+distance);
                                    }
                                }
                                break;

                            case 3:
                                // Same rule as lane 1, applied to the third lane's view.
                                if (lane3.getX() < layout_run_width ){
                                    if (lane3.getX()+distance >= layout_run_width){
                                        lane3.setX(layout_run_width);
                                        Ranking.add(3);
                                        int ranking = Ranking.indexOf(3);
                                        show_rank(ranking,lane_num);
                                    }else {
                                        lane3.setX(lane3.getX()+distance);
                                    }
                                }
                                break;
                        }

                    }
                });
            }
        }
    }
}
