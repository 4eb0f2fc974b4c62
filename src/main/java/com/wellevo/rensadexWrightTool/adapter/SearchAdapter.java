/*
 * Binds a list of SearchItem records to grid cells inflated from searchviewitems, reusing each
 * cell's child views through a ViewHolder kept in the view tag. For each position getView fills
 * the code, price, stock and long description, then Base64-decodes the item's image. When no
 * bitmap comes out, the noimage drawable is shown. Otherwise the bitmap is stretched to a cell
 * size derived from the screen width and a column count, and the image view is resized to match.
 * NumberColumns and mBitmap are rewritten on every image bind rather than held per item.
 */
package com.wellevo.rensadexWrightTool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import com.wellevo.rensadexWrightTool.R;
import com.rensadex.amanaDs.itemmodel.SearchItem;
import com.rensadex.amanaDs.scaling.ImageScaling;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	Context context;
	List<SearchItem> list;
	byte[] encodeByte;
	String imgbase64;
	Bitmap mBitmap = null;
	int width=200, height=200,NumberColumns;
	public SearchAdapter(Context context, List<SearchItem> list)
	{
		this.context=context;
		this.list=list;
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
		// Returns the index of the first element equal to this item, so equal duplicates later in
		// the list share the earlier index as their id.
		return list.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  ViewHolder holder;
		 
	        // A null convertView means no recycled cell is available, so the layout is inflated
	        // and its views are looked up and cached once; recycled cells reuse the cached holder
	        // and only receive new data below.
	        if(convertView==null){
	        	convertView = inflater.inflate(R.layout.searchviewitems, parent, false);
	             holder=new ViewHolder();
	             holder.id=(TextView) convertView.findViewById(R.id.code);
	            
	             holder.descript=(TextView) convertView.findViewById(R.id.descript);
	             holder.manufactpart=(TextView) convertView.findViewById(R.id.manufact);
	             holder.stock=(TextView) convertView.findViewById(R.id.stockv);
	             holder.price=(TextView) convertView.findViewById(R.id.pricev);
	             holder.imageView = (ImageView) convertView.findViewById(R.id.gridimg);
	             convertView.setTag(holder);  
	        }
	        else
	        {
	        	holder=(ViewHolder) convertView.getTag();
	        }
 
		SearchItem items=(SearchItem) getItem(position);
		holder.id.setText(items.getId());
		holder.price.setText(items.getPrice());
		holder.price.setTextColor(Color.RED);
		
		// Stock text and colour are the same for every row and do not read from the item.
		holder.stock.setText("InStock");
		holder.stock.setTextColor(Color.GREEN);
		holder.descript.setText(items.getDesclon()); 
		byte[] byteArray = Base64.decode(items.getImage(),Base64.DEFAULT);
		 Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		 // decodeByteArray returns null when the bytes are not a decodable image; the item's
		 // fields are then printed to standard output alongside the placeholder.
		 if(bmp1==null)
			 {
			 holder.imageView.setImageResource(R.drawable.noimage);
			
			 System.out.println(items.getDesclon());
			 System.out.println(items.getId());
			 System.out.println(items.getDescript());
			 System.out.println(items.getManufact());
			 System.out.println(items.getPrice());
			 }
		 
		 else
			{
			 BitmapFactory.Options o = new BitmapFactory.Options();
			 o.inJustDecodeBounds = false;
			 o.inDither = false;
			 o.inPurgeable = true;
			 o.inInputShareable = true;
			 
			 DisplayMetrics metrics = new DisplayMetrics();
		     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
			 wm.getDefaultDisplay().getMetrics(metrics);
		     int widthmetrix = metrics.widthPixels;
			 // number of grid columns depends on the screen width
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
			int wt=(widthmetrix/NumberColumns);
			// Cell height is the cell width times roughly 4/3: for 720px and 2 columns, wt is 360
			// and ht is (int)(360*1.3333) = 479.
			int ht=(int) ((widthmetrix/NumberColumns)*1.3333);
			o.inSampleSize = ImageScaling.calculateInSampleSize(o, width, height);
			// The image is stretched to exactly wt by ht with filtering, without keeping its own
			// aspect ratio.
			mBitmap=Bitmap.createScaledBitmap(bmp1, wt, ht, true);
			// The full-size decode is released once the scaled copy exists, unless scaling returned
			// bmp1 itself (its size already matched); bmp1 must not be used after this.
			if (mBitmap != bmp1) { bmp1.recycle(); }
			// The view is made 10px narrower than the cell, for example 350 by 479 in the 720px
			// case.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(wt-10,ht);
			holder.imageView.setLayoutParams(parms);
			WeakReference<Bitmap> mBitmapReference=new WeakReference<Bitmap>(mBitmap);
			holder.imageView.setImageBitmap(mBitmapReference.get());
			}
		return convertView;
	}
	public class ViewHolder{
		TextView id, descript, stock,price,desclon;
		TextView manufactpart;
		ImageView imageView;
		}

}
