/*
 * Binds SubcatoryItem entries to rows inflated from brandview, each showing a description and an
 * optional image. When an item carries image text, getView decodes it with Base64Coder. It first
 * reads only the bounds to choose a power-of-two sample size, then decodes at that size. The image
 * view is sized from fixed tiers of the screen width. Rows without an image reuse whatever width
 * and height the last image row set.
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
import com.wellevo.rensadexWrightTool.itemmodel.SubcatoryItem;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubListAdapter extends BaseAdapter{
	 
	Context context;
	List<SubcatoryItem> bList;
	byte[] encodeByte;
	String imgbase64;
	int size=18;
	Bitmap mBitmap = null;
	WeakReference<Bitmap> mBitmapReference=null;
	/**
	 * Both start at 0, so an imageless row bound before any image row gets a 0 by 0 image view.
	 */
	int width,height;
	public SubListAdapter(Context context, List<SubcatoryItem> bList){
		 this.bList=bList;
		this.context=context;
	}

	@Override
	public int getCount() {
		return  bList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}
@SuppressLint("NewApi")
@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder holder;
        if(convertView==null){
             holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.brandview, parent, false);
            holder.desc=(TextView) convertView.findViewById(R.id.descption);
             holder.imageview = (ImageView) convertView.findViewById(R.id.brandimg);
             convertView.setTag(holder);  
        }
        else
        {
        	holder=(ViewHolder) convertView.getTag();
        }
        SubcatoryItem items=(SubcatoryItem) getItem(position);
        // Only a non-null, non-empty string is decoded; any other value clears the image but still
        // sets the description.
        if(items.getImage()!=null && !items.getImage().isEmpty())
        {
		mBitmapReference =new WeakReference<Bitmap>(mBitmap);
		encodeByte = Base64Coder.decode(items.getImage());
		 BitmapFactory.Options o = new BitmapFactory.Options();
		 // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
		 // allocates no pixels.
		 o.inJustDecodeBounds = true;
		 BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length, o);
		 int width_tmp = o.outWidth, height_tmp = o.outHeight;
		 // halve the sample size until the image would drop below 110px
		 int scale = 1;
		 while (true) {
		     // Halving stops once either side would drop below 110. Example: 1000 by 800 becomes
		     // 500 by 400 (scale 2), then 250 by 200 (scale 4). The next step would give 100, so
		     // scale stays 4.
		     if (width_tmp / 2 < 110 || height_tmp / 2 < 110) {
		         break;
		     }
		     width_tmp /= 2;
		     height_tmp /= 2;
		     scale *= 2;
		 }
		 // A fresh Options object leaves inJustDecodeBounds off, so this decode returns a real
		 // bitmap downsampled by scale.
		 BitmapFactory.Options op = new BitmapFactory.Options();
		 op.inSampleSize = scale;
		mBitmap=BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length,op);
        	DisplayMetrics metrics = new DisplayMetrics();
	         WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
 	         wm.getDefaultDisplay().getMetrics(metrics);
    	     int widthmetrix = metrics.widthPixels;
    	   	 // Screens under 320px get a 20px square image view, those up to 480px get 25px, and
    	   	 // wider ones get 150px.
    	   	 if (widthmetrix < 240) {
    	   		size=16;
    	   		 width=20;
    	             height=20;
    	   	            
    	   	        } else if (widthmetrix < 320) {
    	   	       	size=16;
    	   	        width=20;
    		        height=20;
    	   	        } else if (widthmetrix <= 480) {
    	   	          size=18;
    		          width=25;
    		          height=25;
    	   	       	 
    	   	        } else if (widthmetrix <= 800) {
    	   	        	  size=22;
        		          width=150;
        		          height=150;
    	   	        } else {
    	   	        	size=20;
        		          width=150;
        		          height=150;
    	   	        }
   	     LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,height);
			holder.imageview.setLayoutParams(parms);

        holder.imageview.setImageBitmap(mBitmap);
            holder.desc.setText(items.getDesc());
        }
        else
        {
        	LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
 			holder.imageview.setLayoutParams(parms);
        	// Setting null clears any bitmap left over on a recycled row.
        	holder.imageview.setImageBitmap(null);
        	holder.desc.setText(items.getDesc());
        } 
        
		return convertView;
	}

	public class ViewHolder{
		TextView id, desc;
		ImageView imageview;
		}

}
