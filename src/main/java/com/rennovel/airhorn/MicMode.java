package com.rennovel.airhorn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class MicMode extends Activity {

	public static final int MIC = 159456789; // hopefully this is a unique
												// number lol...
	public static final int BG1 = 8766;
	public static final int BG2 = 8677;
	public static final int ENDBGLOOP = 8675;
	Context conx;
	private volatile boolean monitoring = false; // for microphone monitoring
	private boolean playOK = true; // flag for whether or not it is ok to play the horn
	ImageView bg, bg2;
	private volatile AudioRecord aRec = null; // used by the microphone monitoring
	private static int buffersize;
	private int currentLevel = 8000; // microphone threshold/trigger level
	/**
	 * After 1300 ms the horn may play again and the background returns to mic1.
	 */
	CountDownTimer cdt = new CountDownTimer(1300, 1300) { // cooldown before the
															// horn may play again

		@Override
		public void onFinish() {
			playOK = true; // when the timer finishes, we want to set the flag
							// to true, which allows the horn to play again
			if (bgState != ENDBGLOOP)
				bgState = BG1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	/**
	 * Ticks every 40 ms, about 75 times per 3-second cycle, and restarts itself until bgState
	 * becomes ENDBGLOOP.
	 */
	CountDownTimer micbgloop = new CountDownTimer(3000, 40) // swaps the background
															// image, restarts until
															// the loop is ended
	{

		@Override
		public void onFinish() {
			if (bgState != ENDBGLOOP)
				micbgloop.start();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (bgState == BG2) {
				bg.setImageResource(R.drawable.mic2);
			} else if (bgState == BG1) {
				bg.setImageResource(R.drawable.mic1);
			}
		}
	};
	Button end;
	int bgState = BG1;
	int r = 0;
	public int horn = 0;
	private MediaPlayer pstart;

	@Override
	protected void onPause() {
		super.onPause();
		stopMicStream();
	}

	public void Mic() {
		horn = MIC;
		bg.setVisibility(View.VISIBLE);
		bg.setImageResource(R.drawable.mic1);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bg.setLayoutParams(relativeParams);
		bg2.setVisibility(View.INVISIBLE);
		setsound(R.raw.interrupt);
		startMicStream(conx);
	}

	public void stopMicStream() {
		// This stops the background loop at the end of its current cycle, even when no recording
		// is running.
		bgState = ENDBGLOOP;
		if (monitoring) {
			// The recording thread may not have made the recorder yet; it releases it once it sees
			// that monitoring has ended.
			if (aRec != null)
				aRec.stop();
			monitoring = false;
		}
	}

	public void startMicStream(final Context conx) {
		micbgloop.start();
		// A negative minimum buffer size means that the phone can't record this rate or format.
		if (!monitoring && buffersize > 0) {

			monitoring = true;
			new Thread(new Runnable() {
				public void run() {
					aRec = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, buffersize);
					byte[] buffer = new byte[buffersize];
					aRec.startRecording();
					while (monitoring) {
						int br = aRec.read(buffer, 0, buffersize);
						switch (br) {
						case (AudioRecord.ERROR_INVALID_OPERATION): {
						}
						case (AudioRecord.ERROR_BAD_VALUE): {

						}
						case (AudioRecord.ERROR): {

						}
						default: {
							// The AudioRecord error codes are negative, so every case ends up here
							// and only positive byte counts are scanned.
							if (br > 0) {
								ByteBuffer bb = ByteBuffer.wrap(buffer);
								bb.order(ByteOrder.LITTLE_ENDIAN);
								ShortBuffer sb = bb.asShortBuffer();
								int x, sample;
								// Each sample is two bytes of 16-bit PCM, so br bytes give br / 2
								// samples; a 1024-byte read checks 512 samples.
								for (x = 0; x < br / 2; x++) {
									sample = sb.get(x);
									// Samples are signed, so only positive swings above 8000 (of a
									// 32767 maximum) trigger the horn, and playOK keeps it to one
									// blast per cooldown.
									if (sample > currentLevel && playOK) {
										playstart();
										bgState = BG2;
										playOK = false;
										cdt.start();
									}
								}
							}
						}
						}
					}
					aRec.release();
				}
			}).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mic);

		end = (Button) findViewById(R.id.end);
		// The volume keys then set the music stream, which gives the horn's loudness.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.conx = this;
		bg = (ImageView) findViewById(R.id.micbg);
		bg2 = (ImageView) findViewById(R.id.micbg2);
		pstart = MediaPlayer.create(this, R.raw.interrupt);
		pstart.setLooping(false);

		horn = MIC;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Air Horn - Mic Mode!");
		builder.setMessage("Welcome to Air Horn Mic Mode!\n\n"
				+ "This mode detects any sound, then blasts an airhorn when it hears anything. This ensures you are the life of the party at all times!\n\n\n"
				+ "(Does not work on all phones yet)");
		builder.setPositiveButton("I like trouble.",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// This must be set before Mic() runs, because the recording thread sizes
						// both the AudioRecord and its buffer from it.
						buffersize = AudioRecord.getMinBufferSize(11025,
								AudioFormat.CHANNEL_IN_MONO,
								AudioFormat.ENCODING_PCM_16BIT);
						Mic();
					}
				});
		builder.show();

		end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		pstart.release();
		super.onDestroy();
	}

	public void setsound(int sound) {
		if (pstart != null) {
			if (pstart.isPlaying()) {
				pstart.stop();
			}
		}
		pstart.release();
		pstart = MediaPlayer.create(conx, sound);
	}

	public void playstart() {
		// Rewinding first makes each trigger play the sound from the start.
		pstart.seekTo(0);
		pstart.start();
	}

	public void playend() {
		if (pstart.isPlaying()) {
			pstart.pause();
			pstart.seekTo(0);
		}
	}
}
