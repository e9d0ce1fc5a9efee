/*
 * Runs a sixteen-pad sound board. onCreate ties a seek bar to the music stream volume and shows a
 * prompt once per new version code. It then loads fifteen clips into a SoundPool and one clip into
 * a MediaPlayer, and finally starts one ad provider, chosen by a counter kept in default
 * SharedPreferences. Each pad's onClick method stops that pad's previous stream before playing it
 * again, so each pad has at most one stream of its own. The menu opens other screens by intent
 * action string, and numbers relabels the pads 1 to 16.
 */
package info.ixdevan.tnb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.cyratro.sdk.AdListener;
import com.cyratro.sdk.Ads;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
	/**
	 * Kept as fields so the listener and the loaded ad object outlive initAds; only the branch
	 * chosen for this launch assigns one, and the other stays null.
	 */
	private AppModuleListener leadboltListener;
	private StartAppAd startAppAd;

	// Rotates through the ad providers on each launch
	private void initAds(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 on first launch, so the first provider runs first; the index written at
        // the end of this method picks the branch for the next call.
        int adIndex = prefs.getInt("mAdProviderIndex",0);
        Log.d("AdIndex", "Index: " + adIndex);
        switch (adIndex){
            case 0: //Leadbolt
                 // Every callback only logs, except onModuleCached, which acts on the cached inapp
                 // placement.
                 leadboltListener = new AppModuleListener() {
                    @Override
                    public void onModuleLoaded(String tag) {
                        Log.d("Leadbolt", "onModuleLoaded");
                    }

                    @Override
                    public void onModuleFailed(String tag, String reason, boolean isNetworkErr) {
                        Log.d("Leadbolt", "onModuleFailed");
                    }

                    @Override
                    public void onModuleClosed(String tag) {
                        Log.d("Leadbolt", "onModuleClosed");
                    }

                    @Override
                    public void onModuleClicked(String tag) {
                        Log.d("Leadbolt", "onModuleClicked");
                    }

                    @Override
                    public void onModuleCached(String tag) {
                        Log.d("Leadbolt", "onModuleCached");
                        // Calls loadModule only when isAdReady reports the inapp placement ready,
                        // so a cache callback without a ready ad does nothing more.
                        if (AppTracker.isAdReady("inapp")) {
                            //Load the ad
                            Log.d("Leadbolt", "isAdReady");
                            AppTracker.loadModule(MainActivity.this.getApplicationContext(), "inapp");
                        }
                    }

                    @Override
                    public void onMediaFinished(boolean isCompleted) {
                        Log.d("Leadbolt", "onMediaFinished");
                    }
                };
                // Registers the listener and starts the session only when no inapp ad is ready
                // yet; loadModuleToCache then runs in either case.
                if (!AppTracker.isAdReady("inapp")) {
                    AppTracker.setModuleListener(leadboltListener);
                    AppTracker.startSession(getApplicationContext(), "YOUR_LEADBOLT_API_KEY", AppTracker.ENABLE_AUTO_CACHE);
                }
                AppTracker.loadModuleToCache(getApplicationContext(),"inapp");
                break;
            case 1: //Startapp
                // Splash ads are turned off, and the ad is shown from onReceiveAd as soon as it
                // arrives, so a failed load shows nothing and is only logged.
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
                StartAppAd.disableSplash();
                startAppAd = new StartAppAd(this);
                startAppAd.loadAd(new AdEventListener(){
                    @Override
                    public void onReceiveAd(Ad ad) {
                        Log.d("Startapp", "onReceiveAd");
                        ad.show();
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        Log.d("Startapp", "onFailedToReceiveAd");
                    }
                });
                break;
            case 2: //Omelet
                // The listener is set before requestAd is called, and all of its callbacks only
                // log.
                Ads.setAdListener(new AdListener(){

                    @Override
                    public void onAdReady() {
                        Log.d("Omelet", "onAdReady");
                    }

                    @Override
                    public void onAdError() {
                        Log.d("Omelet", "onAdError");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("Omelet", "onAdClose");
                    }

                    @Override
                    public void onNoAd() {
                        Log.d("Omelet", "onNoAd");
                    }

                    @Override
                    public void onBannerClick() {
                        Log.d("Omelet", "onBannerClick");
                    }
                });
                Ads.requestAd(getApplicationContext());
                break;


        }
        // Advances the index modulo 3, so launches cycle 0, 1, 2, 0. A stored value outside 0 to 2
        // matches no case and is folded back, e.g. 5 becomes 6 and then 0.
        adIndex++;
        adIndex%=3;
        prefs.edit().putInt("mAdProviderIndex",adIndex).apply();


    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Makes the hardware volume keys change the music stream, the same stream the SoundPool
		// plays on and the seek bar controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Runs after setContentView because it looks up seekBar1 in the inflated layout.
		initControls();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// If the package lookup fails, version stays 0, which still exceeds the default -1, so the
		// prompt shows once even then.
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		// lastVersion defaults to -1, so the prompt appears on a fresh install and once after each
		// update that raises versionCode; the new code is committed right after show, whichever
		// button is pressed.
		if (version > prefs.getInt("lastVersion", -1)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through Yes, which opens the listing URL
			// with ACTION_VIEW, or No.
			builder.setMessage("Do you want to check Touch 'n' - All in one , 96+ samples in one application.")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=info.ixdevan.aio")));
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			prefs.edit().putInt("lastVersion", version).commit();
		}
		// Load the sound
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The pool allows five streams at once, so further taps can cut off older streams. load
		// returns an ID at once while decoding continues, so a pad tapped right after launch may
		// stay silent. Clip 7 is not loaded here.
		mSoundId = sp.load(this, R.raw.dub1, 1);
		mSoundId2 = sp.load(this, R.raw.dub2, 1);
		mSoundId3 = sp.load(this, R.raw.dub3, 1);
		mSoundId4 = sp.load(this, R.raw.dub4, 1);
		mSoundId5= sp.load(this, R.raw.dub5, 1);
		mSoundId6 = sp.load(this, R.raw.dub6, 1);
		mSoundId8 = sp.load(this, R.raw.dub8, 1);
		mSoundId9 = sp.load(this, R.raw.dub9, 1);
		mSoundId10 = sp.load(this, R.raw.dub10, 1);
		mSoundId11 = sp.load(this, R.raw.dub11, 1);
		mSoundId12 = sp.load(this, R.raw.dub12, 1);
		mSoundId13 = sp.load(this, R.raw.dub13, 1);
		mSoundId14 = sp.load(this, R.raw.dub14, 1);
		mSoundId15 = sp.load(this, R.raw.dub15, 1);
		mSoundId16 = sp.load(this, R.raw.dub16, 1);
		// Clip 7 alone goes through MediaPlayer, which dubstep7 drives.
		mp = MediaPlayer.create(this, R.raw.dub7);
        initAds();
	}
	private void initControls() {

		// Any failure here, such as a missing seek bar, is caught and printed, which leaves the
		// volume control inactive without stopping onCreate.
		try {
			volumeSeekbar = findViewById(R.id.seekBar1);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// The seek bar range matches the stream's own volume steps, e.g. a device reporting 15
			// gives positions 0 to 15, so progress can be passed straight to setStreamVolume.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			// Attached after setProgress, so the initial position does not trigger a volume
			// change.
			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {

				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
					// Flag 0 sets the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the inflated menu be displayed.
		getMenuInflater().inflate(R.menu.cool_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {


			// ABOUT and NUM are custom intent actions, resolved through intent filters declared
			// outside this class.
			case R.id.oNama:
				startActivity(new Intent("info.ixdevan.tnb.ABOUT"));
				break;
			case R.id.numord:
				startActivity(new Intent(
						"info.ixdevan.tnb.NUM"));
				break;
			case R.id.aio:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=info.ixdevan.aio")));
				break;

			default:
				break;
		}
		return false;
	}

	/**
	 * Sound IDs come from load, in the order the clips are loaded in onCreate.
	 */
	SoundPool sp;
	int mSoundId, mSoundId2, mSoundId3, mSoundId4, mSoundId5, mSoundId6,
			mSoundId7, mSoundId8, mSoundId9, mSoundId10, mSoundId11, mSoundId12,
			mSoundId13, mSoundId14, mSoundId15, mSoundId16;
	int s1;
	int ms1 = 0;
	/**
	 * Stream IDs returned by play; 0 means the pad has no stream yet, which is also what play
	 * returns when it fails.
	 */
	int mStreamId, mStreamId2, mStreamId3, mStreamId4, mStreamId5, mStreamId6,
			mStreamId7, mStreamId8, mStreamId9, mStreamId10, mStreamId11, mStreamId12,
			mStreamId13, mStreamId14, mStreamId15, mStreamId16;
	MediaPlayer mp;
	/**
	 * Set in initControls; stays null if that lookup fails.
	 */
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;


	public void dubstep1(View v) {

		// Stops this pad's previous stream first, so a second tap restarts the clip instead of
		// layering another copy; stopping a stream that has already ended has no effect.
		if (mStreamId != 0) {
			sp.stop(mStreamId);
		}
		// Full left and right volume, priority 1, no loop (0) and normal rate (1).
		mStreamId = sp.play(mSoundId, 1, 1, 1, 0, 1);

	}

	public void dubstep2(View v) {

		// Same stop-then-play pattern as dubstep1, with its own stream slot.
		if (mStreamId2 != 0) {
			sp.stop(mStreamId2);
		}
		mStreamId2 = sp.play(mSoundId2, 1, 1, 1, 0, 1);

	}

	public void dubstep3(View v) {

		if (mStreamId3 != 0) {
			sp.stop(mStreamId3);
		}
		mStreamId3 = sp.play(mSoundId3, 1, 1, 1, 0, 1);

	}

	public void dubstep4(View v) {

		if (mStreamId4 != 0) {
			sp.stop(mStreamId4);
		}
		mStreamId4 = sp.play(mSoundId4, 1, 1, 1, 0, 1);

	}

	public void dubstep5(View v) {

		// Each pad keeps a separate slot, so different pads can overlap while one pad cannot.
		if (mStreamId5 != 0) {
			sp.stop(mStreamId5);
		}
		mStreamId5 = sp.play(mSoundId5, 1, 1, 1, 0, 1);

	}

	public void dubstep6(View v) {

		if (mStreamId6 != 0) {
			sp.stop(mStreamId6);
		}
		mStreamId6 = sp.play(mSoundId6, 1, 1, 1, 0, 1);

	}

	public void dubstep7(View v) {

		// Unlike the SoundPool pads, start on a playing MediaPlayer does not restart the clip, so
		// a tap mid-play keeps playing. After the clip completes, start plays it again from the
		// beginning.
		mp.start();
	}

	public void dubstep8(View v) {

		if (mStreamId8 != 0) {
			sp.stop(mStreamId8);
		}
		mStreamId8 = sp.play(mSoundId8, 1, 1, 1, 0, 1);

	}

	public void dubstep9(View v) {

		if (mStreamId9 != 0) {
			sp.stop(mStreamId9);
		}
		mStreamId9 = sp.play(mSoundId9, 1, 1, 1, 0, 1);

	}

	public void dubstep10(View v) {

		if (mStreamId10 != 0) {
			sp.stop(mStreamId10);
		}
		// Same pattern again; every pad from here on differs only in its sound and stream fields.
		mStreamId10 = sp.play(mSoundId10, 1, 1, 1, 0, 1);

	}

	public void dubstep11(View v) {

		if (mStreamId11 != 0) {
			sp.stop(mStreamId11);
		}
		mStreamId11 = sp.play(mSoundId11, 1, 1, 1, 0, 1);

	}

	public void dubstep12(View v) {

		if (mStreamId12 != 0) {
			sp.stop(mStreamId12);
		}
		mStreamId12 = sp.play(mSoundId12, 1, 1, 1, 0, 1);

	}

	public void dubstep13(View v) {

		if (mStreamId13 != 0) {
			sp.stop(mStreamId13);
		}
		mStreamId13 = sp.play(mSoundId13, 1, 1, 1, 0, 1);

	}

	public void dubstep14(View v) {

		if (mStreamId14 != 0) {
			sp.stop(mStreamId14);
		}
		mStreamId14 = sp.play(mSoundId14, 1, 1, 1, 0, 1);

	}

	public void dubstep15(View v) {

		if (mStreamId15 != 0) {
			sp.stop(mStreamId15);
		}
		mStreamId15 = sp.play(mSoundId15, 1, 1, 1, 0, 1);

	}

	public void dubstep16(View v) {

		if (mStreamId16 != 0) {
			sp.stop(mStreamId16);
		}
		mStreamId16 = sp.play(mSoundId16, 1, 1, 1, 0, 1);

	}


	public void numbers(View v) {

		// nextInt(8) + 1 gives a value from 1 to 8, which is written to standard error.
		int x = new Random().nextInt(8) + 1;
		System.err.println("x=" + x);

		Button name = findViewById(R.id.dubstep1);
		Button name2 = findViewById(R.id.dubstep2);
		Button name3 = findViewById(R.id.dubstep3);
		Button name4 = findViewById(R.id.dubstep4);
		Button name5 = findViewById(R.id.dubstep5);
		Button name6 = findViewById(R.id.dubstep6);
		Button name7 = findViewById(R.id.dubstep7);
		Button name8 = findViewById(R.id.dubstep8);
		Button name9 = findViewById(R.id.dubstep9);
		Button name10 = findViewById(R.id.dubstep10);
		Button name11 = findViewById(R.id.dubstep11);
		Button name12 = findViewById(R.id.dubstep12);
		Button name13 = findViewById(R.id.dubstep13);
		Button name14 = findViewById(R.id.dubstep14);
		Button name15 = findViewById(R.id.dubstep15);
		Button name16 = findViewById(R.id.dubstep16);

		// Labels are set by position, so pad n shows n whatever text it had before; calling this
		// again changes nothing.
		name.setText("1");
		name2.setText("2");
		name3.setText("3");
		name4.setText("4");
		name5.setText("5");
		name6.setText("6");
		name7.setText("7");
		name8.setText("8");
		name9.setText("9");
		name10.setText("10");
		name11.setText("11");
		name12.setText("12");
		name13.setText("13");
		name14.setText("14");
		name15.setText("15");
		name16.setText("16");

	}


	public void onShake() {
		// Same stop-then-play scheme as the pads, with ms1 as the stream slot and s1 as the sound.
		if (ms1 != 0) {
			sp.stop(ms1);
		}
		ms1 = sp.play(s1, 1, 1, 1, 0, 1);

	}

	/**
	 * onPause and onResume only call through to the superclass; onDestroy also releases the
	 * SoundPool and the MediaPlayer.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sp.release();
		if (mp != null) mp.release();
	}

}
