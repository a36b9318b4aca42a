/*
 * Runs one five-lane animal race screen. onCreate picks a random background and background track,
 * loads an interstitial ad and starts the HorseRun thread. onWindowFocusChanged binds the views,
 * measures the finish position and gives each lane its animal image and cry from preferences.
 * HorseRun counts down, then repeatedly picks a random lane and step and posts the move to the
 * main thread, where show_rank shows finishing places. The thread and the UI share flag_thread,
 * which the last finisher, the back key or the main-screen button clears before the race loop
 * ends.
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

public class RunActivity5 extends Activity{

	// 레이아웃
	LinearLayout layout_run, layout_goal;

	// 핸들러
	Handler handler;

	// 쓰레드
	HorseRun thread = new HorseRun();
	/**
	 * X position at which an animal counts as finished; filled in on window focus, when the
	 * layouts have been measured.
	 */
	int layout_run_width = 0;
	
	// 사운드 풀
	SoundPool sound;
	/**
	 * Sound IDs returned by SoundPool.load for each lane's animal cry; only lanes 1 to 5 are
	 * assigned here.
	 */
	int lane1_sound, lane2_sound, lane3_sound, lane4_sound, lane5_sound;
	int lane6_sound, lane7_sound, lane8_sound, click_sound;
	
	// 애드몹(전면광고)
	private InterstitialAd interstitialAd;
	
	// 동물 이미지뷰
	ImageView lane1,lane2,lane3,lane4,lane5;
	ImageView lane1_goal,lane2_goal,lane3_goal,lane4_goal,lane5_goal;
	ImageView readygo, tomain;
	
	// 프리퍼런스 및 BGM player
	private SharedPreferences appData; 
	MediaPlayer mp;
	/**
	 * flag_thread keeps HorseRun's race loop going; music_chek and sound_chek are reloaded from
	 * preferences in onCreate.
	 */
	public boolean flag_thread = true, music_chek = true, sound_chek = true;
	
	// attach 하고 레이아웃, 동물 셋팅하기
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs on every focus gain, so views, sounds and animals are rebound each time the window
		// regains focus.
		if (hasFocus)
		{
			// Frees the pool from an earlier focus gain before building a new one, so loaded
			// sounds don't pile up.
			if (sound != null) sound.release();
			// A max-streams value of 1 lets only one sound play at a time.
			sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			click_sound = sound.load(this, R.raw.snd1, 1);
			layout_run = (LinearLayout)findViewById(R.id.layout_run5);
			layout_goal = (LinearLayout)findViewById(R.id.layout_goal5);
			// For example, a 1000 px run layout with a 120 px goal layout gives a finish X of 880,
			// so animals stop at the goal area's left edge.
			layout_run_width = layout_run.getWidth() - layout_goal.getWidth();
			
			lane1 = (ImageView)findViewById(R.id.lane1_run);
			lane2 = (ImageView)findViewById(R.id.lane2_run);
			lane3 = (ImageView)findViewById(R.id.lane3_run);
			lane4 = (ImageView)findViewById(R.id.lane4_run);
			lane5 = (ImageView)findViewById(R.id.lane5_run);
			
			readygo = (ImageView)findViewById(R.id.readygo);
			
			lane1_goal = (ImageView)findViewById(R.id.lane1_goal);
			lane2_goal = (ImageView)findViewById(R.id.lane2_goal);
			lane3_goal = (ImageView)findViewById(R.id.lane3_goal);
			lane4_goal = (ImageView)findViewById(R.id.lane4_goal);
			lane5_goal = (ImageView)findViewById(R.id.lane5_goal);
	
			appData = getSharedPreferences("appData", MODE_PRIVATE); 
			// A missing key reads as 0, which settingCharacter and settingSound both map to the
			// dinosaur.
			int lane1_num = appData.getInt("lane1",0), lane2_num = appData.getInt("lane2",0);
			int lane3_num = appData.getInt("lane3",0), lane4_num = appData.getInt("lane4",0);
			int lane5_num = appData.getInt("lane5",0);
			
			int lane1_character = settingCharacter(lane1_num), lane2_character = settingCharacter(lane2_num);
			int lane3_character = settingCharacter(lane3_num), lane4_character = settingCharacter(lane4_num);
			int lane5_character = settingCharacter(lane5_num);
			
			lane1_sound = settingSound(lane1_num); lane2_sound = settingSound(lane2_num);
			lane3_sound = settingSound(lane3_num); lane4_sound = settingSound(lane4_num);
			lane5_sound = settingSound(lane5_num); 
			
			lane1.setBackgroundResource(lane1_character); lane2.setBackgroundResource(lane2_character);
			lane3.setBackgroundResource(lane3_character); lane4.setBackgroundResource(lane4_character);
			lane5.setBackgroundResource(lane5_character);
			
			tomain = (ImageView)findViewById(R.id.tomain);
			tomain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Releases the sound resources before leaving for the main screen, and the
					// race thread is stopped.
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
	 * Loads the chosen animal's cry into the current pool and returns its ID for show_rank; any
	 * number outside 1 to 10 falls back to the dinosaur sound.
	 */
	public int settingSound(int num)
	{
		int sound_toPlay;
		
		switch (num)
		{
			case 1 : sound_toPlay = sound.load(this, R.raw.dinosours, 1); break;
			case 2 : sound_toPlay = sound.load(this, R.raw.lamb, 1); break;
			case 3 : sound_toPlay = sound.load(this, R.raw.donkey, 1); break;
			case 4 : sound_toPlay = sound.load(this, R.raw.turtle, 1); break;
			case 5 : sound_toPlay = sound.load(this, R.raw.penguin, 1); break;
			case 6 : sound_toPlay = sound.load(this, R.raw.tiger, 1); break;
			case 7 : sound_toPlay = sound.load(this, R.raw.wolf, 1); break;
			case 8 : sound_toPlay = sound.load(this, R.raw.bear, 1); break;
			case 9 : sound_toPlay = sound.load(this, R.raw.lion, 1); break;
			case 10 : sound_toPlay = sound.load(this, R.raw.gorilla, 1); break;
			default : sound_toPlay = sound.load(this, R.raw.dinosours, 1); break;
		}
		
		return sound_toPlay;
	}
	
	// 액티비티 시작
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_run5);
		
		LinearLayout main = (LinearLayout)findViewById(R.id.game_bg);
		// Math.random() * 10 gives 0 to 9 after truncation, so bg is 1 to 10, one value per
		// settingBg case.
		int bg = (int)(Math.random() * 10) + 1;
		int bg_toSet = settingBg(bg);
		main.setBackgroundResource(bg_toSet);
		
		appData = getSharedPreferences("appData", MODE_PRIVATE); 
		music_chek = appData.getBoolean("music_chek", true);
		sound_chek = appData.getBoolean("sound_chek", true);
		
		if (music_chek == true)
		{
			// Same scheme gives 1 to 5, matching settingBgm's cases.
			int bgm = (int)(Math.random() * 5) + 1;
			int bgm_toSet = settingBgm(bgm);
			
			mp = MediaPlayer.create(this, bgm_toSet);
			// The track plays once; the completion listener then releases the player.
			mp.setLooping(false);
			mp.setVolume(0.4f, 0.4f);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					RunActivity5.this.mp.release();
				}
			});
		}
		
		setFullAd();
		
		handler = new Handler();
		// Started here, before focus binds the lanes; its first moves come only after the 2.5
		// second countdown.
		thread.start();
	}
	
	/**
	 * Shared by the back key, the main-screen button and onDestroy to free the sound pool and
	 * music player.
	 */
	public void cleanupSound()
	{	
		if (sound != null)
		{
			sound.release();
		}
		
		if (mp != null)
		{
			mp.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag_thread = false;
		thread.interrupt();
		cleanupSound();
	}
	
	// 백버튼 누를때
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaves for the main screen the same way as the tomain button, but still passes the key
		// to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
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
	
	// 증가한 랭킹값에 따라 동물 ranking 표시
	public void show_rank(int rank, int lane)
	{
		// rank is the 0-based finishing place and lane is 1 to 5; only the winner (rank 0) plays
		// its cry, and only when sound is enabled.
		if (lane == 1)
		{
			lane1_goal.setImageResource(show_ranking(rank));
			if (rank == 0 && sound_chek == true)
			{
				sound.play(lane1_sound, 1, 1, 1, 0, 1);
			}
		}
		else if (lane == 2)
		{
			lane2_goal.setImageResource(show_ranking(rank));
			if (rank == 0 && sound_chek == true)
			{
				sound.play(lane2_sound, 1, 1, 1, 0, 1);
			}
		}
		else if (lane == 3)
		{
			lane3_goal.setImageResource(show_ranking(rank));
			if (rank == 0 && sound_chek == true)
			{
				sound.play(lane3_sound, 1, 1, 1, 0, 1);
			}
		}
		else if (lane == 4)
		{
			lane4_goal.setImageResource(show_ranking(rank));
			if (rank == 0 && sound_chek == true)
			{
				sound.play(lane4_sound, 1, 1, 1, 0, 1);
			}
		}
		else if (lane == 5)
		{
			lane5_goal.setImageResource(show_ranking(rank));
			if (rank == 0 && sound_chek == true)
			{
				sound.play(lane5_sound, 1, 1, 1, 0, 1);
			}
		}
		
		// Rank 4 is fifth place, the last of five lanes, so the race loop is stopped and the
		// button shows the retry image.
		if (rank == 4)
		{
			flag_thread = false;
			thread.interrupt();
			tomain.setImageResource(R.drawable.retry);
		}
	}
	
	// 전면광고 설정
	private void setFullAd(){
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_full_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Preloads the ad so the back key or button can show it at once.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				
				// Loads a fresh ad after each close so the next show has one ready.
				interstitialAd.loadAd(adRequest);
			}
		});
	}
	
	// 배경 세팅하기
	public int settingBg(int bg)
	{
		// The initial value is the result for any bg outside 1 to 10.
		int bg_toSet = R.drawable.field;
		
		switch (bg)
		{
		case 1: bg_toSet = R.drawable.field; break;
		case 2: bg_toSet = R.drawable.field2; break;
		case 3: bg_toSet = R.drawable.field3; break;
		case 4: bg_toSet = R.drawable.field4; break;
		case 5: bg_toSet = R.drawable.field5; break;
		case 6: bg_toSet = R.drawable.field6; break;
		case 7: bg_toSet = R.drawable.field7; break;
		case 8: bg_toSet = R.drawable.field8; break;
		case 9: bg_toSet = R.drawable.field9; break;
		case 10: bg_toSet = R.drawable.field10; break;
		}
		
		return bg_toSet;
	}
	
	// bgm 세팅하기
	public int settingBgm(int bgm)
	{
		int bgm_toSet = R.raw.bgm_sound1;
		
		switch (bgm)
		{
			case 1 : bgm_toSet = R.raw.bgm_sound1; break;
			case 2 : bgm_toSet = R.raw.bgm_sound2; break;
			case 3 : bgm_toSet = R.raw.bgm_sound3; break;
			case 4 : bgm_toSet = R.raw.bgm_sound4; break;
			case 5 : bgm_toSet = R.raw.bgm_sound5; break;
		}
		
		return bgm_toSet;
	}
	
	/**
	 * Maps a stored animal number 1 to 10 to its running image; any other number, including the
	 * default 0, keeps the dinosaur.
	 */
	public int settingCharacter(int character_num)
	{
		int character = R.drawable.dinosaur_run;
		
		switch (character_num)
		{
			case 1 : character = R.drawable.dinosaur_run;
			break;
			case 2 : character = R.drawable.lamb_run;
			break;
			case 3 : character = R.drawable.donkey_run;
			break;
			case 4 : character = R.drawable.turtle_run;
			break;
			case 5 : character = R.drawable.penguin_run;
			break;
			case 6 : character = R.drawable.tiger_run;
			break;
			case 7 : character = R.drawable.wolf_run;
			break;
			case 8 : character = R.drawable.bear_run;
			break;
			case 9 : character = R.drawable.lion_run;
			break;
			case 10 : character = R.drawable.gorilla_run;
			break;
		}
		
		return character;
	}
	
	// show_ranking 메소드
	public int show_ranking(int rank)
	{
		// Maps a 0-based place to its goal image; ranks outside 0 to 7 keep the first-place image.
		int rank_toSet = R.drawable.goal_1st; 
		
		switch (rank)
		{
			case 0: rank_toSet = R.drawable.goal_1st; break;
			case 1: rank_toSet = R.drawable.goal_2nd; break;
			case 2: rank_toSet = R.drawable.goal_3rd; break;
			case 3: rank_toSet = R.drawable.goal_4th; break;
			case 4: rank_toSet = R.drawable.goal_5th; break;
			case 5: rank_toSet = R.drawable.goal_6th; break;
			case 6: rank_toSet = R.drawable.goal_7th; break;
			case 7: rank_toSet = R.drawable.goal_8th; break;
		}
		return rank_toSet;
	}
	
	// 말 달리는 스레드 부분
	class HorseRun extends Thread{
		
		// 랭킹 저장
		List<Integer> Ranking = new ArrayList<Integer>();
		
		/**
		 * Pixel step for the current move, rewritten on every loop pass.
		 */
		int index = 0;
		
		@Override
		public void run() {
			
			try {
				// Countdown: after 0.5 s show ready, after another 1 s show go, after another 1 s
				// clear the image; an interrupt here is printed and skips to the loop check.
				Thread.sleep(500);
				
				// 레디고~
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
				
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// flag_thread turns false in show_rank once all lanes have finished, or when the screen
			// is left.
			while (flag_thread)
			{
				// Picks lane 1 to 5 at random for this step.
				final int lane_num = (int)(Math.random() * 5) + 1;
				try {
					// hard is 0 to 99: 91 to 99 (9%) takes the large range, 61 to 90 (30%) the
					// middle one and 0 to 60 (61%) the small one.
					int hard = (int)(Math.random() * 100);
					
					if (hard > 90)	// 준 어려움
					{
						// (3 to 6) times (1 to 4), so steps of 3 to 24 px.
						index = (int)(Math.random() * 4 + 3) * ((int)(Math.random() * 4) + 1);
					}
					
					else if (hard > 60)		// 중간
					{
						// (2 to 4) times (1 to 3), so steps of 2 to 12 px.
						index = (int)(Math.random() * 3 + 2) * ((int)(Math.random() * 3) + 1);
					}
					
					else	// 쉬움
					{
						// (1 to 2) times (1 to 2), so steps of 1 to 4 px.
						index = (int)(Math.random() * 2 + 1) * ((int)(Math.random() * 2) + 1);
					}
					
					// About 4 ms between moves sets the race's pace.
					Thread.sleep(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The Runnable needs a final copy, since index is overwritten by the next loop
				// pass before the post runs.
				final int fin_index = index;
				// View changes are posted to the Handler created on the main thread in onCreate,
				// so setX and show_rank run there.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						switch(lane_num)
						{
							case 1:
								// A lane already at the finish is left alone, so it is never
								// ranked twice.
								if (lane1.getX() < layout_run_width)
								{
									// A step that would reach or pass the finish snaps the animal
									// to it and records its place.
									if (lane1.getX() + fin_index >= layout_run_width)
									{
										lane1.setX(layout_run_width);
										
										Ranking.add(1);
										// For example, if lane 3 finished earlier, Ranking becomes
										// [3, 1], indexOf(1) is 1, and lane 1 shows second place.
										int rank = Ranking.indexOf(1);
										show_rank(rank, lane_num);
									}
									else
									{
										lane1.setX(lane1.getX() + fin_index);
									}
								}
								break;
							
							case 2:
								if (lane2.getX() < layout_run_width)
								{
									if (lane2.getX() + fin_index >= layout_run_width)
									{
										lane2.setX(layout_run_width);
										
										Ranking.add(2);
										int rank = Ranking.indexOf(2);
										show_rank(rank, lane_num);
									}
									else
									{
										lane2.setX(lane2.getX() + fin_index);
									}
								}
								break;
								
							case 3:
								if (lane3.getX() < layout_run_width)
								{
									if (lane3.getX() + fin_index >= layout_run_width)
									{
										lane3.setX(layout_run_width);
										
										Ranking.add(3);
										int rank = Ranking.indexOf(3);
										show_rank(rank, lane_num);
									}
									else
									{
										lane3.setX(lane3.getX() + fin_index);
									}
								}
								break;
								
							case 4:
								if (lane4.getX() < layout_run_width)
								{
									if (lane4.getX() + fin_index >= layout_run_width)
									{
										lane4.setX(layout_run_width);
										
										Ranking.add(4);
										int rank = Ranking.indexOf(4);
										show_rank(rank, lane_num);
									}
									else
									{
										lane4.setX(lane4.getX() + fin_index);
									}
								}
								break;
								
							case 5:
								if (lane5.getX() < layout_run_width)
								{
									if (lane5.getX() + fin_index >= layout_run_width)
									{
										lane5.setX(layout_run_width);
										
										Ranking.add(5);
										int rank = Ranking.indexOf(5);
										show_rank(rank, lane_num);
									}
									else
									{
										lane5.setX(lane5.getX() + fin_index);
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
