/*
 * Feeds a grid with one cell per PopularItem. getView reuses a recycled cell through its
 * ViewHolder tag, or inflates popsampleview when there is none. It then decodes the item's Base64
 * icon and stretches it to a square whose side is the screen width divided by a column count.
 * Last, it fills in the code, both descriptions, the part number, the stock label and the price.
 * The column count and the last scaled bitmap live in fields, so each call that has an icon
 * overwrites them. getCount, getItem and getItemId index straight into the constructor's list, and
 * the position doubles as the id.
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
import com.wellevo.rensadexWrightTool.itemmodel.PopularItem;
import com.rensadex.amanaDs.scaling.ImageScaling;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridPopularAdapter extends BaseAdapter {
  List<PopularItem> poplist;	
   Context context;
   byte[] encodeByte;
   String imgbase64;
   Bitmap mBitmap = null;
   /**
    * Column count picked from the screen width inside getView; it only holds a value after a row
    * whose icon decoded.
    */
   int NumberColumns;
   /**
    * Target size handed to ImageScaling along with the options; the shown bitmap is sized from wt
    * and ht instead.
    */
   int width = 200,height = 200;
	public GridPopularAdapter(Context context, List<PopularItem> poplist){
		this.context = context;
		this.poplist = poplist;
		
		
	}
	public int getCount() {
		return poplist.size();
	}
	public Object getItem(int position) {
		return poplist.get(position);
	}
	public long getItemId(int position) {
		return position;
	}	
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder = null;   			
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		             
		// No recycled cell: inflate one and keep its ViewHolder as the tag, so later reuse skips
		// the findViewById lookups.
		if(convertView == null){		
			convertView = inflater.inflate(R.layout.popsampleview, parent,false);		
			holder = new ViewHolder();
			holder.id = (TextView)convertView.findViewById(R.id.code);
			holder.descript = (TextView)convertView.findViewById(R.id.descript);
			holder.manufactpart = (TextView)convertView.findViewById(R.id.manufact);
			holder.imageview = (ImageView) convertView.findViewById(R.id.gridimg);
			holder.desclon = (TextView)convertView.findViewById(R.id.desclonv);
			holder.price = (TextView)convertView.findViewById(R.id.pricev);
			holder.stock = (TextView)convertView.findViewById(R.id.stockv);		
			convertView.setTag(holder); 
		}else{			
			holder = (ViewHolder) convertView.getTag();
		}		 
		PopularItem pop = (PopularItem) getItem(position);	
		// Base64.decode throws IllegalArgumentException on malformed text; decodeByteArray returns
		// null for bytes it can't read, which leads to the noimage branch.
		byte[] byteArray = Base64.decode(pop.getIcon1(), Base64.DEFAULT);
		Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		// When the icon is missing, the noimage drawable stands in; the text fields below are set
		// for every item either way.
		if(bmp1 ==null){
			holder.imageview.setImageResource(R.drawable.noimage);
		}else{		
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = false;	
		     o.inDither = false;                    
		     o.inPurgeable = true;          
		     o.inInputShareable = true; 
			 DisplayMetrics metrics = new DisplayMetrics();
			 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			 wm.getDefaultDisplay().getMetrics(metrics);		
			 int widthmetrix = metrics.widthPixels;	
			 // Tiers: under 240 px gives 1 column, up to 800 px gives 2, up to 1080 px gives 3,
			 // anything wider gives 4; a 1080 px screen lands on 3.
			 if(widthmetrix < 240){
				 NumberColumns  = 1;
			 }else if(widthmetrix < 320){
				 NumberColumns =2;
			 }else if(widthmetrix <=480) {
				 NumberColumns =2;
			 } else if(widthmetrix <=800) {
	           	 NumberColumns = 2;		        	
			 } else if(widthmetrix <=1080) {
				 NumberColumns =3;		        
			 }else {
				 NumberColumns =4;
			 }	
				 int wt = widthmetrix / NumberColumns;
				 // Integer division runs before the multiply by 1.0, so ht equals wt, for example
				 // 1080 / 3 = 360 for both; the icon becomes square whatever its own shape.
				 int ht = (int) (widthmetrix / NumberColumns  * 1.0);
			 o.inSampleSize =ImageScaling.calculateInSampleSize(o, width, height) ;
			 mBitmap = Bitmap.createScaledBitmap(bmp1, wt, ht, true);
			 // The source bitmap is recycled once the scaled copy exists, unless scaling returned the
			 // source itself (its size already matched).
			 if (mBitmap != bmp1) { bmp1.recycle(); }
			// The view is 10 px narrower than the bitmap, for example 350 x 360 on a 1080 px
			// screen.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(wt-10, ht);	
			holder.imageview.setLayoutParams(parms);
			WeakReference<Bitmap> mBitmapReference = new WeakReference<Bitmap>(mBitmap);
			holder.imageview.setImageBitmap(mBitmapReference.get());
		}
		holder.id.setText(pop.getId());
		// Every item shows the same green InStock label.
		holder.stock.setText("InStock");
		holder.stock.setTextColor(Color.GREEN);				
		holder.descript.setText(pop.getDescript());
		holder.desclon.setText(pop.getLongdescript());
		holder.manufactpart.setText(pop.getManufactpartno());
		// A price holding the literal text "null" shows a quote prompt; any other price gets a
		// dollar sign in front, so "12.50" becomes "$12.50".
		if(pop.getPrice().equals("null")||pop.getPrice().equals(0)){
			holder.price.setText("<Add For Quote>");
		}else{
			holder.price.setText("$" + pop.getPrice());
		}
		holder.price.setTextColor(Color.RED);	
		return convertView;
	}
	/**
	 * Holds the cell's child views so a recycled cell can be refilled without lookups.
	 */
	public class ViewHolder {		
		TextView code,id,descript,manufactpart,desclon,price,stock;
		ImageView imageview;
	 }
}
