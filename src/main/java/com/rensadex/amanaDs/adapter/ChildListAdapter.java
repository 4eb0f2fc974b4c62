/*
 * Supplies list rows for SubChildListItem records, each showing an image and a description. Rows
 * are inflated once and their views cached in a ViewHolder tag. When an item has a non-empty image
 * string, getView decodes it from Base64 and reads the image bounds to pick a power-of-two sample
 * size. It then decodes the downsampled bitmap and sizes the image view from the screen width.
 * Items without an image get an empty image view.
 */
package com.rensadex.amanaDs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.scaling.Base64Coder;
import com.rensadex.amanaDs.subitemmodel.SubChildListItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChildListAdapter extends BaseAdapter {

	Context context;
	List<SubChildListItem> bList;
	/**
	 * Written by getView for rows with an image and reused as-is for rows without one, so an
	 * image-less row takes the size set by the last image row, or 0 by 0 before any.
	 */
	int width, height;
	byte[] encodeByte;
	String imgbase64;
	int size = 18;
	Bitmap mBitmap = null;
	WeakReference<Bitmap> mBitmapReference = null;

	public ChildListAdapter(Context context, List<SubChildListItem> blist) {
		this.context = context;
		bList = blist;
	}

	@Override
	public int getCount() {
		return bList.size();
	}

	@Override
	public Object getItem(int position) {
		return bList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView imageview;
		TextView id, desc;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parentview, parent, false);
			holder = new ViewHolder();

			holder.desc = (TextView) convertView.findViewById(R.id.descption);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.brandimg);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		SubChildListItem items = (SubChildListItem) getItem(position);

		if (items.getImage() != null && !items.getImage().isEmpty()) {
			mBitmapReference = new WeakReference<>(mBitmap);
			encodeByte = Base64Coder.decode(items.getImage());

			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds the first decode returns no bitmap and only fills outWidth
			// and outHeight, which the loop below reads.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, o);

			final int REQUIRED_SIZE = 110;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// The sample size doubles while halving both sides still leaves each at least
			// REQUIRED_SIZE; a 500 by 400 image halves once to 250 by 200, then stops because
			// 200/2 is 100, below 110, so scale is 2.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options op = new BitmapFactory.Options();
			// With inSampleSize set, the second decode keeps about one pixel in every scale along
			// each side, giving a bitmap roughly scale times smaller per side.
			op.inSampleSize = scale;
			mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length, op);

				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int widthmetrix = metrics.widthPixels;
				
				/* Choosing text and image size by screen width */
				if (widthmetrix < 240) {
					size = 16;
					width = 20;
					height = 20;
				} else if (widthmetrix < 320) {
					size = 16;
					width = 20;
					height = 20;
				} else if (widthmetrix <= 480) {
					size = 18;
					width = 25;
					height = 25;
				} else if (widthmetrix <= 800) {
					size = 22;
					width = 150;
					height = 150;
				} else {
					size = 20;
					width = 150;
					height = 150;

				}

				// A 720-pixel-wide screen falls in the up-to-800 branch and gives a 150 by 150
				// image view; screens up to 480 pixels get 20 or 25 pixel images.
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						width, height);

				holder.imageview.setLayoutParams(parms);
				
				holder.imageview.setImageBitmap(mBitmap);

				holder.desc.setText(items.getDesc());
		} else {
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					width, height);
			holder.imageview.setLayoutParams(parms);
			// Clearing the bitmap stops a recycled row from still showing the image of the item it
			// displayed before.
			holder.imageview.setImageBitmap(null);
			holder.desc.setText(items.getDesc());
		}
		return convertView;
	}
}
