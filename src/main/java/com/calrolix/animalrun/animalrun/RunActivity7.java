/*
 * A seven-lane animal race screen. onCreate picks a random field background and, if enabled,
 * random background music, wires the home button and an interstitial ad, then starts the HorseRun
 * worker thread. Each time the window gains focus, it finds the lane views, reads each lane's
 * chosen character number from the "appData" preferences, sets the lane drawables and loads their
 * sounds into a fresh SoundPool, and measures the finish line. The worker posts a ready/go
 * countdown, then keeps posting random steps for random lanes to the main thread through handler.
 * A lane that crosses the line is ranked by show_rank, and the seventh finisher ends the loop by
 * clearing flag_thread.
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

public class RunActivity7 extends Activity {
    /**
     * Built with the activity and started once in onCreate; a Thread object cannot be started a
     * second time, so a new race needs a new activity instance.
     */
    HorseRun thread = new HorseRun();
    ImageView tomain;
    /**
     * Finish-line x coordinate for the lane images; it stays 0 until onWindowFocusChanged measures
     * the layouts.
     */
    int layout_run_width = 0;
    /**
     * Loop condition of the race thread; the UI callbacks clear it, together with an interrupt, to
     * stop the race.
     */
    public boolean flag_thread = true;
    Handler handler;
    private SharedPreferences appData;
    MediaPlayer mp;
    public boolean music_chek = true;
    public boolean sound_chek = true;

    SoundPool sound;
    int click_sound;

    int lane1_sound, lane2_sound, lane3_sound, lane4_sound, lane5_sound, lane6_sound, lane7_sound, lane8_sound;

    ImageView lane1, lane2, lane3, lane4, lane5, lane6, lane7;
    ImageView readygo;
    ImageView lane1_goal, lane2_goal, lane3_goal, lane4_goal, lane5_goal, lane6_goal, lane7_goal;
    LinearLayout layout_run, layout_goal;

    private InterstitialAd interstitialAd;

    /**
     * Runs on every gain of focus, not just the first, so it rebuilds the whole sound and lane
     * setup each time. Widths are read here rather than in onCreate because views have no size
     * before the first layout pass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Sound ids belong to the pool that loaded them, so the old pool is released and every
            // lane sound is reloaded into the new one below.
            if (sound != null) sound.release();
            // A max of 1 stream means a newly started sound can cut off one already playing.
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            click_sound = sound.load(this, R.raw.snd1, 1);
            layout_run = (LinearLayout) findViewById(R.id.layout_run7);
            layout_goal = (LinearLayout) findViewById(R.id.layout_goal7);
            // For example, a run layout 1000 px wide with a 120 px goal column gives 880; a lane
            // image whose x reaches 880 counts as finished.
            layout_run_width = layout_run.getWidth() - layout_goal.getWidth();


            lane1 = (ImageView) findViewById(R.id.lane1_run);
            lane2 = (ImageView) findViewById(R.id.lane2_run);
            lane3 = (ImageView) findViewById(R.id.lane3_run);
            lane4 = (ImageView) findViewById(R.id.lane4_run);
            lane5 = (ImageView) findViewById(R.id.lane5_run);
            lane6 = (ImageView) findViewById(R.id.lane6_run);
            lane7 = (ImageView) findViewById(R.id.lane7_run);
            readygo = (ImageView) findViewById(R.id.readygo);

            lane1_goal = (ImageView) findViewById(R.id.lane1_goal);
            lane2_goal = (ImageView) findViewById(R.id.lane2_goal);
            lane3_goal = (ImageView) findViewById(R.id.lane3_goal);
            lane4_goal = (ImageView) findViewById(R.id.lane4_goal);
            lane5_goal = (ImageView) findViewById(R.id.lane5_goal);
            lane6_goal = (ImageView) findViewById(R.id.lane6_goal);
            lane7_goal = (ImageView) findViewById(R.id.lane7_goal);

            //선택한 캐릭터 정보 가져오기


            appData = getSharedPreferences("appData", MODE_PRIVATE);

            // A missing key gives 0, which settingCharacter and settingSound both map to the
            // dinosaur defaults.
            int lane1_animal = appData.getInt("lane1", 0);
            int lane2_animal = appData.getInt("lane2", 0);
            int lane3_animal = appData.getInt("lane3", 0);
            int lane4_animal = appData.getInt("lane4", 0);
            int lane5_animal = appData.getInt("lane5", 0);
            int lane6_animal = appData.getInt("lane6", 0);
            int lane7_animal = appData.getInt("lane7", 0);

            int lane1_animal_drawable = settingCharacter(lane1_animal);
            int lane2_animal_drawable = settingCharacter(lane2_animal);
            int lane3_animal_drawable = settingCharacter(lane3_animal);
            int lane4_animal_drawable = settingCharacter(lane4_animal);
            int lane5_animal_drawable = settingCharacter(lane5_animal);
            int lane6_animal_drawable = settingCharacter(lane6_animal);
            int lane7_animal_drawable = settingCharacter(lane7_animal);


            // SoundPool.load returns an id at once but decodes in the background, so a play call
            // made before loading completes may be silent.
            lane1_sound = settingSound(lane1_animal);
            lane2_sound = settingSound(lane2_animal);
            lane3_sound = settingSound(lane3_animal);
            lane4_sound = settingSound(lane4_animal);
            lane5_sound = settingSound(lane5_animal);
            lane6_sound = settingSound(lane6_animal);
            lane7_sound = settingSound(lane7_animal);


            lane1.setBackgroundResource(lane1_animal_drawable);
            lane2.setBackgroundResource(lane2_animal_drawable);
            lane3.setBackgroundResource(lane3_animal_drawable);
            lane4.setBackgroundResource(lane4_animal_drawable);
            lane5.setBackgroundResource(lane5_animal_drawable);
            lane6.setBackgroundResource(lane6_animal_drawable);
            lane7.setBackgroundResource(lane7_animal_drawable);

        }
    }

    /**
     * Loads the sound for character number 1 to 10 into the current pool and returns its sound id.
     * Any other value, 0 included, loads the dinosaur sound. It needs sound to be set first, so it
     * is only called after the pool is created in onWindowFocusChanged.
     */
    public int settingSound(int snd) {
        int character_sound;

        switch (snd) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_run7);

        LinearLayout layout = (LinearLayout) findViewById(R.id.game_bg);

        // Math.random() is in [0,1), so this yields 1 to 10, matching the cases of settingBg; for
        // example 0.37 gives 3.7, cast to 3, plus 1 is 4, which selects field4.
        int fieldNum = (int) (Math.random() * 10) + 1;

        layout.setBackgroundResource(settingBg(fieldNum));


        appData = getSharedPreferences("appData", MODE_PRIVATE);

        // Both settings default to on when the user has never saved them.
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true);

        //배경음
        if (music_chek) {
            // Same scheme as above, giving 1 to 5 for settingBgm.
            int musicNum = (int) (Math.random() * 5) + 1;
            mp = MediaPlayer.create(this, settingBgm(musicNum));
            // The track plays once; the completion listener below then releases the player.
            mp.setLooping(false);
            mp.setVolume(0.4f, 0.4f);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases through the outer field rather than the callback argument; both
                    // refer to the same player created above.
                    RunActivity7.this.mp.release();
                }
            });
        }


        tomain = (ImageView) findViewById(R.id.tomain);

        tomain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sounds are released first so nothing keeps playing after leaving the race.
                cleanupSound();

                Intent it = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(it);
                finish();
                // Clearing the flag ends the loop after its current pass, and the interrupt cuts
                // short any sleep the thread is in.
                flag_thread = false;
                thread.interrupt();

                interstitialAd.show();
            }
        });


        // The ad is requested here so it has time to load before the player leaves through the
        // button or back key.
        setFullAd();

        // Created on the main thread, so runnables posted to it from HorseRun run on the UI thread
        // where views may be changed. It must exist before thread.start(), since the worker posts
        // to it.
        handler = new Handler();
        thread.start();


    }

    /**
     * Shared by the home button, the back key and onDestroy; the fields are not set to null, so
     * later calls see the same released objects.
     */
    public void cleanupSound() {
        if (sound != null) {
            sound.release();
        }

        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Stops the race loop so the worker does not keep posting view updates for an activity that is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag_thread = false;
        thread.interrupt();
        cleanupSound();
    }

    /**
     * Same exit path as the home button: release sounds, open MainActivity, finish, stop the
     * thread and show the ad.
     */
    @Override //백버튼 동작시킬 때 사용하는 부분 (안드로이드 기기에만!!!)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            cleanupSound();

            Intent it = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
            flag_thread = false;
            thread.interrupt();

            interstitialAd.show();
        }
        // The key event is still passed to the superclass for every key, back included.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * rank is the 0-based position in HorseRun's Ranking list, so 0 is first place. The goal image
     * of the given lane shows that place, and only the first finisher plays its character sound,
     * and only when sound is enabled. Lane numbers outside 1 to 7 skip straight to the rank check.
     */
    public void show_rank(int rank, int lane) {
        if (lane == 1) {
            lane1_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane1_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 2) {
            lane2_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane2_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 3) {
            lane3_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane3_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 4) {
            lane4_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane4_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 5) {
            lane5_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane5_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 6) {
            lane6_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane6_sound, 1f, 1f, 1, 0, 1f);
            }

        } else if (lane == 7) {
            lane7_goal.setImageResource(show_ranking(rank));
            if (rank == 0 && sound_chek) {
                sound.play(lane7_sound, 1f, 1f, 1, 0, 1f);
            }

        }
        // Rank 6 is the seventh finisher, so every lane is done: the loop stops and the home
        // button image changes to retry.
        if (rank == 6) {
            flag_thread = false;
            thread.interrupt();
            tomain.setImageResource(R.drawable.retry);
        }
    }

    /**
     * Ranking holds lane numbers in finishing order. It is only changed inside runnables posted to
     * handler, so all its updates happen on the main thread. Each lane enters once, since a lane
     * at the finish line fails the x check and is skipped afterwards.
     */
    class HorseRun extends Thread {
        List<Integer> Ranking = new ArrayList<>();

        /**
         * Countdown: 500 ms wait, show ready, 1000 ms later show go, 1000 ms later clear the
         * image. An interrupt during the countdown is only printed, and the race loop still runs
         * if flag_thread is true.
         */
        @Override
        public void run() {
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
            int index = 0;
            while (flag_thread) {
                // Picks a lane from 1 to 7 with equal chance each pass.
                final int lane_num = (int) (Math.random() * 7) + 1;

                try {
                    // rand is 0 to 99. Above 90 (9 in 100) a fast step of 3 to 6 times 1 to 4
                    // gives 3 to 24 px; 61 to 90 (30 in 100) gives 2 to 4 times 1 to 3, that is 2
                    // to 12 px; otherwise 1 to 2 times 1 to 2, 1 to 4 px. For example rand 95,
                    // fast 5, multiplier 3 gives a 15 px step.
                    int rand = (int) (Math.random() * 100);
                    if (rand > 90) {
                        int fast = (int) (Math.random() * 4) + 3;
                        index = fast * ((int) (Math.random() * 4) + 1);
                    } else if (rand > 60) {
                        int proper = (int) (Math.random() * 3) + 2;
                        index = proper * ((int) (Math.random() * 3) + 1);
                    } else {
                        int slow = (int) (Math.random() * 2) + 1;
                        index = slow * ((int) (Math.random() * 2) + 1);
                    }

                    // A short pause between posts; if it is interrupted, the step already computed
                    // is still posted below.
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The anonymous Runnable can only capture a final copy; index itself is reassigned
                // every pass.
                final int final_index = index;
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        switch (lane_num) {
                            case 1:

                                // A step that would reach or pass the line snaps the image exactly
                                // onto it and records the finish. For example with the line at
                                // 880, x at 870 and a 15 px step, 885 is at least 880, so x
                                // becomes 880 and lane 1 is added to Ranking. Since each lane is
                                // added once, indexOf returns its new position.
                                if (lane1.getX() < layout_run_width) {
                                    if (lane1.getX() + final_index >= layout_run_width) {
                                        lane1.setX(layout_run_width);

                                        Ranking.add(1);

                                        int rank = Ranking.indexOf(1);


                                        show_rank(rank, lane_num);
                                    } else {
                                        lane1.setX(lane1.getX() + final_index);
                                    }

                                }


                                break;


                            case 2:

                                // Same finish logic as lane 1, for lane 2.
                                if (lane2.getX() < layout_run_width) {
                                    if (lane2.getX() + final_index >= layout_run_width) {
                                        lane2.setX(layout_run_width);

                                        Ranking.add(2);

                                        int rank = Ranking.indexOf(2);


                                        show_rank(rank, lane_num);
                                    } else {
                                        lane2.setX(lane2.getX() + final_index);
                                    }
                                }

                                break;


                            case 3:

                                // Same finish logic as lane 1, for lane 3.
                                if (lane3.getX() < layout_run_width) {
                                    if (lane3.getX() + final_index >= layout_run_width) {
                                        lane3.setX(layout_run_width);

                                        Ranking.add(3);

                                        int rank = Ranking.indexOf(3);

                                        show_rank(rank, lane_num);
                                    } else {
                                        lane3.setX(lane3.getX() + final_index);
                                    }
                                }

                                break;


                            case 4:

                                // Same finish logic as lane 1, for lane 4.
                                if (lane4.getX() < layout_run_width) {
                                    if (lane4.getX() + final_index >= layout_run_width) {
                                        lane4.setX(layout_run_width);

                                        Ranking.add(4);

                                        int rank = Ranking.indexOf(4);

                                        show_rank(rank, lane_num);
                                    } else {
                                        lane4.setX(lane4.getX() + final_index);
                                    }
                                }

                                break;


                            case 5:

                                // Same finish logic as lane 1, for lane 5.
                                if (lane5.getX() < layout_run_width) {
                                    if (lane5.getX() + final_index >= layout_run_width) {
                                        lane5.setX(layout_run_width);

                                        Ranking.add(5);

                                        int rank = Ranking.indexOf(5);

                                        show_rank(rank, lane_num);
                                    } else {
                                        lane5.setX(lane5.getX() + final_index);
                                    }
                                }

                                break;


                            case 6:

                                // Same finish logic as lane 1, for lane 6.
                                if (lane6.getX() < layout_run_width) {
                                    if (lane6.getX() + final_index >= layout_run_width) {
                                        lane6.setX(layout_run_width);

                                        Ranking.add(6);

                                        int rank = Ranking.indexOf(6);

                                        show_rank(rank, lane_num);
                                    } else {
                                        lane6.setX(lane6.getX() + final_index);
                                    }
                                }

                                break;


                            case 7:

                                // Same finish logic as lane 1, for lane 7.
                                if (lane7.getX() < layout_run_width) {
                                    if (lane7.getX() + final_index >= layout_run_width) {
                                        lane7.setX(layout_run_width);

                                        Ranking.add(7);

                                        int rank = Ranking.indexOf(7);


                                        show_rank(rank, lane_num);
                                    } else {
                                        lane7.setX(lane7.getX() + final_index);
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
     * Creates the interstitial with the unit id from the string resources and requests the first
     * ad. After each close, the listener requests a new ad so a later show call has one ready.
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
                RunActivity7.this.interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Maps 1 to 10 to the field backgrounds; any other value keeps the first field.
     */
    public int settingBg(int fieldNum) {
         int fieldDrawable = R.drawable.field;
        switch (fieldNum) {
            case 1 :
                fieldDrawable = R.drawable.field;
                break;
            case 2 :
                fieldDrawable = R.drawable.field2;
                break;
            case 3 :
                fieldDrawable = R.drawable.field3;
                break;
            case 4 :
                fieldDrawable = R.drawable.field4;
                break;
            case 5 :
                fieldDrawable = R.drawable.field5;
                break;
            case 6 :
                fieldDrawable = R.drawable.field6;
                break;
            case 7 :
                fieldDrawable = R.drawable.field7;
                break;
            case 8 :
                fieldDrawable = R.drawable.field8;
                break;
            case 9 :
                fieldDrawable = R.drawable.field9;
                break;
            case 10 :
                fieldDrawable = R.drawable.field10;
                break;
        }
        return fieldDrawable;
    }

    /**
     * Maps 1 to 5 to the background tracks; any other value keeps the first track.
     */
    public int settingBgm(int musicNum) {
        int musicSound = R.raw.bgm_sound1;
        switch (musicNum) {
            case 1 :
                musicSound = R.raw.bgm_sound1;
                break;
            case 2 :
                musicSound = R.raw.bgm_sound2;
                break;
            case 3 :
                musicSound = R.raw.bgm_sound3;
                break;
            case 4 :
                musicSound = R.raw.bgm_sound4;
                break;
            case 5 :
                musicSound = R.raw.bgm_sound5;
                break;
        }
        return musicSound;
    }

    /**
     * Maps character number 1 to 10 to the same animal order as settingSound; 0 or any other value
     * gives the dinosaur drawable.
     */
    public int settingCharacter(int characterNum){
        int characterDrawable = R.drawable.dinosaur_run;
        switch (characterNum) {
            case 1:
                characterDrawable = R.drawable.dinosaur_run;
                break;

            case 2:
                characterDrawable = R.drawable.lamb_run;
                break;

            case 3:
                characterDrawable = R.drawable.donkey_run;
                break;

            case 4:
                characterDrawable = R.drawable.turtle_run;
                break;

            case 5:
                characterDrawable = R.drawable.penguin_run;
                break;

            case 6:
                characterDrawable = R.drawable.tiger_run;
                break;

            case 7:
                characterDrawable = R.drawable.wolf_run;
                break;

            case 8:
                characterDrawable = R.drawable.bear_run;
                break;

            case 9:
                characterDrawable = R.drawable.lion_run;
                break;

            case 10:
                characterDrawable = R.drawable.gorilla_run;
                break;
        }

        return characterDrawable;
    }



    /**
     * Maps a 0-based finishing position to its placing image. With seven lanes only 0 to 6 arise;
     * any value outside 0 to 7 falls back to the first-place image.
     */
    public int show_ranking(int rank){

        int ranking = R.drawable.goal_1st;
        switch (rank) {
            case 0 :
                ranking = R.drawable.goal_1st;
                break;
            case 1 :
                ranking = R.drawable.goal_2nd;
                break;
            case 2 :
                ranking = R.drawable.goal_3rd;
                break;
            case 3 :
                ranking = R.drawable.goal_4th;
                break;
            case 4 :
                ranking = R.drawable.goal_5th;
                break;
            case 5 :
                ranking = R.drawable.goal_6th;
                break;
            case 6 :
                ranking = R.drawable.goal_7th;
                break;
            case 7 :
                ranking = R.drawable.goal_8th;
                break;
        }
        return ranking;
    }
}
