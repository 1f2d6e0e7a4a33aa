// Stands in for the phone: launches the app under Robolectric and takes the user's actions as typed
// commands on standard input, one a line, printing after each what the user would see and hear.
package com.rennovel.airhorn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs as a single JUnit test so that Robolectric sets up Android before the command loop starts;
 * main runs it through JUnitCore and exits with 1 if it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	/** Every sound is a half-second tone. */
	static final int SOUND_MS = 500;
	/** The 16-bit sample level that the microphone hears. */
	static volatile short level;
	/**
	 * Counts the reads of the simulated microphone across threads; hear and MicModeTest compare
	 * its values to tell whether the listener is still reading.
	 */
	static final AtomicInteger reads = new AtomicInteger();
	/**
	 * Every player created since the last hardware call, in creation order; tests pick players by
	 * index, so that order matters.
	 */
	static final List<MediaPlayer> players = new ArrayList<>();
	ActivityController<Startup> horn;
	ActivityController<MicMode> mic;
	String opened;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Gives the sounds their length, and the microphone its source; tests use it too. */
	static void hardware() {
		// The list is static, so it is cleared first to keep players from an earlier run out of
		// it.
		players.clear();
		// Gives every sound a 500 ms length, so playback can finish within simulated looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		level = 0;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				reads.incrementAndGet();
				// Writes the level into each whole byte pair as a little-endian 16-bit sample: a
				// level of 300 (0x012C) becomes 0x2C then 0x01. An odd trailing byte is left
				// unchanged.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) level;
					data[i + 1] = (byte) (level >> 8);
				}
				try {
					// The 5 ms pause keeps the reading thread from spinning; restoring the
					// interrupt flag keeps the interruption visible to the caller.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** Sets the microphone's level and lets the listening thread read it at least once. */
	static void hear(int sample) throws InterruptedException {
		// The cast wraps values outside the 16-bit range, so 40000 becomes a negative level.
		level = (short) sample;
		int seen = reads.get();
		// Waits for two more reads, because one read may already have been under way when the
		// level changed. Idling the main looper between sleeps runs whatever the listener posts.
		// The loop gives up after 1000 rounds, about ten seconds, if reads stop.
		for (int i = 0; i < 1000 && reads.get() < seen + 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		hardware();
		horn = Robolectric.buildActivity(Startup.class).setup();
		System.out.println("start: " + screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// A blank line splits into one empty word, which falls to the default case.
			String[] word = line.trim().split("\\s+");
			Activity shown = mic != null ? mic.get() : horn.get();
			// Cleared for each command, so the screen line reports only what that command opened.
			opened = null;
			switch (word[0]) {
			case "press":
			case "release":
				View root = shown.getWindow().getDecorView();
				// Touches the middle of the window, where the full-screen picture receives it.
				MotionEvent touch = MotionEvent.obtain(0, 0, word[0].equals("press") ? MotionEvent.ACTION_DOWN
						: MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0);
				root.dispatchTouchEvent(touch);
				break;
			case "more":
				shown.findViewById(R.id.but).performClick();
				break;
			case "tile":
				GridView grid = shown.findViewById(R.id.optview);
				int n = Integer.parseInt(word[1]);
				// Builds a fresh tile view and passes n as both position and id.
				grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
				break;
			case "ok":
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				break;
			case "mic":
				hear(Integer.parseInt(word[1]));
				break;
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(word[1])));
				break;
			case "end":
				shown.findViewById(R.id.end).performClick();
				break;
			default:
				System.out.println("commands: press, release, more, tile N, ok, mic LEVEL, wait MS, end");
				// Unknown commands skip the idling, routing and screen report.
				continue;
			}
			// Runs the work that clicks posted before route looks at started activities.
			shadowOf(Looper.getMainLooper()).idle();
			route();
			System.out.println(line.trim() + ": " + screen());
		}
		if (mic != null) {
			mic.pause();
		}
	}

	/** Does what the phone does with the activities that the app starts or finishes. */
	void route() {
		// Only Startup's started intents are read: one naming a component opens MicMode, and any
		// other is only reported as a link.
		Intent next = shadowOf(horn.get()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			// Pauses the old screen, sets up the new one and then stops the old one, the order
			// used when one activity covers another.
			horn.pause();
			mic = Robolectric.buildActivity(MicMode.class, next).setup();
			horn.stop();
			opened = "MicMode";
		} else if (next != null) {
			opened = "link " + next.getData() + " (no store here)";
		}
		// When MicMode finishes, the return is mirrored: pause it, restart and resume Startup,
		// then stop and destroy MicMode.
		if (mic != null && mic.get().isFinishing()) {
			mic.pause();
			horn.restart().resume();
			mic.stop().destroy();
			mic = null;
		}
	}

	String screen() {
		Activity shown = mic != null ? mic.get() : horn.get();
		StringBuilder out = new StringBuilder(shown.getClass().getSimpleName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (mic != null && dialog != null && dialog.isShowing()) {
			out.append(" (dialog \"").append(shadowOf(dialog).getTitle()).append("\")");
		}
		View picture = shown.findViewById(mic != null ? R.id.micbg : R.id.bg);
		// A hidden picture shows as "-"; MicMode's picture is an ImageView drawable, while
		// Startup's is a view background.
		out.append(" | picture ").append(picture.getVisibility() != View.VISIBLE ? "-"
				: name(shadowOf(mic != null ? ((ImageView) picture).getDrawable() : picture.getBackground())
						.getCreatedFromResId()));
		TextView button = shown.findViewById(mic != null ? R.id.end : R.id.but);
		out.append(" | button ").append(button.getVisibility() == View.VISIBLE ? "\"" + button.getText() + "\"" : "-");
		if (mic == null) {
			out.append(" | grid ").append(shown(shown.findViewById(R.id.optview)));
			out.append(" | banner ").append(shown(horn.get().adView));
		}
		out.append(" | playing");
		String playing = "";
		for (int sound : playing()) {
			playing += " " + name(sound);
		}
		out.append(playing.isEmpty() ? " -" : playing);
		if (opened != null) {
			out.append(" | opened ").append(opened);
		}
		return out.toString();
	}

	/** The raw resources of the sounds playing now. */
	static List<Integer> playing() {
		// Only players in the STARTED state count, so paused or finished sounds are left out.
		List<Integer> ids = new ArrayList<>();
		for (MediaPlayer player : players) {
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				ids.add(shadowOf(player).getSourceResId());
			}
		}
		return ids;
	}

	static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	String name(int id) {
		// An id of 0 means the drawable was not created from a resource, so it prints as "?".
		return id == 0 ? "?" : horn.get().getResources().getResourceEntryName(id);
	}
}
