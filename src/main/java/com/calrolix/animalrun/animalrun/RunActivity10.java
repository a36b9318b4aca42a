/*
 * Runs a ten-lane animal race screen. onCreate picks a random background and, if music is on, one
 * of five tracks. It also wires the exit button and the interstitial ad, then starts a HorseRun
 * thread. Each time the window gains focus, the lane views, the finish position, the runner images
 * and each lane's cry are refreshed from the "laneN" preferences. The thread counts down, then
 * keeps picking a random lane and step and posts the move to the UI thread through handler, where
 * finishers are appended to Ranking and shown by show_rank. The race ends when the tenth finisher
 * is recorded or the user leaves; both clear flag_thread and interrupt the thread.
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

public class RunActivity10 extends Activity {

    /**
     * The race thread is created with the activity but only started at the end of onCreate, after
     * handler exists. Its posted runnables read the view fields that onWindowFocusChanged assigns.
     */
    HorseRun thread = new HorseRun();

    /**
     * Pool for short effects. It is recreated on each focus gain, so every sound ID held below
     * belongs to the current pool only.
     */
    SoundPool sound;
    /**
     * Background music player. It stays null when music is off, which is why cleanupSound checks
     * it before releasing.
     */
    MediaPlayer mp;
    int click_sound;

    /**
     * Sound IDs that settingSound returns for each lane's chosen animal. Only the winning lane's
     * ID is ever played, in show_rank.
     */
    int lane1_sound, lane2_sound, lane3_sound, lane4_sound, lane5_sound, lane6_sound,
            lane7_sound, lane8_sound, lane9_sound, lane10_sound;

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
    ImageView lane10;

    /**
     * Finish x shared by all ten lanes, computed from the first runner's width only. It stays 0
     * until the window first gains focus.
     */
    int layout_run_width = 0;

    ImageView tomain;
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
    ImageView lane10_goal;

    /**
     * Created with no arguments in onCreate, so it is bound to the main thread's looper and every
     * view change the race thread posts runs on the UI thread.
     */
    Handler handler;

    private InterstitialAd interstitialAd;

    /**
     * Loop condition of the race thread. The exit button, the back key, onDestroy and the tenth
     * finisher set it false. Runnables already posted to handler still run after it flips.
     */
    public boolean flag_thread=true;

    private SharedPreferences appData;

    /**
     * Both default to true and are overwritten from preferences in onCreate. music_chek decides
     * whether mp is created; sound_chek decides whether the winner's cry plays.
     */
    public boolean music_chek = true;
    public boolean sound_chek = true;

    /**
     * Rebuilds the sound and lane setup each time the window gains focus; losing focus does
     * nothing. Widths are read here because in onCreate the layout has not yet been measured and
     * getWidth would still return 0.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            // The old pool is released first, and its sound IDs mean nothing afterwards. That is
            // why every lane sound is loaded again below instead of being kept.
            if (sound != null) sound.release();
            // Only one stream can play at a time in this pool.
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1,1);

            layout_run = (LinearLayout) findViewById(R.id.layout_run10);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal10);
            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);
            lane5 = (ImageView) findViewById(R.id.lane5_run);
            lane6 = (ImageView) findViewById(R.id.lane6_run);
            lane7 = (ImageView) findViewById(R.id.lane7_run);
            lane8 = (ImageView) findViewById(R.id.lane8_run);
            lane9 = (ImageView) findViewById(R.id.lane9_run);
            lane10 = (ImageView) findViewById(R.id.lane10_run);
            // Example: a 1000 px run layout with 120 px runners gives 880, the x at which a runner
            // counts as finished.
            layout_run_width = layout_run.getWidth()-lane1.getWidth();
            readygo = (ImageView) findViewById(R.id.readygo);

            // Goal views show each lane's place once it finishes. show_rank picks among them by
            // lane number.
            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            lane4_goal = (ImageView) findViewById(R.id.lane4_goal);
            lane5_goal = (ImageView) findViewById(R.id.lane5_goal);
            lane6_goal = (ImageView) findViewById(R.id.lane6_goal);
            lane7_goal = (ImageView) findViewById(R.id.lane7_goal);
            lane8_goal = (ImageView) findViewById(R.id.lane8_goal);
            lane9_goal = (ImageView) findViewById(R.id.lane9_goal);
            lane10_goal = (ImageView) findViewById(R.id.lane10_goal);

            appData = getSharedPreferences("appData", MODE_PRIVATE);
            // A missing key gives 0, which settingCharacter and settingSound both map to their
            // default dinosaur case.
            int select_lane1=appData.getInt("lane1", 0);
            int select_lane2=appData.getInt("lane2", 0);
            int select_lane3=appData.getInt("lane3", 0);
            int select_lane4=appData.getInt("lane4", 0);
            int select_lane5=appData.getInt("lane5", 0);
            int select_lane6=appData.getInt("lane6", 0);
            int select_lane7=appData.getInt("lane7", 0);
            int select_lane8=appData.getInt("lane8", 0);
            int select_lane9=appData.getInt("lane9", 0);
            int select_lane10=appData.getInt("lane10", 0);

            int set_lane1 = settingCharacter(select_lane1);
            int set_lane2 = settingCharacter(select_lane2);
            int set_lane3 = settingCharacter(select_lane3);
            int set_lane4 = settingCharacter(select_lane4);
            int set_lane5 = settingCharacter(select_lane5);
            int set_lane6 = settingCharacter(select_lane6);
            int set_lane7 = settingCharacter(select_lane7);
            int set_lane8 = settingCharacter(select_lane8);
            int set_lane9 = settingCharacter(select_lane9);
            int set_lane10 = settingCharacter(select_lane10);

            // This must come after the pool is created above, since settingSound loads into sound.
            lane1_sound = settingSound(select_lane1);
            lane2_sound = settingSound(select_lane2);
            lane3_sound = settingSound(select_lane3);
            lane4_sound = settingSound(select_lane4);
            lane5_sound = settingSound(select_lane5);
            lane6_sound = settingSound(select_lane6);
            lane7_sound = settingSound(select_lane7);
            lane8_sound = settingSound(select_lane8);
            lane9_sound = settingSound(select_lane9);
            lane10_sound = settingSound(select_lane10);

            lane1.setBackgroundResource(set_lane1);
            lane2.setBackgroundResource(set_lane2);
            lane3.setBackgroundResource(set_lane3);
            lane4.setBackgroundResource(set_lane4);
            lane5.setBackgroundResource(set_lane5);
            lane6.setBackgroundResource(set_lane6);
            lane7.setBackgroundResource(set_lane7);
            lane8.setBackgroundResource(set_lane8);
            lane9.setBackgroundResource(set_lane9);
            lane10.setBackgroundResource(set_lane10);
        }

    }

    /**
     * Sets up only what needs no measured layout. The lane views, finish x and sounds come later
     * in onWindowFocusChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run10);

        LinearLayout game_bg = (LinearLayout) findViewById(R.id.game_bg);
        // Math.random() is in [0,1), so rand_bg is 1..10, one value per case in settingBg.
        int rand_bg = (int) ((Math.random() * 10)+1);
        int setbg = settingBg(rand_bg);
        game_bg.setBackgroundResource(setbg);

        appData = getSharedPreferences("appData", MODE_PRIVATE);
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true);

        // The music setting is checked only here. With it off, mp stays null for the life of the
        // activity.
        if(music_chek){
            // rand_bgm is 1..5, one value per case in settingBgm.
            int rand_bgm = (int) ((Math.random() * 5)+1);
            mp = MediaPlayer.create(this, settingBgm(rand_bgm)); // 뮤직파일 경로설정
            mp.setLooping(false); // 반복 재생 안 함
            mp.setVolume(0.4f, 0.4f);     // 볼륨 설정
            mp.start(); //음악을 재생한다
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mp.release();
                }
            });
    }

        tomain = (ImageView)findViewById(R.id.tomain);
        tomain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // Sounds are released before leaving. Then the main screen is started, this
                // activity is finished, the race thread is stopped and the interstitial is
                // shown.
                cleanupSound();
                Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(mainIntent);
                finish();
                // flag_thread is cleared before the interrupt so that, once woken from its sleep,
                // the thread finds the loop condition false.
                flag_thread = false;
                thread.interrupt();
                interstitialAd.show();
            }
        });


        // The ad is requested during creation so it has time to load before either exit path calls
        // show.
        setFullAd();


        // The handler is created before thread.start, and the thread's first post comes only after
        // its 500 ms sleep.
        handler = new Handler();
        thread.start();
    }

    /**
     * Loads the cry for animal number select_lane (1 to 10) into the current pool and returns its
     * sound ID. Any other value, including the 0 default, loads the dinosaur cry. Each call loads
     * a new sample, even when two lanes pick the same animal.
     */
    public int settingSound(int select_lane){
        switch (select_lane){
            case 1: return sound.load(this, R.raw.dinosours, 1);
            case 2: return sound.load(this, R.raw.lamb, 1);
            case 3: return sound.load(this, R.raw.donkey, 1);
            case 4: return sound.load(this, R.raw.turtle, 1);
            case 5: return sound.load(this, R.raw.penguin, 1);
            case 6: return sound.load(this, R.raw.tiger, 1);
            case 7: return sound.load(this, R.raw.wolf, 1);
            case 8: return sound.load(this, R.raw.bear, 1);
            case 9: return sound.load(this, R.raw.lion, 1);
            case 10: return sound.load(this, R.raw.gorilla, 1);

            default: return sound.load(this, R.raw.dinosours, 1);
        }
    }

    /**
     * Shared release step for both exit paths and onDestroy. The null checks cover a pool not yet
     * created before the first focus gain and a player never created with music off.
     */
    public void cleanupSound() {
        if(sound!=null)sound.release();
        if(mp!=null)mp.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }

    /**
     * Builds the full-screen ad and starts loading it. After each close a new request is loaded,
     * so a later show call has an ad ready.
     */
    private void setFullAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after the first load; only closing an ad triggers a new
        // request.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cleanupSound();
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);
            finish();
            flag_thread = false;
            thread.interrupt();
            interstitialAd.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Race driver that runs off the UI thread. It only sleeps and draws random numbers itself, and
     * hands every view read and write to handler.
     */
    class HorseRun extends Thread{
        /**
         * Finish order, holding lane numbers. It is only touched inside posted runnables, so it is
         * read and written on the UI thread alone. A lane is added at most once, because a lane
         * parked at the finish x fails the x < layout_run_width check.
         */
        List<Integer> Ranking = new ArrayList<Integer>();


        public void run(){
            try {
                // Countdown: 500 ms blank, then the ready image for 1 s, then go for 1 s, then the
                // image cleared. That is 2.5 s in all before any runner moves.
                sleep(500);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the background leaves only the ready image showing.
                        readygo.setBackgroundResource(0);
                        readygo.setImageResource(R.drawable.ready);
                    }
                });
                sleep(1000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        readygo.setImageResource(R.drawable.go);
                    }
                });
                sleep(1000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Resource 0 clears the image so the countdown no longer covers the track.
                        readygo.setImageResource(0);
                    }
                });

            } catch (InterruptedException e) {
                // An interrupt during the countdown skips its remaining steps and falls through to
                // the loop, which exits at once if flag_thread was already cleared.
                e.printStackTrace();
            }


            // Each pass moves at most one runner: one random lane, one random step, then a 2 ms
            // pause. So at most about 500 moves are posted per second, and each lane is picked
            // about once in ten passes.
            while(flag_thread){

                // 1에서 10까지의 랜덤한 레인 숫자 결정
                final int lane_num = (int) ((Math.random() * 10)+1);

                int index=0;
                try {
                    // 0~99까지의 확률을 결정, 1~3까지의 저속,중속,고속을 랜덤으로 구함.
                    int speed_chek = (int) (Math.random() * 100);
                    // speed_chek is 0..99. Values 91..99 (9%) give a fast step, 61..90 (30%) a
                    // medium step, and 0..60 (61%) a slow step.
                    if(speed_chek > 90){
                        // 고속인 경우 3~24까지의 수
                        int random_multiple = (int) ((Math.random() *4)+3);
                        // Example: speed_chek 95, random_multiple 5 and a factor of 2 give a 10
                        // pixel step.
                        index = random_multiple * (int) ((Math.random() *4)+1);
                    }else if(speed_chek > 60){
                        // 중속인 경우 2~12까지의 수
                        int random_multiple = (int) ((Math.random() *3)+2);
                        // Medium steps can only be 2, 3, 4, 6, 8, 9 or 12, the products of 2 to 4
                        // with 1 to 3.
                        index = random_multiple * (int) ((Math.random() *3)+1);
                    }else{
                        // 저속인 경우 1~4까지의 수
                        int random_multiple = (int) ((Math.random() *2)+1);
                        // Slow steps are products of 1 or 2 with 1 or 2, so 1, 2 or 4, never 3.
                        index = random_multiple * (int) ((Math.random() *2)+1);
                    }
                    // The pause comes after the step is chosen, so an interrupt here still leaves
                    // a valid index to post. The flag is checked again on the next pass.
                    sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous runnable can only capture
                // effectively final values, while index is assigned in several branches.
                final int finalIndex = index;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // All ten cases follow one pattern. A finished runner is left alone. A
                        // step that would reach or pass the finish parks the runner exactly at
                        // layout_run_width and records its place. Otherwise the runner moves right
                        // by the step.
                        switch (lane_num){
                            case 1:
                                if(lane1.getX() < layout_run_width) {
                                    // Example: x 870, finish 880, step 12 gives 882 >= 880, so x
                                    // becomes 880 and lane 1 is appended. If it is the third lane
                                    // appended, indexOf returns 2 and the goal shows the
                                    // third-place image.
                                    if(lane1.getX()+ finalIndex >= layout_run_width){
                                        lane1.setX(layout_run_width);
                                        Ranking.add(1);
                                        // indexOf gives the 0-based finishing place, which is the
                                        // list's last index here because the lane appears only
                                        // once.
                                        int rank = Ranking.indexOf(1);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane1.setX(lane1.getX()+ finalIndex);
                                    break;
                                }
                                break;
                            case 2:
                                if(lane2.getX() < layout_run_width) {
                                    if(lane2.getX()+ finalIndex >= layout_run_width){
                                        lane2.setX(layout_run_width);
                                        Ranking.add(2);
                                        int rank = Ranking.indexOf(2);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane2.setX(lane2.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 3:
                                if(lane3.getX() < layout_run_width) {
                                    if(lane3.getX()+ finalIndex >= layout_run_width){
                                        lane3.setX(layout_run_width);
                                        Ranking.add(3);
                                        int rank = Ranking.indexOf(3);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane3.setX(lane3.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 4:
                                if(lane4.getX() < layout_run_width) {
                                    if(lane4.getX()+ finalIndex >= layout_run_width){
                                        lane4.setX(layout_run_width);
                                        Ranking.add(4);
                                        int rank = Ranking.indexOf(4);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane4.setX(lane4.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 5:
                                if(lane5.getX() < layout_run_width) {
                                    if(lane5.getX()+ finalIndex >= layout_run_width){
                                        lane5.setX(layout_run_width);
                                        Ranking.add(5);
                                        int rank = Ranking.indexOf(5);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane5.setX(lane5.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 6:
                                if(lane6.getX() < layout_run_width) {
                                    if(lane6.getX()+ finalIndex >= layout_run_width){
                                        lane6.setX(layout_run_width);
                                        Ranking.add(6);
                                        int rank = Ranking.indexOf(6);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane6.setX(lane6.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 7:
                                if(lane7.getX() < layout_run_width) {
                                    if(lane7.getX()+ finalIndex >= layout_run_width){
                                        lane7.setX(layout_run_width);
                                        Ranking.add(7);
                                        int rank = Ranking.indexOf(7);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane7.setX(lane7.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 8:
                                if(lane8.getX() < layout_run_width) {
                                    if(lane8.getX()+ finalIndex >= layout_run_width){
                                        lane8.setX(layout_run_width);
                                        Ranking.add(8);
                                        int rank = Ranking.indexOf(8);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane8.setX(lane8.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 9:
                                if(lane9.getX() < layout_run_width) {
                                    if(lane9.getX()+ finalIndex >= layout_run_width){
                                        lane9.setX(layout_run_width);
                                        Ranking.add(9);
                                        int rank = Ranking.indexOf(9);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane9.setX(lane9.getX() + finalIndex);
                                    break;
                                }
                                break;
                            case 10:
                                if(lane10.getX() < layout_run_width) {
                                    if(lane10.getX()+ finalIndex >= layout_run_width){
                                        lane10.setX(layout_run_width);
                                        Ranking.add(10);
                                        int rank = Ranking.indexOf(10);
                                        show_rank(rank, lane_num);
                                        break;
                                    }
                                    lane10.setX(lane10.getX() + finalIndex);
                                    break;
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the goal image for rank on the given lane (0 is first). For the winner only, it plays
     * that lane's cry if sound is enabled. A lane number outside 1 to 10 changes no goal image but
     * still reaches the last-finisher check.
     */
    public void show_rank(int rank, int lane){
        if(lane == 1){
            lane1_goal.setImageResource(show_ranking(rank));
            // Priority 1, no loop and normal rate; the cry plays once.
            if(rank==0) if(sound_chek)sound.play(lane1_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 2){
            lane2_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane2_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 3){
            lane3_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane3_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 4){
            lane4_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane4_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 5){
            lane5_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane5_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 6){
            lane6_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane6_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 7){
            lane7_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane7_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 8){
            lane8_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane8_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 9){
            lane9_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane9_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }else if(lane == 10){
            lane10_goal.setImageResource(show_ranking(rank));
            if(rank==0) if(sound_chek)sound.play(lane10_sound, 1.5f, 1.5f, 1, 0, 1.0f);
        }
        // Place 9 is the tenth and last finisher. The race loop is stopped and the exit button
        // changes to the retry image, though its click still goes to MainActivity.
        if(rank==9){
            flag_thread=false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }
    }

    /**
     * Maps an animal number to its running image. Values outside 1 to 10, including the
     * missing-preference 0, give the dinosaur.
     */
    public int settingCharacter(int select_lane){
        switch (select_lane){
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

            default: return R.drawable.dinosaur_run;
        }
    }

    /**
     * Maps a 0-based place to its goal image. With ten lanes each added once, the place never
     * exceeds 9, so the default is not reached from show_rank.
     */
    public int show_ranking(int rank){
        switch (rank){
            case 0: return R.drawable.goal_1st;
            case 1: return R.drawable.goal_2nd;
            case 2: return R.drawable.goal_3rd;
            case 3: return R.drawable.goal_4th;
            case 4: return R.drawable.goal_5th;
            case 5: return R.drawable.goal_6th;
            case 6: return R.drawable.goal_7th;
            case 7: return R.drawable.goal_8th;
            case 8: return R.drawable.goal_9th;
            case 9: return R.drawable.goal_10th;
            default: return R.drawable.goal_1st;
        }
    }

    /**
     * onCreate only passes 1 to 5, one track per value; any other value falls back to the first
     * track.
     */
    public int settingBgm(int bgm){
        switch (bgm){
            case 1: return R.raw.bgm_sound1;
            case 2: return R.raw.bgm_sound2;
            case 3: return R.raw.bgm_sound3;
            case 4: return R.raw.bgm_sound4;
            case 5: return R.raw.bgm_sound5;

            default: return R.raw.bgm_sound1;
        }
    }

    /**
     * onCreate passes 1 to 10, one background per value; any other value gives the first field.
     */
    public int settingBg(int bg){
        switch (bg){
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

}
