/*
 * Adapts a list for a list view. Subclasses build each row in getRowView, and getView wraps it to
 * slide the row up the first time its position is shown. The slide's length comes from the shared
 * SpeedScrollListener. That listener must also be registered on the same list, or its speed stays
 * 0 and every slide takes the full DURATION.
 */
package com.rensadex.amanaDs.listviewanimation;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows slide up into place the first time each one shows, the quicker the
 * faster the list scrolls. Subclasses make the rows.
 */
public abstract class GPluseListAdapter extends BaseAdapter {

	private static final long DURATION = 500;

	private List<?> items;
	private SpeedScrollListener scrollListener;
	/**
	 * Positions already animated. Entries are never cleared, so a position that is shown again, or
	 * holds new data, does not slide.
	 */
	private SparseBooleanArray shown = new SparseBooleanArray();

	public GPluseListAdapter(Context context, SpeedScrollListener scrollListener, List<?> items) {
		this.scrollListener = scrollListener;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids move when items are inserted or removed.
		return position;
	}

	protected abstract View getRowView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = getRowView(position, convertView, parent);
		// SparseBooleanArray.get returns false for a position never stored, which marks it as
		// unseen.
		if (!shown.get(position)) {
			shown.put(position, true);
			double speed = scrollListener.getSpeed();
			// Starts one row height below (RELATIVE_TO_SELF 1 on the y axis) and ends in place,
			// with no horizontal movement.
			Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			// Example: at 4 rows/s, 1000/4 gives 250 ms; at 1 row/s, 1000 is capped to 500; at
			// rest (speed 0), DURATION's 500 ms is used.
			slide.setDuration(speed > 0 ? Math.min(DURATION, (long) (1000 / speed)) : DURATION);
			slide.setInterpolator(new DecelerateInterpolator());
			row.startAnimation(slide);
		}
		return row;
	}
}
