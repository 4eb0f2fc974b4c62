/*
 * Builds the category rows for a GPluseListAdapter subclass, which receives the context, a
 * SpeedScrollListener and the item list. getRowView inflates or reuses a categoryview row through
 * a ViewHolder tag. For an item with an icon it decodes the Base64 string with Base64Coder,
 * measures the bounds to choose a power-of-two sample size, decodes the smaller bitmap and applies
 * a fixed box size chosen by screen width. Items with no icon get a cleared image. width, height
 * and mBitmap are fields, so a row with no icon keeps the box size from the last icon row, which
 * is 0 x 0 at first.
 */
package com.wellevo.rensadexWrightTool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevo.rensadexWrightTool.R;
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.rensadex.amanaDs.listviewanimation.GPluseListAdapter;
import com.rensadex.amanaDs.listviewanimation.SpeedScrollListener;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlusImageAdapter extends GPluseListAdapter {
	private Context context;	
	byte[] encodeByte;
  	String imgbase64;
    int width,height;
	private List<CategoryItem> list = new ArrayList<CategoryItem>()  ;
	   int size = 18;
  	Bitmap mBitmap = null;
  	WeakReference<Bitmap> mBitmapReference = null;
	public PlusImageAdapter(Context context, SpeedScrollListener scrollListener, List<CategoryItem> list) {
		super(context, scrollListener, list);
		// The same list goes to the superclass and is kept here for getRowView's lookups.
		this.list = list;
		this.context = context;
	}

	     /**
	      * Only desc and icon are filled in getRowView.
	      */
	     static class ViewHolder {
	        public TextView desc;
	        TextView text; 
	        ImageView image;          
	        public ImageView icon;
	    }
    protected View getRowView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         
         if ( convertView == null) {
              convertView = LayoutInflater.from(context).inflate(R.layout.categoryview, parent, false);
              holder = new ViewHolder();
              holder.desc =(TextView)convertView.findViewById(R.id.catdes);
  			holder.icon =(ImageView)convertView.findViewById(R.id.catimg);             
              convertView.setTag( holder );
         } else {	
              holder = (ViewHolder) convertView.getTag();
         }
         // The item is read straight from the constructor's list.
         CategoryItem catitems = list.get(position);
     	
         // Null and empty icon strings both fall through to the no-icon branch.
         if(catitems.getIcon()!=null && !catitems.getIcon().isEmpty()){
         	 mBitmapReference = new WeakReference<Bitmap>(mBitmap);
         	  encodeByte=Base64Coder.decode(catitems.getIcon());
         	  BitmapFactory.Options o = new BitmapFactory.Options();
         	  // Bounds-only decode: it yields the source width and height without allocating the
         	  // bitmap.
         	  o.inJustDecodeBounds = true;
         	  BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,o);
         	  int width_tmp = o.outWidth;
         	  int height_tmp = o.outHeight;
         	  int scale = 1;
         	  // halve the sample size until either side would drop below 110px
         	  while(true){
         		  // For example, 600 x 400 halves to 300 x 200, then 150 x 100 fails because 100 <
         		  // 110, so scale is 2 and the bitmap is about 300 x 200. If either side is under
         		  // 220 px, scale stays 1.
         		  if(width_tmp/2 < 110 || height_tmp/2<110){
         	          break;
         		  }
         		  width_tmp/=2;
         		  height_tmp/=2;
         		  scale*=2;
         	  }
         	  // New options without the bounds flag, so this decode produces the bitmap, sampled
         	  // by scale.
         	  BitmapFactory.Options op = new BitmapFactory.Options();
         	  op.inSampleSize = scale;
         	  mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,op);       	
         	  DisplayMetrics metrics = new DisplayMetrics();
     		  WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
     		  wm.getDefaultDisplay().getMetrics(metrics);		
     		  int widthmetrix = metrics.widthPixels;		
               // Box size by screen width: 20 px below 320, 25 px up to 480, and 150 px beyond;
               // size is set to 16, 18, 22 or 20 alongside.
               if(widthmetrix <240){
            	    size = 16;
            	    width = 20;
            	    height = 20;
               }else if(widthmetrix <320){
            	    size = 16;
            	    width = 20;
            	    height = 20;
               }else if(widthmetrix <=480) {
            	    size = 18;
            	    width = 25;
            	    height = 25;
            	 } else if(widthmetrix <=800) {
            	    size = 22;
            	    width = 150;
            	    height = 150;	        	
            	 } else {
            		size = 20;
            	    width = 150;
            	    height = 150;
               }
         	  
     		  // The box is fixed by tier, independent of the bitmap's dimensions; for example, 720
     		  // px gives 150 x 150.
     		  LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
 			  holder.icon.setLayoutParams(parms);
 			  holder.icon.setImageBitmap(mBitmap);
     		
     		  holder.desc.setText(catitems.getDesc());
           }else{
         	  // A null bitmap wipes the icon left in a recycled row, and the box reuses the latest
         	  // tier size.
         	  LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
 			  holder.icon.setLayoutParams(parms);
         	  holder.icon.setImageBitmap(null);
         	  holder.desc.setText(catitems.getDesc());
           }	
         
         return convertView;
    }
}
