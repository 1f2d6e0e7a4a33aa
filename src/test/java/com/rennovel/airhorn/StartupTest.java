/*
 * Launches the horn screen under Robolectric with Phone's simulated media and checks which
 * pictures show and which sounds start when its picture is touched and its button and grid are
 * clicked. Each test gets a fresh activity from launch. Sounds are identified through the players
 * Phone records in creation order, so assertions that index that list depend on a tile creating
 * its start sound's player before its end sound's.
 */
package com.rennovel.airhorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	Startup app;

	@Before
	public void launch() {
		Phone.hardware();
		app = Robolectric.buildActivity(Startup.class).setup().get();
	}

	int picture() {
		return shadowOf(app.bg.getBackground()).getCreatedFromResId();
	}

	void touch(int action) {
		// Touches at (1, 1), inside the picture's bounds.
		app.bg.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	void tile(int position) {
		// Passes no view, so only the position and the id reach the click handling.
		app.gridview.performItemClick(null, position, position);
	}

	@Test
	public void launchShowsTheSingleHornAndTheBanner() {
		assertEquals(R.drawable.off, picture());
		assertEquals("More horns!", app.but.getText().toString());
		assertSame(app.findViewById(R.id.rl_main), app.adView.getParent());
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(List.of(R.raw.hduh), Phone.playing());
	}

	@Test
	public void releaseCutsTheStartSoundAndPlaysTheEndSoundOnlyForListedHorns() {
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(List.of(R.raw.hend), Phone.playing());
		// Tile 5 is the Reggae horn; after it is chosen, release leaves nothing playing.
		tile(5);
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(List.of(), Phone.playing());
	}

	@Test
	public void aSecondPressPlaysTheStartSoundFromItsBeginning() {
		touch(MotionEvent.ACTION_DOWN);
		// Holds the first press for 200 ms, so a restart must bring the position back from 200 to
		// 0.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_UP);
		touch(MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper();
		// The first player created belongs to the launch horn's start sound.
		assertEquals(0, Phone.players.get(0).getCurrentPosition());
	}

	@Test
	public void moreHornsSwapsTheHornScreenForTheGrid() {
		app.but.performClick();
		assertEquals(View.INVISIBLE, app.bg.getVisibility());
		assertEquals(View.INVISIBLE, app.but.getVisibility());
		assertEquals(View.INVISIBLE, app.adView.getVisibility());
		assertEquals(View.VISIBLE, app.gridview.getVisibility());
		assertEquals(15, app.gridview.getAdapter().getCount());
	}

	@Test
	public void eachHornTileSetsItsPictureAndSounds() {
		// Each row is tile position, picture, start sound and end sound; tiles 2, 13 and 14 are
		// left out because they open MicMode or links.
		int[][] horns = { { 0, R.drawable.off, R.raw.hduh, R.raw.hend }, { 1, R.drawable.good, R.raw.good, R.raw.hend },
				{ 3, R.drawable.mex, R.raw.la, R.raw.hend }, { 4, R.drawable.horse, R.raw.horse, R.raw.hend },
				{ 5, R.drawable.reggae, R.raw.reggae, R.raw.empty }, { 6, R.drawable.charge, R.raw.charge, R.raw.hend },
				{ 7, R.drawable.fog, R.raw.fog1, R.raw.fog2 }, { 8, R.drawable.atten, R.raw.hduh2, R.raw.hend2 },
				{ 9, R.drawable.vuvuzela, R.raw.vuvu1, R.raw.vuvu2 }, { 10, R.drawable.train, R.raw.train, R.raw.train2 },
				{ 11, R.drawable.danger, R.raw.danger, R.raw.empty }, { 12, R.drawable.sport, R.raw.sport1, R.raw.sport2 } };
		// Indexed by tile position; the empty entry at 2 is never read, because no row uses
		// position 2.
		String[] names = { "Single", "Good", "", "Mex", "Horse", "Reggae", "Charge", "Fog", "Multi", "Vuvu", "Train",
				"Danger", "Sports" };
		for (int[] horn : horns) {
			// Choosing a tile hides the grid, so it is reopened each round.
			app.but.performClick();
			assertEquals(names[horn[0]], app.gridview.getAdapter().getItem(horn[0]));
			tile(horn[0]);
			assertEquals(View.INVISIBLE, app.gridview.getVisibility());
			assertEquals(horn[1], picture());
			int made = Phone.players.size();
			// The two most recent players are taken as the chosen horn's start and end sounds.
			assertEquals(horn[2], shadowOf(Phone.players.get(made - 2)).getSourceResId());
			assertEquals(horn[3], shadowOf(Phone.players.get(made - 1)).getSourceResId());
		}
	}

	@Test
	public void promotionTilesOpenTheirMarketLinks() {
		tile(13);
		assertEquals("market://details?id=com.example.wc", shadowOf(app).getNextStartedActivity().getDataString());
		tile(14);
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.example.bleep", link.getDataString());
		// From here on, starting an intent that no activity handles throws, so the clicks below
		// pass only if that failure is caught and the grid stays visible.
		shadowOf(app.getApplication()).checkActivities(true);
		app.but.performClick();
		tile(13);
		tile(14);
		assertEquals(View.VISIBLE, app.gridview.getVisibility());
	}

	@Test
	public void micTileOpensMicMode() {
		tile(2);
		// Only the class the intent targets is checked.
		assertEquals(MicMode.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
