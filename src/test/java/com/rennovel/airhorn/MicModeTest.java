/*
 * Drives the microphone screen under Robolectric, with the microphone fed by Phone's simulated
 * source. The tests check that loud samples start the horn sound and swap the picture, that a
 * cooldown limits triggering, and that finishing or pausing stops both listening and scheduled
 * picture work. Each test begins in openAndAgree, which resets the simulated hardware, launches
 * the screen and accepts its welcome dialog, and ends in stopListening. Exceptions left uncaught
 * on any thread are stored in crash, so a test can check that the listening thread did not fail.
 */
package com.rennovel.airhorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MicModeTest {
	ActivityController<MicMode> controller;
	MicMode mic;
	/**
	 * Volatile because it is written by whichever thread throws and read by the test thread.
	 */
	static volatile Throwable crash;

	/** A phone whose microphone takes no 11025 Hz 16-bit mono recording. */
	@Implements(AudioRecord.class)
	public static class NoSuchRate {
		/**
		 * Makes the minimum-buffer query report ERROR_BAD_VALUE, the platform's answer for a
		 * recording format it does not support.
		 */
		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			return AudioRecord.ERROR_BAD_VALUE;
		}
	}

	@Before
	public void openAndAgree() {
		Phone.hardware();
		crash = null;
		// Installed before the activity starts, so a failure on the listening thread is recorded
		// instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
		controller = Robolectric.buildActivity(MicMode.class).setup();
		mic = controller.get();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Air Horn - Mic Mode!", shadowOf(welcome).getTitle());
		welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@After
	public void stopListening() {
		mic.stopMicStream();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	MediaPlayer horn() {
		// Takes the most recently created player as the horn; the assertion guards that by
		// requiring its source to be R.raw.interrupt.
		MediaPlayer horn = Phone.players.get(Phone.players.size() - 1);
		assertEquals(R.raw.interrupt, shadowOf(horn).getSourceResId());
		return horn;
	}

	boolean blasting() {
		return shadowOf(horn()).getState() == ShadowMediaPlayer.State.STARTED;
	}

	int picture() {
		return shadowOf(mic.bg.getDrawable()).getCreatedFromResId();
	}

	void pass(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aLoudSoundBlastsTheHornAndSwapsThePicture() throws Exception {
		Phone.hear(12000);
		assertTrue(blasting());
		pass(100);
		assertEquals(R.drawable.mic2, picture());
		Phone.hear(0);
		pass(1300);
		assertEquals(R.drawable.mic1, picture());
	}

	@Test
	public void onlySamplesAbove8000TriggerAndOnlyOncePerCooldown() throws Exception {
		// A sample of exactly 8000 does not trigger, but 8001 does.
		Phone.hear(8000);
		assertFalse(blasting());
		Phone.hear(8001);
		assertTrue(blasting());
		pass(400);
		Phone.hear(12000);
		// A loud sample 400 ms into playback leaves the position at 400, so the sound was not
		// restarted during the cooldown.
		assertEquals(400, horn().getCurrentPosition());
		Phone.hear(0);
		// After 1400 ms in total, the 500 ms sound has ended and a new loud sample triggers it
		// again.
		pass(1000);
		assertFalse(blasting());
		Phone.hear(12000);
		assertTrue(blasting());
	}

	@Test
	public void endClosesMicModeAndLeavingStopsListening() throws Exception {
		mic.end.performClick();
		assertTrue(mic.isFinishing());
		controller.pause();
		Thread.sleep(50);
		// Two read counts taken 50 ms apart are equal only if the listening thread has stopped
		// reading.
		int reads = Phone.reads.get();
		Thread.sleep(50);
		assertEquals(reads, Phone.reads.get());
	}

	@Test
	public void pausingInTheCooldownEndsThePictureLoop() throws Exception {
		Phone.hear(12000);
		pass(100);
		Phone.hear(0);
		controller.pause();
		pass(5000);
		// A next scheduled time of zero means the main looper has nothing queued, so no picture
		// callback survived the pause.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	@Config(shadows = NoSuchRate.class)
	public void aMicrophoneWithoutTheRateIsNotOpened() throws Exception {
		pass(0);
		// With the rate refused, the test only requires that nothing thrown on any thread reached
		// the handler within 100 ms of launch.
		Thread.sleep(100);
		assertNull(crash);
	}
}
