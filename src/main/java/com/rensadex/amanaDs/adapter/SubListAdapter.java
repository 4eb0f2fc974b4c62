/*
 * Binds a list of SubcatoryItem to rows inflated from brandview, and reuses rows through a
 * ViewHolder kept in each view's tag. For an item with a non-empty image string, getView decodes
 * the Base64 text and reads only the bounds first. It then picks a power-of-two sample size,
 * decodes the bitmap and sizes the ImageView from the display width. Items without an image reuse
 * the width and height left behind by the last sized row.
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
import com.rensadex.amanaDs.itemmodel.SubcatoryItem;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubListAdapter extends BaseAdapter{
	
	/**
	 * Shared across getView calls: width and height keep the last values chosen for an image row
	 * and start at 0.
	 */
	int width,height,size=18;
	Context context;
	List<SubcatoryItem> list;
	String imgbase64;
	byte[] encodeByte;
	Bitmap mBitmap = null;
	
	WeakReference<Bitmap> mBitmapReference = null;
	
	public SubListAdapter(Context context,List<SubcatoryItem> list)
	{
		this.list=list;
		this.context=context;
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
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.brandview, parent, false);
			holder = new ViewHolder();

			holder.desc = (TextView) convertView.findViewById(R.id.descption);
			holder.imageview = (ImageView) convertView.findViewById(R.id.brandimg);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SubcatoryItem items = (SubcatoryItem) getItem(position);
			if(items.getImage()!=null && !items.getImage().isEmpty()){
				
		mBitmapReference = new WeakReference<Bitmap>(mBitmap);
		encodeByte = Base64Coder.decode(items.getImage());

		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;

		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, boundsOptions);

		final int REQUIRED_DIMENSION  = 110;

		// Double the sample size until the image is just above the required dimension
		int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
		// Example: a 500x300 image halves once to 250x150 with scale 2, then stops because 150/2
		// is below 110. An image under 220 on either side keeps scale 1.
		int scale = 1;
		while(true){
			if(width_tmp/2  < REQUIRED_DIMENSION || height_tmp/2 < REQUIRED_DIMENSION)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inSampleSize = scale;

		mBitmap  = BitmapFactory.decodeByteArray( encodeByte,0, encodeByte.length,sampleOptions );
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthmetrix = metrics.widthPixels;

		// Buckets are by screen width in pixels, for example 720 px wide gives 150x150; width and
		// height are fixed here, whatever the bitmap's own size.
		if(widthmetrix<240)
		{
			size=16;
			width=20;
			height=20;


		}
		else if(widthmetrix<320)
		{
			size=16;
			width=20;
			height=20;

		}
		else if(widthmetrix<=480)
		{
			size=18;
			width=25;
			height=25;

		}
		else if(widthmetrix<=800)
		{
			size=22;
			width=150;
			height=150;
			
		}
		else
		{
			size=20;
			width=150;
			height=150;
			
		}
		// LayoutParams values are raw pixels, not dp.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,height );
		holder.imageview.setLayoutParams(parms);
		holder.imageview.setImageBitmap(mBitmap);
		holder.desc.setText(items.getDesc());
			}
			else 
			{
				// Reuses the size from the last image row, so a 0x0 image area results if no image
				// row has been bound yet.
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,height );
				holder.imageview.setLayoutParams(parms);
				holder.imageview.setImageBitmap(null);
				holder.desc.setText(items.getDesc());
				
			}
		return convertView;

	}
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		TextView desc,id;
		ImageView imageview;
	}

}
