/*
 * Renders CategoryItem rows with a description and an icon decoded from Base64 text. getView first
 * reads only the encoded image's dimensions and picks a power-of-two subsample factor. It then
 * decodes at that reduced size and sizes the icon view in pixels from a tier of screen widths. The
 * chosen icon width and height are kept in fields and reused by rows without an icon. Those rows
 * take the size the last icon row set, or 0 x 0 before any icon row has been bound.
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
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListCategoryAdapter extends BaseAdapter {
	List<CategoryItem> catList;
	Context context;
	int size = 18;
	/**
	 * These start at 0 and are written only in the icon branch of getView.
	 */
	int width,height;
	String imgbase64;
	byte[] encodeByte;
	Bitmap mBitmap = null;
	/**
	 * These hold only the latest row's bitmap; each call with an icon replaces them.
	 */
	WeakReference<Bitmap> mBitmapReference = null;

	public ListCategoryAdapter(Context context, List<CategoryItem> list) {
		super();
		this.catList = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return catList.size();
	}

	@Override
	public Object getItem(int position) {
		return catList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		View vi = convertView;
		// A new row is inflated only when no recycled view exists, and the holder is then stored
		// as its tag.
		if (vi == null) {
			vi = inflater.inflate(R.layout.categoryview, parent, false);

			holder = new ViewHolder();

			holder.desc = (TextView) vi.findViewById(R.id.catdes);
			holder.icon = (ImageView) vi.findViewById(R.id.catimg);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		CategoryItem catitems = (CategoryItem) getItem(position);
		// Null or empty icon text goes to the else branch, which clears the image without decoding
		// anything.
		if (catitems.getIcon() != null && !catitems.getIcon().isEmpty()) {
			mBitmapReference = new WeakReference<Bitmap>(mBitmap);
			encodeByte = Base64Coder.decode(catitems.getIcon());
			final BitmapFactory.Options o = new BitmapFactory.Options();
			// Only decode the dimensions of the bitmap to obtain the width and height
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, o);
			// If the bytes cannot be decoded, BitmapFactory reports -1 for both sizes; -1 / 2 is 0
			// in Java, so the loop below stops at once with scale 1.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halve until one more halving would drop either side below 110 px. For example,
			// 1000x800 goes to 500x400, then 250x200, and stops there because 200/2 = 100, so scale is 4.
			while (true) {
				if (width_tmp / 2 < 110 || height_tmp / 2 < 110) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// A fresh Options object is used because o still has inJustDecodeBounds set, which
			// would make the decode return no pixels.
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = scale;
			mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length, op);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			int widthmetrix = metrics.widthPixels;
			// Icon side in pixels by screen width: below 320 gives 20, up to 480 gives 25, and
			// wider gives 150. For a 720 px screen the view is 150 x 150, whatever size the
			// subsampled bitmap came out.
			if(widthmetrix < 240){
				size = 16;
				width = 20;
				height = 20;
			}else if(widthmetrix < 320){
				size = 16;
				width = 20;
				height = 20;
			}
			else if(widthmetrix <= 480){
				size = 18;
				width = 25;
				height = 25;
			}
			else if(widthmetrix <= 800){
				size = 22;
				width = 150;
				height = 150;
			}
			else{
				size = 20;
				width = 150;
				height = 150;
			}
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
			holder.icon.setLayoutParams(parms);
			holder.icon.setImageBitmap(mBitmap);

			holder.desc.setText(catitems.getDesc());
		} else {

			// Reuses the last width and height chosen for an icon row, or 0 x 0 if none has been
			// bound yet.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
			holder.icon.setLayoutParams(parms);
			// Passing null clears any picture left from the recycled view's previous row.
			holder.icon.setImageBitmap(null);
			holder.desc.setText(catitems.getDesc());
		}

		return vi;

	}

	public class ViewHolder {
		TextView desc;
		ImageView icon;

	}

}
