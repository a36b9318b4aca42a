/*
 * Runs a nine-lane animal race on one screen. onCreate picks a random background and, if music is
 * enabled in the "appData" preferences, a random track; it also wires the return button, loads an
 * interstitial ad and starts a worker thread. Each time the window gains focus, the lane views are
 * looked up, each lane gets the character image and cry stored for it, and the finish x-position
 * is measured. The worker shows a ready/go countdown, then keeps choosing a random lane and step
 * and posts each move to the UI thread through the handler. Finishers are ranked in arrival order,
 * and the shared flag_thread flag plus an interrupt stop the loop after the ninth finisher or when
 * the screen is left.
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
 * laneN are the runner images that move along the track, laneN_goal show each lane's finishing
 * place, and laneN_sound hold SoundPool sample IDs for each lane's character cry.
 */
public class RunActivity9 extends Activity {
    private SharedPreferences appData;
    LinearLayout layout_run;
    LinearLayout layout_goal;
    ImageView lane1;
    ImageView lane2;
    ImageView lane3;
    ImageView lane4;
    ImageView lane5;
    ImageView lane6;
    ImageView lane7;
    ImageView lane8;
    ImageView lane9;
    ImageView readygo;
    ImageView lane1_goal;
    ImageView lane2_goal;
    ImageView lane3_goal;
    ImageView lane4_goal;
    ImageView lane5_goal;
    ImageView lane6_goal;
    ImageView lane7_goal;
    ImageView lane8_goal;
    ImageView lane9_goal;
    ImageView tomain;
    int lane1_sound;
    int lane2_sound;
    int lane3_sound;
    int lane4_sound;
    int lane5_sound;
    int lane6_sound;
    int lane7_sound;
    int lane8_sound;
    int lane9_sound;

    /**
     * Created with the activity and started once in onCreate, because a Thread object cannot be
     * started a second time.
     */
    HorseRun thread = new HorseRun();
    /**
     * Rightmost x a runner may reach: the run layout's width minus a runner's width, so the
     * finished image stays inside the track. It is 0 until the focus handler measures it.
     */
    int layout_run_width = 0;
    /**
     * Written on the UI thread to end the worker's move loop; each stop site also interrupts the
     * thread to cut short any sleep.
     */
    public boolean flag_thread = true;
    public boolean music_chek = true;
    /**
     * Read from preferences in onCreate; sound_chek decides in show_rank whether the winner's cry
     * is played.
     */
    public boolean sound_chek = true;
    MediaPlayer mp;
    SoundPool sound;
    int click_sound;
    /**
     * Built on the UI thread in onCreate before the worker starts, so every Runnable the worker
     * posts runs on the UI thread and may touch views.
     */
    Handler handler;
    private InterstitialAd interstitialAd;    // admob 광고

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, not only the first. The old pool is released and a new one
        // built, and every lane sound is reloaded into it, because sample IDs are only valid in
        // the pool that loaded them.
        if(hasFocus == true) {
            if (sound != null) sound.release();
            // maxStreams is 1, so at most one sound plays at a time.
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);
            layout_run = (LinearLayout) findViewById(R.id.layout_run9);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal9);
            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);
            lane5 = (ImageView) findViewById(R.id.lane5_run);
            lane6 = (ImageView) findViewById(R.id.lane6_run);
            lane7 = (ImageView) findViewById(R.id.lane7_run);
            lane8 = (ImageView) findViewById(R.id.lane8_run);
            lane9 = (ImageView) findViewById(R.id.lane9_run);
            // Measured here rather than in onCreate because views have real sizes only after
            // layout. Example: a 1000 px track and a 120 px runner give a finish x of 880.
            layout_run_width = layout_run.getWidth() - lane1.getWidth();

            readygo = (ImageView) findViewById(R.id.readygo);
            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            lane4_goal = (ImageView) findViewById(R.id.lane4_goal);
            lane5_goal = (ImageView) findViewById(R.id.lane5_goal);
            lane6_goal = (ImageView) findViewById(R.id.lane6_goal);
            lane7_goal = (ImageView) findViewById(R.id.lane7_goal);
            lane8_goal = (ImageView) findViewById(R.id.lane8_goal);
            lane9_goal = (ImageView) findViewById(R.id.lane9_goal);

            // Each lane's character index comes from preferences; a missing key gives 0, which the
            // setting methods treat through their default case.
            appData = getSharedPreferences("appData", MODE_PRIVATE);
            int lane1ch = appData.getInt("lane1", 0);
            int lane2ch = appData.getInt("lane2", 0);
            int lane3ch = appData.getInt("lane3", 0);
            int lane4ch = appData.getInt("lane4", 0);
            int lane5ch = appData.getInt("lane5", 0);
            int lane6ch = appData.getInt("lane6", 0);
            int lane7ch = appData.getInt("lane7", 0);
            int lane8ch = appData.getInt("lane8", 0);
            int lane9ch = appData.getInt("lane9", 0);

            int lane1chImgId = settingCharacter(lane1ch);
            int lane2chImgId = settingCharacter(lane2ch);
            int lane3chImgId = settingCharacter(lane3ch);
            int lane4chImgId = settingCharacter(lane4ch);
            int lane5chImgId = settingCharacter(lane5ch);
            int lane6chImgId = settingCharacter(lane6ch);
            int lane7chImgId = settingCharacter(lane7ch);
            int lane8chImgId = settingCharacter(lane8ch);
            int lane9chImgId = settingCharacter(lane9ch);

            // These loads need the pool created just above, since settingSound calls sound.load.
            lane1_sound = settingSound(lane1ch);
            lane2_sound = settingSound(lane2ch);
            lane3_sound = settingSound(lane3ch);
            lane4_sound = settingSound(lane4ch);
            lane5_sound = settingSound(lane5ch);
            lane6_sound = settingSound(lane6ch);
            lane7_sound = settingSound(lane7ch);
            lane8_sound = settingSound(lane8ch);
            lane9_sound = settingSound(lane9ch);

            lane1.setBackgroundResource(lane1chImgId);
            lane2.setBackgroundResource(lane2chImgId);
            lane3.setBackgroundResource(lane3chImgId);
            lane4.setBackgroundResource(lane4chImgId);
            lane5.setBackgroundResource(lane5chImgId);
            lane6.setBackgroundResource(lane6chImgId);
            lane7.setBackgroundResource(lane7chImgId);
            lane8.setBackgroundResource(lane8chImgId);
            lane9.setBackgroundResource(lane9chImgId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run9);

        LinearLayout bg = (LinearLayout)findViewById(R.id.game_bg);
        // Math.random() is in [0,1), so times 10, truncated, plus 1 gives 1..10, which settingBg
        // covers. For example, 0.37 becomes 3.7, then 3, then field4.
        int bgindex = (int)(Math.random() * 10) + 1;
        int bgimgid = settingBg(bgindex);
        bg.setBackgroundResource(bgimgid);

        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek",true);
        sound_chek = appData.getBoolean("sound_chek",true);

        if(music_chek) {
            // Same scaling with 5, giving 1..5 for settingBgm.
            int bgmindex = (int) (Math.random() * 5) + 1;
            int bgm = settingBgm(bgmindex);
            mp = MediaPlayer.create(this, bgm);
            mp.setLooping(false); // Set looping
            mp.setVolume(0.4f, 0.4f);
            mp.start();
            // The track plays once, and the player is released when it ends; mp keeps its
            // reference, and cleanupSound releases it again on exit.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    RunActivity9.this.mp.release();
                }
            });
        }

        tomain = (ImageView)findViewById(R.id.tomain);
        // Leaving through this button releases audio, opens the main screen, finishes this one,
        // stops the worker and shows the interstitial.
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

        // The ad is requested here so it has time to load during the race before either exit path
        // calls show().
        setFullAd();

        handler = new Handler();
        // Started only after handler is set, since the countdown posts through handler right after
        // its first sleep.
        thread.start();
    }

    /**
     * Loads the cry for character index 1..10 into the current SoundPool and returns its sample
     * ID; any other index, including the default 0, gets the dinosaur sound. The pool must already
     * exist.
     */
    public int settingSound(int index){
        int id=0;
        switch (index){
            case 1: id = sound.load(this, R.raw.dinosours, 1); break;
            case 2: id = sound.load(this, R.raw.lamb, 1); break;
            case 3: id = sound.load(this, R.raw.donkey, 1); break;
            case 4: id = sound.load(this, R.raw.turtle, 1); break;
            case 5: id = sound.load(this, R.raw.penguin, 1); break;
            case 6: id = sound.load(this, R.raw.tiger, 1); break;
            case 7: id = sound.load(this, R.raw.wolf, 1); break;
            case 8: id = sound.load(this, R.raw.bear, 1); break;
            case 9: id = sound.load(this, R.raw.lion, 1); break;
            case 10: id = sound.load(this, R.raw.gorilla, 1); break;
            default: id = sound.load(this, R.raw.dinosours, 1); break;
        }
        return id;
    }

    /**
     * Frees both audio objects; shared by the exit paths and onDestroy.
     */
    public void cleanupSound() {
        if (sound != null) sound.release();
        if (mp != null) mp.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the move loop; the interrupt wakes the worker if it is sleeping.
        // An interrupt during the countdown lands in its catch, which skips the rest of the
        // countdown.
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }

    /**
     * Builds the interstitial from the ad unit ID in string resources and requests an ad. The
     * listener requests a fresh one after each close, since a shown interstitial cannot be shown
     * again.
     */
    private void setFullAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));    // 전면광고 단위 할당
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);     // 전면광고 요청

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event){
        // The back key does the same as the return button, then still passes the event to the
        // default handling.
        switch (keycode){
            case KeyEvent.KEYCODE_BACK:        // 로컬 백버튼
                cleanupSound();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                flag_thread = false;
                thread.interrupt();
                interstitialAd.show();
                break;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * rank is the lane's zero-based finishing place and lane is 1..9; the lane's goal image shows
     * that place. Only the winner, rank 0, plays its cry, and only when sound is enabled.
     */
    public void show_rank(int rank, int lane){
        if(lane==1) {
            lane1_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane1_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==2) {
            lane2_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane2_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==3) {
            lane3_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane3_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==4) {
            lane4_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane4_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==5) {
            lane5_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane5_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==6) {
            lane6_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane6_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==7) {
            lane7_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane7_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==8) {
            lane8_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane8_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        else if(lane==9) {
            lane9_goal.setImageResource(show_ranking(rank));
            if(rank==0&&sound_chek) {
                sound.play(lane9_sound, 1.5f, 1.5f, 1, 0, 1.0f);
            }
        }
        // A lane is added to the ranking only once, so nine lanes give ranks 0..8, and rank 8
        // means every runner is in. Then the loop stops and the button switches to the retry
        // image.
        if(rank==8){ flag_thread = false; thread.interrupt(); tomain.setImageResource(R.drawable.retry); }
    }
    /**
     * Maps 1..10 to the ten field backgrounds; other values fall back to the first.
     */
    public int settingBg(int index){
        int imgid = 0;
        switch (index){
            case 1: imgid = R.drawable.field; break;
            case 2: imgid = R.drawable.field2; break;
            case 3: imgid = R.drawable.field3; break;
            case 4: imgid = R.drawable.field4; break;
            case 5: imgid = R.drawable.field5; break;
            case 6: imgid = R.drawable.field6; break;
            case 7: imgid = R.drawable.field7; break;
            case 8: imgid = R.drawable.field8; break;
            case 9: imgid = R.drawable.field9; break;
            case 10: imgid = R.drawable.field10; break;
            default: imgid = R.drawable.field; break;
        }
        return imgid;
    }
    /**
     * Maps 1..5 to the five background tracks; other values fall back to the first.
     */
    public int settingBgm(int index){
        int id = 0;
        switch (index){
            case 1: id = R.raw.bgm_sound1; break;
            case 2: id = R.raw.bgm_sound2; break;
            case 3: id = R.raw.bgm_sound3; break;
            case 4: id = R.raw.bgm_sound4; break;
            case 5: id = R.raw.bgm_sound5; break;
            default: id = R.raw.bgm_sound1; break;
        }
        return id;
    }
    /**
     * Maps character index 1..10 to its running image, in the same order settingSound uses for
     * cries; other values, including the default 0, get the dinosaur.
     */
    public int settingCharacter(int index){
        int imgid = 0;
        switch (index){
            case 1: imgid = R.drawable.dinosaur_run; break;
            case 2: imgid = R.drawable.lamb_run; break;
            case 3: imgid = R.drawable.donkey_run; break;
            case 4: imgid = R.drawable.turtle_run; break;
            case 5: imgid = R.drawable.penguin_run; break;
            case 6: imgid = R.drawable.tiger_run; break;
            case 7: imgid = R.drawable.wolf_run; break;
            case 8: imgid = R.drawable.bear_run; break;
            case 9: imgid = R.drawable.lion_run; break;
            case 10: imgid = R.drawable.gorilla_run; break;
            default: imgid = R.drawable.dinosaur_run; break;
        }
        return imgid;
    }

    /**
     * Worker thread that decides each race step off the UI thread. Every view change and ranking
     * update is posted to handler rather than done here.
     */
    class HorseRun extends Thread{
        /**
         * Lane numbers in finishing order. It is read and written only inside Runnables posted to
         * the UI thread, so all access happens on that one thread.
         */
        List<Integer> Ranking = new ArrayList<>();

        @Override
        public void run() {
            int distance=0;             // 확률이용해서 각 레인의 다음위치

            try {
                // Countdown timing: 0.5 s of nothing, then "ready" for 1 s, "go" for 1 s, then the
                // image is cleared and racing begins.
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

            while (flag_thread){
                // Math.random()*9 truncated plus 1 gives lane 1..9, each equally likely.
                final int lane_num =(int)(Math.random()*9)+1;             // random으로 각 레인별로 선택되게 만듬. 1~9

                try {
                    // rand is 0..99. Values 91..99 (9%) give (3..6)*(1..4), a step of 3..24 px;
                    // 61..90 (30%) give (2..4)*(1..3), 2..12 px; 0..60 (61%) give (1..2)*(1..2),
                    // 1..4 px. Example: rand 95 with factors 5 and 2 moves a runner 10 px.
                    int rand = (int)(Math.random()*100);
                    if(rand>90){ distance=(int)(Math.random()*4+3)*(int)(Math.random()*4+1); }
                    else if (rand>60) { distance=(int)(Math.random()*3+2)*(int)(Math.random()*3+1); }
                    else{ distance=(int)(Math.random()*2+1)*(int)(Math.random()*2+1); }
                    // The 2 ms pause sets the pace at which moves are queued onto the UI thread.
                    Thread.sleep(2);
                } catch (InterruptedException e) { e.printStackTrace(); }
                // A final copy is needed because the posted Runnable captures it, while distance
                // is reassigned on every pass.
                final int final_distance = distance;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (lane_num) {
                            case 1 :
                                // Only lanes still short of the finish move. A finishing lane is
                                // set exactly to layout_run_width, so this test fails afterwards
                                // and the lane cannot be ranked twice. Example: x 870, step 12,
                                // finish 880 gives 882, which is at least 880, so the runner snaps
                                // to 880 and is ranked.
                                if(lane1.getX() < layout_run_width) {
                                    if(lane1.getX()+final_distance >= layout_run_width){
                                        lane1.setX(layout_run_width);
                                        Ranking.add(1);
                                        // The lane was just appended and appears nowhere earlier,
                                        // so indexOf returns its zero-based place, for example 0
                                        // for the first finisher.
                                        int rank = Ranking.indexOf(1);
                                        show_rank(rank, lane_num);
                                    }else { lane1.setX(lane1.getX()+final_distance); }

                                }break;
                            case 2 :
                                if(lane2.getX() < layout_run_width) {
                                    if(lane2.getX()+final_distance >= layout_run_width){
                                        lane2.setX(layout_run_width);
                                        Ranking.add(2);
                                        int rank = Ranking.indexOf(2);
                                        show_rank(rank, lane_num);
                                    }else { lane2.setX(lane2.getX()+final_distance); }
                                }break;
                            case 3 :
                                if(lane3.getX() < layout_run_width) {
                                    if(lane3.getX()+final_distance >= layout_run_width){
                                        lane3.setX(layout_run_width);
                                        Ranking.add(3);
                                        int rank = Ranking.indexOf(3);
                                        show_rank(rank, lane_num);
                                    }else { lane3.setX(lane3.getX()+final_distance); }
                                }break;
                            case 4 :
                                if(lane4.getX() < layout_run_width) {
                                    if(lane4.getX()+final_distance >= layout_run_width){
                                        lane4.setX(layout_run_width);
                                        Ranking.add(4);
                                        int rank = Ranking.indexOf(4);
                                        show_rank(rank, lane_num);
                                    }else { lane4.setX(lane4.getX()+final_distance); }
                                }break;
                            case 5 :
                                if(lane5.getX() < layout_run_width) {
                                    if(lane5.getX()+final_distance >= layout_run_width){
                                        lane5.setX(layout_run_width);
                                        Ranking.add(5);
                                        int rank = Ranking.indexOf(5);
                                        show_rank(rank, lane_num);
                                    }else { lane5.setX(lane5.getX()+final_distance); }
                                }break;
                            case 6 :
                                if(lane6.getX() < layout_run_width) {
                                    if(lane6.getX()+final_distance >= layout_run_width){
                                        lane6.setX(layout_run_width);
                                        Ranking.add(6);
                                        int rank = Ranking.indexOf(6);
                                        show_rank(rank, lane_num);
                                    }else { lane6.setX(lane6.getX()+final_distance); }
                                }break;
                            case 7 :
                                if(lane7.getX() < layout_run_width) {
                                    if(lane7.getX()+final_distance >= layout_run_width){
                                        lane7.setX(layout_run_width);
                                        Ranking.add(7);
                                        int rank = Ranking.indexOf(7);
                                        show_rank(rank, lane_num);
                                    }else { lane7.setX(lane7.getX()+final_distance); }
                                }break;
                            case 8 :
                                if(lane8.getX() < layout_run_width) {
                                    if(lane8.getX()+final_distance >= layout_run_width){
                                        lane8.setX(layout_run_width);
                                        Ranking.add(8);
                                        int rank = Ranking.indexOf(8);
                                        show_rank(rank, lane_num);
                                    }else { lane8.setX(lane8.getX()+final_distance); }
                                }break;
                            case 9 :
                                if(lane9.getX() < layout_run_width) {
                                    if(lane9.getX()+final_distance >= layout_run_width){
                                        lane9.setX(layout_run_width);
                                        Ranking.add(9);
                                        int rank = Ranking.indexOf(9);
                                        show_rank(rank, lane_num);
                                    }else { lane9.setX(lane9.getX()+final_distance); }
                                }break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts a zero-based rank 0..8 into the matching place image, 1st to 9th; any other value
     * shows the 1st image.
     */
    public int show_ranking(int rank){
        int id=0;
        switch(rank){
            case 0 : id = R.drawable.goal_1st; break;
            case 1 : id = R.drawable.goal_2nd; break;
            case 2 : id = R.drawable.goal_3rd; break;
            case 3 : id = R.drawable.goal_4th; break;
            case 4 : id = R.drawable.goal_5th; break;
            case 5 : id = R.drawable.goal_6th; break;
            case 6 : id = R.drawable.goal_7th; break;
            case 7 : id = R.drawable.goal_8th; break;
            case 8 : id = R.drawable.goal_9th; break;
            default : id = R.drawable.goal_1st; break;
        }
        return id;
    }
}
