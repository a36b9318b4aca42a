/*
 * Runs a six-lane animal race screen with randomly advancing runners. onCreate picks a random
 * background and, when music is enabled, a random background track, loads an interstitial ad and
 * starts the HorseRun worker thread. onWindowFocusChanged rebuilds the SoundPool, looks up the
 * views, measures the finish X and applies each lane's saved character image and sound. The worker
 * shows a ready/go countdown, then repeatedly posts random moves to the main thread through
 * handler; the runnables read the view fields set on focus, so focus must arrive before the first
 * post. Finishers are ranked until the sixth arrives, and flag_thread, shared by both threads,
 * ends the loop.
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

public class RunActivity6 extends Activity {

    /**
     * Runner images whose X position the race loop advances; the matching lane*_goal images below
     * show each lane's finishing place.
     */
    ImageView lane1, lane2, lane3, lane4, lane5, lane6;
    ImageView readygo, tomain;
    ImageView lane1_goal, lane2_goal, lane3_goal, lane4_goal, lane5_goal, lane6_goal;
    LinearLayout layout_run, layout_goal;
    /**
     * X a runner must reach to finish; stays 0 until the window first gains focus and the layouts
     * are measured.
     */
    int layout_run_width = 0;
    Handler handler;
    /**
     * Read by the worker loop and cleared from the main thread on exit or when the last runner
     * finishes.
     */
    public boolean flag_thread = true;

    /**
     * SoundPool sample IDs, valid only for the pool that loaded them, so they are reloaded
     * whenever the pool is recreated.
     */
    int lane1_sound, lane2_sound, lane3_sound, lane4_sound, lane5_sound, lane6_sound;
    int lane7_sound, lane8_sound;
    int click_sound;

    private SharedPreferences appData;
    private InterstitialAd interstitialAd;
    SoundPool sound;
    MediaPlayer mp;

    /**
     * Replaced in onCreate by the stored "music_chek" and "sound_chek" preferences, each
     * defaulting to true when absent.
     */
    public boolean music_chek = true;
    public boolean sound_chek = true;

    /**
     * One worker per activity instance; a Thread can be started only once, so onCreate starts it
     * exactly once.
     */
    HorseRun thread = new HorseRun();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus gain releases the old pool and reloads every sample, because IDs from a
        // released pool can no longer be played; maxStreams 1 lets only one sound play at a time.
        if(hasFocus) {
            if (sound != null) sound.release();
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(RunActivity6.this,R.raw.snd1, 1);


            layout_run = (LinearLayout) findViewById(R.id.layout_run6);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal6);
            // Widths are 0 before layout, which is why this is measured here rather than in
            // onCreate; e.g. a 1080 px run layout with a 120 px goal column gives a finish X of
            // 960.
            layout_run_width = layout_run.getWidth() - layout_goal.getWidth();

            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);
            lane5 = (ImageView) findViewById(R.id.lane5_run);
            lane6 = (ImageView) findViewById(R.id.lane6_run);

            readygo = (ImageView) findViewById(R.id.readygo);

            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            lane4_goal = (ImageView) findViewById(R.id.lane4_goal);
            lane5_goal = (ImageView) findViewById(R.id.lane5_goal);
            lane6_goal = (ImageView) findViewById(R.id.lane6_goal);

            //캐릭터 설정
            appData = getSharedPreferences("appData", MODE_PRIVATE);

            // Stored character number for each lane, 0 when never saved; 0 falls through to the
            // default branches of settingCharacter and settingSound.
            int lane1_num = appData.getInt("lane1", 0);
            int lane2_num = appData.getInt("lane2", 0);
            int lane3_num = appData.getInt("lane3", 0);
            int lane4_num = appData.getInt("lane4", 0);
            int lane5_num = appData.getInt("lane5", 0);
            int lane6_num = appData.getInt("lane6", 0);


            int lane1_character = settingCharacter(lane1_num);
            int lane2_character = settingCharacter(lane2_num);
            int lane3_character = settingCharacter(lane3_num);
            int lane4_character = settingCharacter(lane4_num);
            int lane5_character = settingCharacter(lane5_num);
            int lane6_character = settingCharacter(lane6_num);

            // Must run after the new SoundPool is created above, since settingSound loads into the
            // current pool.
            lane1_sound = settingSound(lane1_num);
            lane2_sound = settingSound(lane2_num);
            lane3_sound = settingSound(lane3_num);
            lane4_sound = settingSound(lane4_num);
            lane5_sound = settingSound(lane5_num);
            lane6_sound = settingSound(lane6_num);

            lane1.setBackgroundResource(lane1_character);
            lane2.setBackgroundResource(lane2_character);
            lane3.setBackgroundResource(lane3_character);
            lane4.setBackgroundResource(lane4_character);
            lane5.setBackgroundResource(lane5_character);
            lane6.setBackgroundResource(lane6_character);

            tomain = (ImageView) findViewById(R.id.tomain);
            tomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cleanupSound();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    flag_thread = false;
                    thread.interrupt();
                    interstitialAd.show();
                }
            });
        }
    }

    /**
     * Maps a character number to a sample ID loaded into the current pool, which show_rank later
     * plays for the winner; any number outside 1..10 gets the same sound as 1.
     */
    public int settingSound(int num){
        switch (num){
            case 1:return sound.load(RunActivity6.this,R.raw.dinosours, 1);
            case 2:return sound.load(RunActivity6.this,R.raw.lamb, 1);
            case 3:return sound.load(RunActivity6.this,R.raw.donkey, 1);
            case 4:return sound.load(RunActivity6.this,R.raw.turtle, 1);
            case 5:return sound.load(RunActivity6.this,R.raw.penguin, 1);
            case 6:return sound.load(RunActivity6.this,R.raw.tiger, 1);
            case 7:return sound.load(RunActivity6.this,R.raw.wolf, 1);
            case 8:return sound.load(RunActivity6.this,R.raw.bear, 1);
            case 9:return sound.load(RunActivity6.this,R.raw.lion, 1);
            case 10:return sound.load(RunActivity6.this,R.raw.gorilla, 1);

            default:return sound.load(RunActivity6.this,R.raw.dinosours, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run6);

        //화면 이미지 변경
        LinearLayout game_bg = (LinearLayout) findViewById(R.id.game_bg);
        // Math.random()*10 is in [0,10), so the cast gives 0..9 and +1 gives 1..10, matching every
        // case of settingBg; the default is not reached from here.
        int rand_bg = (int)(Math.random()*10) + 1;
        int game_bg_number = settingBg(rand_bg);
        game_bg.setBackgroundResource(game_bg_number);

        //배경음악 플레이
        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true);


        if(music_chek == true) { //음악이 켜져있을때

            // Same scheme over 1..5, so each settingBgm case is reachable.
            int rand_bgm = (int)(Math.random()*5) + 1;
            int bgm_res = settingBgm(rand_bgm);

            mp = MediaPlayer.create(RunActivity6.this, bgm_res);
            // Plays once at 40% volume; the completion listener releases the player when the track
            // ends.
            mp.setLooping(false);
            mp.setVolume(0.4f, 0.4f);
            mp.start();

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    RunActivity6.this.mp.release();
                }
            });
        }

        // Loaded up front so an ad can be shown when the player leaves via back or the tomain
        // button.
        setFullAd();

        handler = new Handler();
        // Starts before the views are looked up; the worker's first UI post comes after a 500 ms
        // sleep.
        thread.start();
    }

    /**
     * Both calls are null-guarded: sound is null until the first focus gain and mp stays null when
     * music is off.
     */
    public void cleanupSound() {
        if(sound != null) sound.release();
        if(mp != null ) mp.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the race loop so the worker ends with the activity.
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same exit sequence as the tomain button; the call to super afterwards still lets the
        // default back handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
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

    private void setFullAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Requests a fresh ad after each close so the next show has one ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);            }
        });
    }

    /**
     * Inner worker thread that reads the outer activity's fields and views; all view changes go
     * through handler, which was created on the main thread in onCreate.
     */
    class HorseRun extends Thread {

        /**
         * Lane numbers in finishing order, so a lane's index is its place (0 = first); only
         * modified inside runnables posted to the main thread.
         */
        List<Integer> Ranking = new ArrayList<>();

        @Override
        public void run() {

            try {
                // Countdown: 0.5 s blank, "ready" for 1 s, "go" for 1 s, then cleared. An
                // interrupt here skips the remaining steps and falls through to the loop, which
                // then checks flag_thread.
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


            // Kept across iterations, so an interrupted step reuses the previous distance.
            int distance = 0;

            while(flag_thread) {

                // Math.random()*6 cast to int gives 0..5, so lanes 1..6 are picked with equal
                // chance.
                int lane_num = (int)(Math.random()*6) + 1;

                try {

                    // rand_percent is 0..99: 91..99 (9%) is the fast band, 61..90 (30%) the middle
                    // band, 0..60 (61%) the base band. Fast gives (3..6)*(1..4) = 3..24 px, middle
                    // (2..4)*(1..3) = 2..12 px, base (1..2)*(1..2) = 1..4 px.
                    int rand_percent = (int)(Math.random() * 100);

                    if(rand_percent > 90) { //최대 스피드
                        distance = (int)(Math.random() * 4+3) * (int)(Math.random() * 4+1);

                    } else if(rand_percent > 60) { //증가 스피드
                        distance = (int)(Math.random() * 3+2) * (int)(Math.random() * 3+1);

                    } else { //기본 스피드
                        distance = (int)(Math.random() * 2+1) * (int)(Math.random() * 2+1);
                    }

                    // The short sleep sets the pace: one lane moves per step, roughly every 3 ms.
                    Thread.sleep(3);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The runnable is an anonymous class, so the value it reads is captured in a final
                // copy.
                final int final_distance = distance;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A lane already at the finish X fails the getX check and is skipped, so
                        // each lane is added to Ranking at most once and indexOf returns its own
                        // place. E.g. X 950 plus 12 with finish 960 gives 962 ≥ 960, so the runner
                        // snaps to 960 and, if first, gets rank 0.
                        switch(lane_num) {
                            case 1:
                                if(lane1.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane1.getX() + final_distance >= layout_run_width) { //골

                                        lane1.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(1); //Ranking 순위 추가
                                        int rank = Ranking.indexOf(1);
                                        show_rank(rank, lane_num);
                                        // Leaves the switch once the finish has been handled.
                                        break;
                                    }

                                    else{
                                        lane1.setX(lane1.getX() + final_distance);}} //달리기
                                break;

                            case 2:
                                if(lane2.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane2.getX() + final_distance >= layout_run_width) { //골

                                        lane2.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(2); //Ranking 순위추가
                                        int rank = Ranking.indexOf(2);
                                        show_rank(rank, lane_num);
                                        break;
                                    }

                                    else{
                                        lane2.setX(lane2.getX() + final_distance);}} //달리기
                                break;
                            case 3:
                                if(lane3.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane3.getX() + final_distance >= layout_run_width) { //골

                                        lane3.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(3); //Ranking 순위 추가
                                        int rank = Ranking.indexOf(3);
                                        show_rank(rank, lane_num);
                                        break;
                                    }

                                    else{
                                        lane3.setX(lane3.getX() + final_distance);}} //달리기
                                break;
                            case 4:
                                if(lane4.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane4.getX() + final_distance >= layout_run_width) { //골

                                        lane4.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(4); //Ranking 순위 추가
                                        int rank = Ranking.indexOf(4);
                                        show_rank(rank, lane_num);
                                        break;
                                    }

                                    else{
                                        lane4.setX(lane4.getX() + final_distance);}} //달리기
                                break;
                            case 5:
                                if(lane5.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane5.getX() + final_distance >= layout_run_width) { //골

                                        lane5.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(5); //Ranking 순위 추가
                                        int rank = Ranking.indexOf(5);
                                        show_rank(rank, lane_num);
                                        break;
                                    }

                                    else{
                                        lane5.setX(lane5.getX() + final_distance);}} //달리기
                                break;
                            case 6:
                                if(lane6.getX() < layout_run_width) { //결승선 전일 때만 동작
                                    if(lane6.getX() + final_distance >= layout_run_width) { //골

                                        lane6.setX(layout_run_width); //결승선 위치에 고정
                                        Ranking.add(6); //Ranking 순위 추가
                                        int rank = Ranking.indexOf(6);
                                        show_rank(rank, lane_num);
                                        break;
                                    }

                                    else{
                                        lane6.setX(lane6.getX() + final_distance);}} //달리기
                                break;
                            default:break;
                        }

                    }
                });

            }
        }
    }


    /**
     * Shows the place image for a lane that just finished. Only the winner (rank 0) plays its
     * animal sound, and only when sound is on.
     */
    public void show_rank(int rank, int lane_num) {

        if(lane_num == 1) {
            lane1_goal.setImageResource(show_ranking(rank));
            // Plays at full left and right volume with priority 1, no repeat (loop 0) and normal
            // rate (1).
            if(rank == 0 && sound_chek == true) sound.play(lane1_sound,1, 1, 1, 0, 1);
        }

        else if(lane_num == 2) {
            lane2_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek == true) sound.play(lane2_sound,1, 1, 1, 0, 1);
        }

        else if(lane_num == 3) {
            lane3_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek == true) sound.play(lane3_sound,1, 1, 1, 0, 1);
        }

        else if(lane_num == 4) {
            lane4_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek == true) sound.play(lane4_sound,1, 1, 1, 0, 1);
        }

        else if(lane_num == 5) {
            lane5_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek == true) sound.play(lane5_sound,1, 1, 1, 0, 1);
        }

        else if(lane_num == 6) {
            lane6_goal.setImageResource(show_ranking(rank));
            if(rank == 0 && sound_chek == true) sound.play(lane6_sound,1, 1, 1, 0, 1);
        }


        // Rank 5 is the sixth and last finisher: it stops the loop and changes the tomain button's
        // image to retry. Moves still queued on the handler change nothing, because every lane is
        // already at the finish.
        if(rank == 5) {
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }
    }

    //게임 배경--------------------------------------------------------------------
    public int settingBg(int num){

        // Maps 1..10 to the ten field backgrounds; any other value gets the first field.
        switch (num){

            case 1: return R.drawable.field;
            case 2: return R.drawable.field2;
            case 3: return R.drawable.field3;
            case 4: return R.drawable.field4;
            case 5: return R.drawable.field5;
            case 6: return R.drawable.field6;
            case 7: return R.drawable.field7;
            case 8: return R.drawable.field8;
            case 9: return R.drawable.field9;
            case 10: return R.drawable.field10;

            default: return R.drawable.field;
        }
    }


    //음악--------------------------------------------------------------------
    public int settingBgm(int num){

        // Maps 1..5 to the five background tracks; any other value gets the first track.
        switch (num){
            case 1: return R.raw.bgm_sound1;
            case 2: return R.raw.bgm_sound2;
            case 3: return R.raw.bgm_sound3;
            case 4: return R.raw.bgm_sound4;
            case 5: return R.raw.bgm_sound5;

            default: return R.raw.bgm_sound1;
        }
    }

    //캐릭터--------------------------------------------------------------------
    public int settingCharacter(int num){

        // Maps character numbers 1..10 to running images; any other value, including the unsaved
        // default 0, gets the dinosaur image rather than dinosaur_run.
        switch (num){

            case 1: return R.drawable.dinosaur_run;
            case 2: return R.drawable.lamb_run;
            case 3: return R.drawable.donkey_run;
            case 4: return R.drawable.turtle_run;
            case 5: return R.drawable.penguin_run;
            case 6: return R.drawable.tiger_run;
            case 7: return R.drawable.wolf_run;
            case 8: return R.drawable.bear_run;
            case 9: return R.drawable.lion_run;
            case 10: return R.drawable.gorilla_run;


            default: return R.drawable.dinosaur;
        }
    }


    public int show_ranking(int rank){

        // With six lanes Ranking holds at most six entries, so only ranks 0..5 reach this method;
        // other values fall back to the first-place image.
        switch (rank) {
            case 0: return R.drawable.goal_1st;
            case 1: return R.drawable.goal_2nd;
            case 2: return R.drawable.goal_3rd;
            case 3: return R.drawable.goal_4th;
            case 4: return R.drawable.goal_5th;
            case 5: return R.drawable.goal_6th;
            case 6: return R.drawable.goal_7th;
            case 7: return R.drawable.goal_8th;

            default: return R.drawable.goal_1st;
        }
    }

}
