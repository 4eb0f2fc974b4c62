/*
 * Supplies grid cells for GridItem records, caching each inflated cell's views in a ViewHolder
 * tag. getView first fills the id, descriptions, manufacturer part number and price text. It then
 * decodes the item's Base64 icon and scales it to the screen width divided by a column count
 * chosen from that width, with a height of 80% of that. When the bytes don't decode as an image, a
 * placeholder drawable is shown instead.
 */
package com.rensadex.amanaDs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.scaling.ImageScaling;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridBaseAdapter extends BaseAdapter {

	Context context;
	List<GridItem> list;
	byte[] encodeByte;
	String imgbase64;
	int NumberColumns;
	Bitmap mBitmap = null;
	int width = 200, height = 200;

	public GridBaseAdapter(Context context, List<GridItem> newList) {
		this.context = context;
		list = newList;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first entry equal to the item at position, so equal entries
		// share the first one's id; with no duplicates this equals position.
		return list.indexOf(getItem(position));
	}

	private class ViewHolder {
		ImageView imageview;
		TextView id, descript, manufactpart, stock, desclon, price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Without a recycled view the layout is inflated and its children looked up once, then
		// stored as the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sampleview, parent, false);
			holder = new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.code);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.gridimg);

			holder.descript = (TextView) convertView
					.findViewById(R.id.descript);

			holder.manufactpart = (TextView) convertView
					.findViewById(R.id.manufact);

			holder.stock = (TextView) convertView.findViewById(R.id.stockv);

			holder.desclon = (TextView) convertView.findViewById(R.id.desclonv);

			holder.price = (TextView) convertView.findViewById(R.id.pricev);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		GridItem items = list.get(position);

		holder.id.setText("ID#   :" + items.getId());
		// Writes the raw id to standard output for each bound cell.
		System.out.print(items.getId());
		holder.descript.setText(items.getDescript());
		holder.desclon.setText(items.getLongdescript());
		holder.manufactpart.setText("MFG# :" + items.getManufactpartno());
		// A price of exactly zero counts as missing and shows the quote prompt; other values use
		// the double's default text form, so 12.5 becomes $12.5.
		if (items.getPrice() == 0.00) {
			holder.price.setText("<Add For Quote>");
		} else {
			holder.price.setText("$" + items.getPrice());
		}

		byte[] byteArray = Base64.decode(items.getIcon1(), Base64.DEFAULT);
		Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);

		// decodeByteArray returns null for bytes that are not an image, so the placeholder is
		// shown and the existing layout params are left as they are.
		if (bmp1 == null) {

			holder.imageview.setImageResource(R.drawable.noimage);

		} else {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inPurgeable = true;
			o.inInputShareable = true;

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			int widthmetrix = metrics.widthPixels;
			/* Calculating the Number of Columns */
			if (widthmetrix < 240) {
				NumberColumns = 1;
			} else if (widthmetrix < 320) {
				NumberColumns = 2;
			} else if (widthmetrix <= 480) {
				NumberColumns = 2;
			} else if (widthmetrix <= 800) {
				NumberColumns = 2;
			} else if (widthmetrix <= 1080) {
				NumberColumns = 3;
			} else {
				NumberColumns = 4;
			}
			// Integer division happens before the 0.8 factor: a 1080-pixel screen gives 3 columns,
			// wt 360, ht (int)(360 * 0.8) = 288, and a 350 by 288 image view.
			int wt = metrics.widthPixels / NumberColumns;
			int ht = (int) ((metrics.widthPixels / NumberColumns) * 0.8);
			o.inSampleSize = ImageScaling.calculateInSampleSize(o, width, height);
			mBitmap = Bitmap.createScaledBitmap(bmp1, wt, ht, true);
			// createScaledBitmap may return the source bitmap when the size already matches, so
			// the source is recycled only when a new bitmap was made.
			if (mBitmap != bmp1) {
				bmp1.recycle();
			}
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					wt - 10, ht);
			holder.imageview.setLayoutParams(parms);
			// mBitmap still holds the bitmap strongly, so get returns it rather than null.
			WeakReference<Bitmap> mBitmapReference = new WeakReference<Bitmap>(
					mBitmap);
			holder.imageview.setImageBitmap(mBitmapReference.get());

		}
		return convertView;
	}

}
