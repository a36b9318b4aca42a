/*
 * Runs a two-lane animal race screen. On creation it picks a random background and, if enabled,
 * one of five background tracks, loads an interstitial ad and starts the race thread. Each time
 * the window gains focus it looks up the lane views, reads each lane's character number from
 * shared preferences, and loads that character's image and sound. The HorseRun thread shows a
 * ready/go countdown, then keeps posting random steps for a random lane to the UI thread through
 * the handler until flag_thread is cleared. show_rank marks each finisher, and the back key, the
 * return button and onDestroy all stop the thread and release the audio.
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

public class RunActivity2 extends Activity{

    /**
     * Started once in onCreate; stopping it needs both flag_thread cleared and an interrupt so a
     * sleeping loop wakes up.
     */
    HorseRun thread = new HorseRun();
    LinearLayout layout_run;
    LinearLayout layout_goal;
    /**
     * Finish line in pixels of X offset, set only once the window has focus and the layouts have
     * real widths.
     */
    int layout_run_width = 0;


    ImageView readygo;
    ImageView lane1;
    ImageView lane1_goal;
    ImageView lane2;
    ImageView lane2_goal;
    ImageView tomain;
    public String lane1_player;
    public String lane2_player;

    Handler handler;

    /**
     * Loop condition of the race thread, read on the worker thread and cleared from UI callbacks.
     */
    public boolean flag_thread = true;
    int click_sound;
    /**
     * Only lane1_sound and lane2_sound are assigned in this screen; each holds a SoundPool sample
     * id, not a raw resource id.
     */
    int lane1_sound, lane2_sound, lane3_sound, lane4_sound, lane5_sound, lane6_sound, lane7_sound, lane8_sound;

    /**
     * Loaded from the "appData" preferences in onCreate, defaulting to true when never saved.
     */
    public boolean music_chek = true;
    public boolean sound_chek = true;
    private SharedPreferences appData;
    MediaPlayer mp;



    //광고 추가
    private InterstitialAd interstitialAd;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {

            // The pool is rebuilt on every focus gain, so the old one is released first. With max
            // streams 1, a new play cuts off any sound still playing.
            if (sound != null) sound.release();
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);


            layout_run = (LinearLayout) findViewById(R.id.layout_run2);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal2);
            // A lane finishes when its X reaches the run width minus the goal strip, e.g. 1000 px
            // run and 100 px goal gives 900.
            layout_run_width = layout_run.getWidth() - layout_goal.getWidth();

            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);

            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);


            //=============================================
            readygo = (ImageView) findViewById(R.id.readygo);

            //---------------캐릭터 세팅--------------
            appData = getSharedPreferences("appData", MODE_PRIVATE);

            // A missing key yields 0, which every lookup method maps to its fallback resource.
            int set_lane1 = appData.getInt("lane1", 0);
            int set_lane2 = appData.getInt("lane2", 0);

            int lane1_resource = settingCharacter(set_lane1);
            int lane2_resource = settingCharacter(set_lane2);


            // settingSound loads into the pool created above, so these calls must stay after the
            // SoundPool is rebuilt.
            lane1_sound = settingSound(set_lane1);
            lane2_sound = settingSound(set_lane2);


            lane1.setBackgroundResource(lane1_resource);
            lane2.setBackgroundResource(lane2_resource);


            //메인으로 돌아가는 버튼
            tomain = (ImageView) findViewById(R.id.tomain);
            tomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Releases the audio, returns to the main screen, stops the race thread, then
                    // shows the interstitial.
                    cleanupSound();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    flag_thread = false;
                    thread.interrupt();

                    //광고 보여주기
                    interstitialAd.show();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run2);


        LinearLayout layout_bg = (LinearLayout)findViewById(R.id.game_bg);

        // Math.random() is in [0,1), so this yields 1 to 10, one value per settingBg case.
        int rndBg = (int) ((Math.random() * 10) + 1);
        layout_bg.setBackgroundResource(settingBg(rndBg));


        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true); // 효과음 여부


        if(music_chek){
            // Yields 1 to 5, matching the five settingBgm cases.
            int Rndno = (int) ((Math.random() * 5) + 1);
            mp = MediaPlayer.create(this, settingBgm(Rndno));
            mp.setLooping(false);
            mp.setVolume(0.4F, 0.4F);
            mp.start();

            // The track plays once and the player releases itself when it ends.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    RunActivity2.this.mp.release();
                }
            });
        }




        ///광고
        setFullAd();



        // The handler is bound to the UI thread here and must exist before the thread starts,
        // since the thread posts all view changes through it.
        handler = new Handler();
        thread.start();
    }


    /**
     * Maps a character number 1 to 10 to its raw sound and loads it into the current SoundPool,
     * returning the sample id for later play calls. Any other number falls back to the first
     * sound.
     */
    public int settingSound(int soundNo) {

        int returnSound;

        switch (soundNo){
            case 1:
                returnSound = R.raw.dinosours;
                break;
            case 2:
                returnSound = R.raw.lamb;
                break;
            case 3:
                returnSound = R.raw.donkey;
                break;
            case 4:
                returnSound = R.raw.turtle;
                break;
            case 5:
                returnSound = R.raw.penguin;
                break;
            case 6:
                returnSound = R.raw.tiger;
                break;
            case 7:
                returnSound = R.raw.wolf;
                break;
            case 8:
                returnSound = R.raw.bear;
                break;
            case 9:
                returnSound = R.raw.lion;
                break;
            case 10:
                returnSound = R.raw.gorilla;
                break;
            default:
                returnSound = R.raw.dinosours;
                break;
        }
        return sound.load(this,returnSound, 1);

    }

    //사운드 메모리 회수하기
    public void cleanupSound() {
        // The fields keep their references after release, so callers must not play through them
        // afterwards.
        if (sound != null) {
            sound.release();
        }

        if(mp!=null){
            mp.release();
        }
    }

    /**
     * Clears the flag before interrupting so the loop exits instead of continuing after the caught
     * InterruptedException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back button pressed
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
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

    //-------------기록 보여주기----------------------------------------------------------------
    public void show_rank(int rnk, int lane){

        if(lane == 1){
            lane1_goal.setImageResource(show_ranking(rnk));
            if(rnk == 0) {
                if(sound_chek) sound.play(lane1_sound, 1, 1, 1, 0, 1);
            }
        }
        else if(lane == 2){
            lane2_goal.setImageResource(show_ranking(rnk));
            if(rnk == 0) {
                if(sound_chek) sound.play(lane2_sound, 1, 1, 1, 0, 1);
            }
        }



        if(rnk == 1){
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }


    }

    //==================광고=======================

    /** 광고를 위한 새로운 함수 **/
    private void setFullAd() {
        // Creates the full-screen ad and starts loading it at once so it can be ready when the
        // player leaves the race.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));	//전면 광고 유닛 키를 지정


        //전면 광고
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Each closed ad triggers a fresh load so a later show has content.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

    }




    //======================배경 세팅 함수=======================================================================================

    public int settingBg(int rndno) {

        int returnBg;

        switch (rndno){
            case 1:
                returnBg = R.drawable.field;
                break;
            case 2:
                returnBg = R.drawable.field2;
                break;
            case 3:
                returnBg = R.drawable.field3;
                break;
            case 4:
                returnBg = R.drawable.field4;
                break;
            case 5:
                returnBg = R.drawable.field5;
                break;
            case 6:
                returnBg = R.drawable.field6;
                break;
            case 7:
                returnBg = R.drawable.field7;
                break;
            case 8:
                returnBg = R.drawable.field8;
                break;
            case 9:
                returnBg = R.drawable.field9;
                break;
            case 10:
                returnBg = R.drawable.field10;
                break;
            default:
                returnBg = R.drawable.field;
                break;
        }


        return returnBg;

    }


    //======================배경음 세팅================================================================================


    public int settingBgm(int bgm) {

        int returnBgm;

        switch (bgm){
            case 1:
                returnBgm = R.raw.bgm_sound1;
                break;
            case 2:
                returnBgm = R.raw.bgm_sound2;
                break;
            case 3:
                returnBgm = R.raw.bgm_sound3;
                break;
            case 4:
                returnBgm = R.raw.bgm_sound4;
                break;
            case 5:
                returnBgm = R.raw.bgm_sound5;
                break;
            default:
                returnBgm = R.raw.bgm_sound1;
                break;
        }

        return returnBgm;

    }


    //=============================사운드===============================================================================

    SoundPool sound;

    //---------------캐릭터 리턴 새로--------------------------------------------------------------

    public int settingCharacter(int setcharacter) {

        int returnImg;

        switch (setcharacter){
            case 1:
                returnImg = R.drawable.dinosaur_run;
                break;
            case 2:
                returnImg = R.drawable.lamb_run;
                break;
            case 3:
                returnImg = R.drawable.donkey_run;
                break;
            case 4:
                returnImg = R.drawable.turtle_run;
                break;
            case 5:
                returnImg = R.drawable.penguin_run;
                break;
            case 6:
                returnImg = R.drawable.tiger_run;
                break;
            case 7:
                returnImg = R.drawable.wolf_run;
                break;
            case 8:
                returnImg = R.drawable.bear_run;
                break;
            case 9:
                returnImg = R.drawable.lion_run;
                break;
            case 10:
                returnImg = R.drawable.gorilla_run;
                break;
            default:
                returnImg = R.drawable.dinosaur;
                break;
        }
        return returnImg;
    }

    //---------------------------------------------------------------------------------------------------------
    ///////쓰레드

    class HorseRun extends Thread{

        /**
         * Lane numbers in finish order. It is only changed inside posted Runnables, so all access
         * happens on the UI thread.
         */
        List<Integer> Ranking = new ArrayList<Integer>();

        @Override
        public void run() {

            try{
                // Countdown: 0.5 s pause, "ready" for 1 s, "go" for 1 s, then the image is
                // cleared.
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

            }catch(InterruptedException ie){
                ie.printStackTrace();
            }




            // Kept outside the loop so an interrupted sleep still posts the step chosen just
            // before it.
            int index = 0;

            while(flag_thread){
                // Picks lane 1 or 2 with equal odds for this step.
                final int lane_num = (int)((Math.random() * 2) + 1);
                try{

                    // rndNo is 0 to 99. Above 90 (9%) the step is (3..6)*(1..4), so 3 to 24 px.
                    // From 61 to 90 (30%) it is (2..4)*(1..3), so 2 to 12 px. Otherwise (61%) it
                    // is 1, 2 or 4 px.
                    int rndNo = (int) (Math.random() * 100);

                    if(rndNo > 90) {
                        index = (int) ((Math.random()*4) + 3) * (int) ((Math.random() * 4) + 1);
                    }
                    else if(rndNo > 60) {
                        index = (int) ((Math.random()*3) + 2) * (int) ((Math.random() * 3) + 1);
                    }
                    else{
                        index = (int) ((Math.random()*2) + 1) * (int) ((Math.random() * 2) + 1);
                    }


                    // A 7 ms pause between posts gives on the order of a hundred moves per second.
                    Thread.sleep(7); //기다리기
                }catch(InterruptedException ie){
                    ie.printStackTrace();
                }

                // Copied into a final local so the anonymous Runnable can capture this step's
                // value.
                final int final_index = index;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        switch (lane_num) {
                            case 1:

                                // A lane already at the finish width ignores further steps, so
                                // each lane is added to Ranking only once.
                                if(lane1.getX() < layout_run_width){

                                    // An overshooting step snaps to the line, e.g. X 890 plus step
                                    // 12 with width 900 sets X to 900 and records the finish.
                                    if(lane1.getX() + final_index >= layout_run_width){
                                        lane1.setX(layout_run_width);
                                        //랭킹 리스트에 추가
                                        Ranking.add(1);
                                        //기록 보여주기
                                        int rk = Ranking.indexOf(1);
                                        show_rank(rk, lane_num);
                                    }
                                    else{
                                        lane1.setX(lane1.getX() + final_index);
                                    }

                                }
                                break;
                            case 2:
                                if(lane2.getX() < layout_run_width) {

                                    if (lane2.getX() + final_index >= layout_run_width) {
                                        lane2.setX(layout_run_width);
                                        //랭킹 리스트에 추가
                                        Ranking.add(2);
                                        //기록 보여주기
                                        int rk = Ranking.indexOf(2);
                                        show_rank(rk, lane_num);
                                    } else {
                                        lane2.setX(lane2.getX() + final_index);
                                    }

                                }
                                break;



                        }
                    }
                });
            }

        }
    }

    //랭킹 선별

    public int show_ranking(int rank){

        int returnImg;

        switch (rank){
            case 0:
                returnImg = R.drawable.goal_1st;
                break;
            case 1:
                returnImg = R.drawable.goal_2nd;
                break;
            case 2:
                returnImg = R.drawable.goal_3rd;
                break;
            case 3:
                returnImg = R.drawable.goal_4th;
                break;
            case 4:
                returnImg = R.drawable.goal_5th;
                break;
            case 5:
                returnImg = R.drawable.goal_6th;
                break;
            case 6:
                returnImg = R.drawable.goal_7th;
                break;
            case 7:
                returnImg = R.drawable.goal_8th;
                break;
            default:
                returnImg = R.drawable.goal_1st;
                break;
        }

        return returnImg;
    }

}
