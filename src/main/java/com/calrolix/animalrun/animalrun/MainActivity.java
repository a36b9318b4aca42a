/*
 * Lets the player add animals to race lanes one at a time, saves each lane's animal in the
 * "appData" preferences, and starts a race screen chosen by how many animals were added. Each
 * animal's click handler calls setting once, guarded by its own flag. setting appends the animal
 * to Lane, stores it under the "laneN" key, fills that lane row and the animal's tile with images,
 * and increments Assigned_lane. The start button reads Assigned_lane, opens the matching
 * RunActivity and finishes; below two picks it only plays the click. The music and sound toggles
 * are saved in the same preferences and restored on creation.
 */
package com.calrolix.animalrun.animalrun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Single screen for lane selection; all state lives in its fields and resets when the activity is
 * recreated, except what is written to appData.
 */
public class MainActivity extends Activity {

    /**
     * Lane row views indexed by lane position: lane1 is the row for the first animal picked,
     * lane10 for the tenth.
     */
    ImageView lane1,lane2,lane3,lane4,lane5,lane6,lane7,lane8,lane9,lane10;
    /**
     * Per-lane slot that shows the running sprite of the animal placed in that lane.
     */
    ImageView lane1_char,lane2_char,lane3_char,lane4_char,lane5_char,lane6_char,lane7_char,lane8_char,lane9_char,lane10_char;
    /**
     * Overlay on each animal's selection tile, indexed by animal number rather than lane; setting
     * sets it to the image of the lane the animal took.
     */
    ImageView horse1_top,horse2_top,horse3_top,horse4_top,horse5_top,horse6_top,horse7_top,horse8_top,horse9_top,horse10_top;
    /**
     * Background of each animal's selection tile, indexed by animal number; setting sets it to the
     * chosen lane's background.
     */
    ImageView horse1_bg,horse2_bg,horse3_bg,horse4_bg,horse5_bg,horse6_bg,horse7_bg,horse8_bg,horse9_bg,horse10_bg;
    ImageView startBtn,music_btn,sound_btn;

    /**
     * Holds animal numbers in pick order, so index 0 is lane 1. It is only appended to, and each
     * animal is added at most once because of the per-animal flags.
     */
    List<Integer> Lane; // 경주 순서 저장
    /**
     * Created in onCreate with one stream and released by cleanupSound, either when the start
     * button leaves the screen or in onDestroy.
     */
    SoundPool sound;
    /**
     * Sound id returned by SoundPool.load, passed to every play call.
     */
    int click_sound;

    public int total_lane = 1; //경주 logc
    /**
     * Number of animals placed so far, 0 to 10; it doubles as the 0-based lane index passed to
     * setting and picks the race screen in the start handler.
     */
    public int Assigned_lane = 0; //경주 logc
    //캐릭터 중복클릭 방지 logic
    public boolean HORSE_1_chek = false;
    /**
     * Each flag in this group is set to true on its animal's first click and never cleared here,
     * so an animal can join only once per activity instance.
     */
    public boolean HORSE_2_chek = false;
    public boolean HORSE_3_chek = false;
    public boolean HORSE_4_chek = false;
    public boolean HORSE_5_chek = false;
    public boolean HORSE_6_chek = false;
    public boolean HORSE_7_chek = false;
    public boolean HORSE_8_chek = false;
    public boolean HORSE_9_chek = false;
    public boolean HORSE_10_chek = false;
    //소리 버튼 온오프 설정
    public boolean music_chek = true;
    /**
     * Both defaults are replaced in onCreate by the stored values, which fall back to true when no
     * key has been saved yet.
     */
    public boolean sound_chek = true;
    private InterstitialAd interstitialAd;
    //캐릭터 고유번호
    public int HORSE_1 = 1;
    /**
     * Animal numbers 1 to 10 are passed to setting, choose the sprite and the tile there, and are
     * the values stored under the "laneN" keys.
     */
    public int HORSE_2 = 2;
    public int HORSE_3 = 3;
    public int HORSE_4 = 4;
    public int HORSE_5 = 5;
    public int HORSE_6 = 6;
    public int HORSE_7 = 7;
    public int HORSE_8 = 8;
    public int HORSE_9 = 9;
    public int HORSE_10 = 10;

    /**
     * Preferences file that holds "music_chek", "sound_chek" and one "laneN" entry per placed
     * animal.
     */
    private SharedPreferences appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById calls below depend on this layout being set first; before it they would
        // return null.
        setContentView(R.layout.activity_main);


        //광고 보여지게
        AdView mAdView = (AdView) findViewById(R.id.adView);

        music_btn = (ImageView)findViewById(R.id.music_btn);
        sound_btn = (ImageView)findViewById(R.id.sound_btn);
        lane1 = (ImageView)findViewById(R.id.lane1);
        lane2 = (ImageView)findViewById(R.id.lane2);
        lane3 = (ImageView)findViewById(R.id.lane3);
        lane4 = (ImageView)findViewById(R.id.lane4);
        lane5 = (ImageView)findViewById(R.id.lane5);
        lane6 = (ImageView)findViewById(R.id.lane6);
        lane7 = (ImageView)findViewById(R.id.lane7);
        lane8 = (ImageView)findViewById(R.id.lane8);
        lane9 = (ImageView)findViewById(R.id.lane9);
        lane10 = (ImageView)findViewById(R.id.lane10);
        lane1_char = (ImageView)findViewById(R.id.lane1_char);
        lane2_char = (ImageView)findViewById(R.id.lane2_char);
        lane3_char = (ImageView)findViewById(R.id.lane3_char);
        lane4_char = (ImageView)findViewById(R.id.lane4_char);
        lane5_char = (ImageView)findViewById(R.id.lane5_char);
        lane6_char = (ImageView)findViewById(R.id.lane6_char);
        lane7_char = (ImageView)findViewById(R.id.lane7_char);
        lane8_char = (ImageView)findViewById(R.id.lane8_char);
        lane9_char = (ImageView)findViewById(R.id.lane9_char);
        lane10_char = (ImageView)findViewById(R.id.lane10_char);

        ImageView horse1 = (ImageView)findViewById(R.id.horse1);
        ImageView horse2 = (ImageView)findViewById(R.id.horse2);
        ImageView horse3 = (ImageView)findViewById(R.id.horse3);
        ImageView horse4 = (ImageView)findViewById(R.id.horse4);
        ImageView horse5 = (ImageView)findViewById(R.id.horse5);
        ImageView horse6 = (ImageView)findViewById(R.id.horse6);
        ImageView horse7 = (ImageView)findViewById(R.id.horse7);
        ImageView horse8 = (ImageView)findViewById(R.id.horse8);
        ImageView horse9 = (ImageView)findViewById(R.id.horse9);
        ImageView horse10 = (ImageView)findViewById(R.id.horse10);

        horse1_top = (ImageView)findViewById(R.id.horse1_top);
        horse2_top = (ImageView)findViewById(R.id.horse2_top);
        horse3_top = (ImageView)findViewById(R.id.horse3_top);
        horse4_top = (ImageView)findViewById(R.id.horse4_top);
        horse5_top = (ImageView)findViewById(R.id.horse5_top);
        horse6_top = (ImageView)findViewById(R.id.horse6_top);
        horse7_top = (ImageView)findViewById(R.id.horse7_top);
        horse8_top = (ImageView)findViewById(R.id.horse8_top);
        horse9_top = (ImageView)findViewById(R.id.horse9_top);
        horse10_top = (ImageView)findViewById(R.id.horse10_top);

        horse1_bg = (ImageView)findViewById(R.id.horse1_bg);
        horse2_bg = (ImageView)findViewById(R.id.horse2_bg);
        horse3_bg = (ImageView)findViewById(R.id.horse3_bg);
        horse4_bg = (ImageView)findViewById(R.id.horse4_bg);
        horse5_bg = (ImageView)findViewById(R.id.horse5_bg);
        horse6_bg = (ImageView)findViewById(R.id.horse6_bg);
        horse7_bg = (ImageView)findViewById(R.id.horse7_bg);
        horse8_bg = (ImageView)findViewById(R.id.horse8_bg);
        horse9_bg = (ImageView)findViewById(R.id.horse9_bg);
        horse10_bg = (ImageView)findViewById(R.id.horse10_bg);

        startBtn = (ImageView)findViewById(R.id.startBtn);

        // Starts empty; setting relies on it growing in step with Assigned_lane.
        Lane = new ArrayList<Integer>();
        appData = getSharedPreferences("appData", MODE_PRIVATE);
        // Read before any listener is set so the toggles and click_sound see the saved state from
        // the first tap.
        music_chek = appData.getBoolean("music_chek", true);
        sound_chek = appData.getBoolean("sound_chek", true);
        // Allows one stream, so only one click sound plays at a time.
        sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        click_sound = sound.load(this, R.raw.snd1, 1);

        // Turning music off writes the flag silently; turning it on plays the click directly,
        // without checking sound_chek. In this class the flag only changes the icon and the stored
        // preference.
        music_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (music_chek == true) {
                    music_btn.setBackgroundResource(R.drawable.music_off);
                    music_chek = false;
                    SharedPreferences.Editor editor = appData.edit();
                    editor.putBoolean("music_chek", music_chek);
                    // apply writes the preference in the background, so the toggle does not block
                    // the UI thread.
                    editor.apply();
                } else {
                    sound.play(click_sound, 0.5f, 0.5f, 1, 0, 1.0f);
                    music_btn.setBackgroundResource(R.drawable.music);
                    music_chek = true;
                    SharedPreferences.Editor editor = appData.edit();
                    editor.putBoolean("music_chek", music_chek);
                    editor.apply();
                }
            }
        });
        // When turning sound back on, sound_chek is still false at the play call, so the click is
        // played directly rather than through click_sound, which would skip it.
        sound_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sound_chek == true) {
                    sound_btn.setBackgroundResource(R.drawable.sound_off);
                    sound_chek = false;
                    SharedPreferences.Editor editor = appData.edit();
                    editor.putBoolean("sound_chek", sound_chek);
                    editor.apply();
                } else {
                    sound.play(click_sound, 0.5f, 0.5f, 1, 0, 1.0f);
                    sound_btn.setBackgroundResource(R.drawable.sound);
                    sound_chek = true;
                    SharedPreferences.Editor editor = appData.edit();
                    editor.putBoolean("sound_chek", sound_chek);
                    editor.apply();

                }
            }
        });
        // On the first tap the current Assigned_lane becomes the lane index. Example: tapping
        // animal 3 and then animal 7 calls setting(0,3) for lane 1 and setting(1,7) for lane 2.
        // The flag is set after the call, so repeat taps do nothing.
        horse1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_1_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_1);
                }
                HORSE_1_chek = true;
            }
        });
        horse2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_2_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_2);
                }
                HORSE_2_chek = true;
            }
        });
        horse3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_3_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_3);
                }
                HORSE_3_chek = true;
            }
        });
        horse4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_4_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_4);
                }
                HORSE_4_chek = true;
            }
        });
        horse5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_5_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_5);
                }
                HORSE_5_chek = true;
            }
        });
        horse6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_6_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_6);
                }
                HORSE_6_chek = true;
            }
        });
        horse7.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_7_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_7);
                }
                HORSE_7_chek = true;
            }
        });
        horse8.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_8_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_8);
                }
                HORSE_8_chek = true;
            }
        });
        horse9.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_9_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_9);
                }
                HORSE_9_chek = true;
            }
        });
        horse10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(HORSE_10_chek == false) {
                    click_sound();
                    setting(Assigned_lane,HORSE_10);
                }
                HORSE_10_chek = true;
            }
        });
        // Plays the click first, then starts the race screen for exactly Assigned_lane runners.
        // With 0 or 1 animals placed, no branch matches and the screen stays. Example: four picks
        // open RunActivity4.
        startBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                click_sound();

                if(Assigned_lane == 2 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity2.class);
                    startActivity(intent);
                    // finish removes this screen, so pressing back from the race does not return
                    // to a half-filled selection.
                    finish();
                }
                else if(Assigned_lane == 3 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity3.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 4 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity4.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 5 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity5.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 6 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity6.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 7 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity7.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 8 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity8.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 9 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity9.class);
                    startActivity(intent);
                    finish();
                }
                else if(Assigned_lane == 10 ){
                    Intent intent = new Intent(
                            getApplicationContext(),
                            RunActivity10.class);
                    startActivity(intent);
                    finish();
                }

                // 화면을 떠날 때만 사운드 해제
                if(Assigned_lane >= 2) {
                    // Release happens only on the paths that started a new screen; with fewer than
                    // two picks the pool stays usable for further clicks.
                    cleanupSound();
                }

            }
        });

        // Brings the icons in line with the stored flags each time the screen is created.
        if(music_chek == true) {
            music_btn.setBackgroundResource(R.drawable.music);
        }else {
            music_btn.setBackgroundResource(R.drawable.music_off);
        }

        if(sound_chek == true) {
            sound_btn.setBackgroundResource(R.drawable.sound);
        }else {
            sound_btn.setBackgroundResource(R.drawable.sound_off);
        }

        // 광고 로드
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner ad for the AdView found at the top of onCreate.
        mAdView.loadAd(adRequest);

    }
    /**
     * Plays the shared click at half volume on both channels, priority 1, no loop and normal rate,
     * only when the sound toggle is on.
     */
    public void click_sound(){
        if(sound_chek == true) {
            sound.play(click_sound, 0.5f, 0.5f, 1, 0, 1.0f);
        }
    }
    /**
     * num is the count of animals already placed, and horse_number is 1 to 10. The method must run
     * before Assigned_lane is incremented so the lane and the list index agree.
     */
    public void setting( int num, int horse_number){

        // Appending first makes indexOf below return this animal's position in pick order.
        Lane.add(horse_number);
        int lane;

        // Converts the 0-based count into a 1-based lane. Example: the third pick arrives with num
        // 2 and gets lane 3.
        lane = num+1;             //경주 logic
        // The start image changes on the second pick, which matches the start handler's minimum of
        // two animals.
        if(lane == 2) {
            startBtn.setImageResource(R.drawable.start_btn);
        }


        SharedPreferences.Editor editor = appData.edit();
        // Example: the second pick being animal 7 stores "lane2" = 7.
        editor.putInt("lane"+lane, horse_number);
        editor.apply();

        // Because each animal is added once and the list grows with Assigned_lane, this position
        // plus one equals lane. Example: Lane = [3,7], indexOf(7) = 1, so lane_num = 2.
        int lane_num = Lane.indexOf(horse_number);
        lane_num =lane_num+1;

        // These stay 0 if horse_number or lane_num falls outside 1 to 10, since no case would
        // match.
        int char_image_num = 0;
        int top_num = 0;
        int background_num = 0;

        // Chooses the running sprite for the animal, which is shown in the lane row below.
        switch(horse_number){
            case 1:
                char_image_num = R.drawable.dinosaur_run;
                break;
            case 2:
                char_image_num = R.drawable.lamb_run;
                break;
            case 3:
                char_image_num = R.drawable.donkey_run;
                break;
            case 4:
                char_image_num = R.drawable.turtle_run;
                break;
            case 5:
                char_image_num = R.drawable.penguin_run;
                break;
            case 6:
                char_image_num = R.drawable.tiger_run;
                break;
            case 7:
                char_image_num = R.drawable.wolf_run;
                break;
            case 8:
                char_image_num = R.drawable.bear_run;
                break;
            case 9:
                char_image_num = R.drawable.lion_run;
                break;
            case 10:
                char_image_num = R.drawable.gorilla_run;
                break;
        }

        // Fills the lane row for this position: its "_left" image, the animal's sprite, and the
        // lane's background and top images for the tile step below.
        switch(lane_num){
            case 1:
                background_num = R.drawable.lane1_bg;
                lane1.setImageResource(R.drawable.lane1_left);
                lane1_char.setImageResource(char_image_num);
                top_num = R.drawable.lane1;
                break;
            case 2:
                background_num = R.drawable.lane2_bg;
                lane2.setImageResource(R.drawable.lane2_left);
                lane2_char.setImageResource(char_image_num);
                top_num = R.drawable.lane2;
                break;
            case 3:
                background_num = R.drawable.lane3_bg;
                lane3.setImageResource(R.drawable.lane3_left);
                lane3_char.setImageResource(char_image_num);
                top_num = R.drawable.lane3;
                break;
            case 4:
                background_num = R.drawable.lane4_bg;
                lane4.setImageResource(R.drawable.lane4_left);
                lane4_char.setImageResource(char_image_num);
                top_num = R.drawable.lane4;
                break;
            case 5:
                background_num = R.drawable.lane5_bg;
                lane5.setImageResource(R.drawable.lane5_left);
                lane5_char.setImageResource(char_image_num);
                top_num = R.drawable.lane5;
                break;
            case 6:
                background_num = R.drawable.lane6_bg;
                lane6.setImageResource(R.drawable.lane6_left);
                lane6_char.setImageResource(char_image_num);
                top_num = R.drawable.lane6;
                break;
            case 7:
                background_num = R.drawable.lane7_bg;
                lane7.setImageResource(R.drawable.lane7_left);
                lane7_char.setImageResource(char_image_num);
                top_num = R.drawable.lane7;
                break;
            case 8:
                background_num = R.drawable.lane8_bg;
                lane8.setImageResource(R.drawable.lane8_left);
                lane8_char.setImageResource(char_image_num);
                top_num = R.drawable.lane8;
                break;
            case 9:
                background_num = R.drawable.lane9_bg;
                lane9.setImageResource(R.drawable.lane9_left);
                lane9_char.setImageResource(char_image_num);
                top_num = R.drawable.lane9;
                break;
            case 10:
                background_num = R.drawable.lane10_bg;
                lane10.setImageResource(R.drawable.lane10_left);
                lane10_char.setImageResource(char_image_num);
                top_num = R.drawable.lane10;
                break;
        }

        // Marks the picked animal's own tile with its lane's background and top images, so the
        // tile shows which lane it took.
        switch(horse_number){
            case 1:
                horse1_bg.setImageResource(background_num);
                horse1_top.setImageResource(top_num);
                break;
            case 2:
                horse2_bg.setImageResource(background_num);
                horse2_top.setImageResource(top_num);
                break;
            case 3:
                horse3_bg.setImageResource(background_num);
                horse3_top.setImageResource(top_num);
                break;
            case 4:
                horse4_bg.setImageResource(background_num);
                horse4_top.setImageResource(top_num);
                break;
            case 5:
                horse5_bg.setImageResource(background_num);
                horse5_top.setImageResource(top_num);
                break;
            case 6:
                horse6_bg.setImageResource(background_num);
                horse6_top.setImageResource(top_num);
                break;
            case 7:
                horse7_bg.setImageResource(background_num);
                horse7_top.setImageResource(top_num);
                break;
            case 8:
                horse8_bg.setImageResource(background_num);
                horse8_top.setImageResource(top_num);
                break;
            case 9:
                horse9_bg.setImageResource(background_num);
                horse9_top.setImageResource(top_num);
                break;
            case 10:
                horse10_bg.setImageResource(background_num);
                horse10_top.setImageResource(top_num);
                break;
        }


        // Incremented last so the next pick gets the next lane, keeping Assigned_lane equal to
        // Lane's size.
        Assigned_lane++;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen; the event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Frees the SoundPool's native resources. The null check covers the case where onCreate never
     * reached the SoundPool constructor.
     */
    public void cleanupSound()
    {
        if (sound != null) {
            sound.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip the start button, such as the back key or the system ending the
        // activity.
        cleanupSound();
    }
}
