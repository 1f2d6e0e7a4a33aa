/*
 * Supplies a grid with one text tile per position, drawing the picture at that position as the
 * tile's background and the name at the same position centered over it.
 */
package com.rennovel.airhorn;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The option grid's 15 tiles, in the order that Startup's onItemClick reads them: each shows its
 * horn's picture with its name on it.
 */
public class ImageAdapt extends BaseAdapter {
	/**
	 * PICTURES and NAMES are read at the same position, so both must keep the same length and
	 * order; getCount uses PICTURES' length, so a shorter NAMES would throw on the last tiles.
	 */
	static final int[] PICTURES = { R.drawable.off, R.drawable.good, R.drawable.mic1, R.drawable.mex,
			R.drawable.horse, R.drawable.reggae, R.drawable.charge, R.drawable.fog, R.drawable.atten,
			R.drawable.vuvuzela, R.drawable.train, R.drawable.danger, R.drawable.sport,
			R.drawable.whoopee, R.drawable.bleep };
	static final String[] NAMES = { "Single", "Good", "Mic", "Mex", "Horse", "Reggae", "Charge", "Fog",
			"Multi", "Vuvu", "Train", "Danger", "Sports", "Whoopee", "Bleep" };
	private final Context context;

	public ImageAdapt(Context context) {
		this.context = context;
	}

	public int getCount() {
		return PICTURES.length;
	}

	public Object getItem(int position) {
		return NAMES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast, so every view handed out here must be a TextView; each call
		// resets background, text, gravity and height, so nothing from an earlier position carries
		// over.
		TextView tile = convertView == null ? new TextView(context) : (TextView) convertView;
		tile.setBackgroundResource(PICTURES[position]);
		tile.setText(NAMES[position]);
		tile.setGravity(Gravity.CENTER);
		// 80 density-independent pixels in real pixels: density 2.0 gives 160, and 1.5 gives 120
		// after the cast truncates.
		tile.setHeight((int) (80 * context.getResources().getDisplayMetrics().density));
		return tile;
	}
}
