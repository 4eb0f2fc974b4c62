/*
 * Lists ParentItems in parentview rows, each with a description and an optional Base64 image. When
 * the image string is non-empty, getView decodes it with Base64Coder, first reading only its
 * bounds to choose a power-of-two sample size. It then decodes the downsampled bitmap and fixes
 * the view size by screen-width tier. Otherwise it clears the image. The sizing fields and mBitmap
 * persist across calls, so a row without an image reuses the dimensions of the last row that had
 * one, and those are 0 x 0 until such a row appears.
 */
package com.wellevo.rensadexWrightTool.adapter;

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

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.itemmodel.ParentItem;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ParentListAdpter extends  BaseAdapter{
	Context context;
	List<ParentItem> bList;
	int width,height;
	 int size = 18;
  	byte[] encodeByte;
  	String imgbase64;
  	Bitmap mBitmap = null;
  	WeakReference<Bitmap> mBitmapReference = null;
	public ParentListAdpter(Context context, List<ParentItem> bList) {
		this.bList = bList;
		this.context = context;
	}

	public int getCount() {
		
		return bList.size();
	}

	public Object getItem(int position) {
		
		return bList.get(position);
	}

	public long getItemId(int position) {
	
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {	
	
		ViewHolder holder = null;   		
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		             
		// Inflate only when nothing is recycled; the ViewHolder tag lets a reused row skip the
		// view lookups.
		if(convertView == null){		
			convertView = inflater.inflate(R.layout.parentview, parent,false);		
			holder = new ViewHolder();
			holder.desc =(TextView)convertView.findViewById(R.id.descption);
			holder.imageview =(ImageView)convertView.findViewById(R.id.brandimg);
			convertView.setTag(holder); 
		}else{			
			holder = (ViewHolder) convertView.getTag();
			
		}	
		ParentItem items =(ParentItem) getItem(position);
        // A null or empty image string goes to the else branch.
        if(items.getImage()!=null && !items.getImage().isEmpty()){
        	 mBitmapReference = new WeakReference<Bitmap>(mBitmap);
        	  encodeByte=Base64Coder.decode(items.getImage());
        	  BitmapFactory.Options o = new BitmapFactory.Options();
        	  // This first pass only measures: outWidth and outHeight are set, and no bitmap comes
        	  // back.
        	  o.inJustDecodeBounds = true;
        	  BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,o);
        	  int width_tmp = o.outWidth;
        	  int height_tmp = o.outHeight;
        	  int scale = 1;
        	  // halve the sample size until either side would drop below 110px
        	  while(true){
        		  // With a 1000 x 800 source the loop runs to 500 x 400, then 250 x 200, then
        		  // stops because 100 < 110, leaving scale 4. Undecodable bytes report -1 sides,
        		  // so scale stays 1.
        		  if(width_tmp/2 < 110 || height_tmp/2<110){
        	          break;
        		  }
        		  width_tmp/=2;
        		  height_tmp/=2;
        		  scale*=2;
        	  }
        	  // A fresh Options object, so this decode returns real pixels instead of bounds only.
        	  BitmapFactory.Options op = new BitmapFactory.Options();
        	  op.inSampleSize = scale;
        	  mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,op);       	
        	  DisplayMetrics metrics = new DisplayMetrics();
    		  WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    		  wm.getDefaultDisplay().getMetrics(metrics);		
    		  int widthmetrix = metrics.widthPixels;		
              // Widths under 320 px give a 20 px box, up to 480 px give 25 px, and anything wider
              // gives 150 px; size moves between 16 and 22 along with them.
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
        	  
    		  // The layout size comes from the tier alone, so a 250 x 200 bitmap still gets a 150
    		  // x 150 box on a 1080 px screen.
    		  LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
			  holder.imageview.setLayoutParams(parms);
			  holder.imageview.setImageBitmap(mBitmap);
    		
    		  holder.desc.setText(items.getDesc());
          }else{
        	  // A recycled row loses its old picture here, and its box keeps the most recent tier
        	  // size.
        	  LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
			  holder.imageview.setLayoutParams(parms);
        	  holder.imageview.setImageBitmap(null);
        	  holder.desc.setText(items.getDesc());
          }	
		return convertView;
	}
public class ViewHolder {		
		TextView id,desc;
		ImageView imageview;
	 }
	
}
