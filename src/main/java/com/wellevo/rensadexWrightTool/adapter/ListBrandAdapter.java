/*
 * Lists BrandItems in subview rows, each showing the brand description and its Base64 icon decoded
 * at full size, or the noimage drawable when the bytes don't form a bitmap. Rows are recycled
 * through a ViewHolder stored as the view's tag, and positions double as item ids.
 */
package com.wellevo.rensadexWrightTool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevo.rensadexWrightTool.R;
import com.rensadex.amanaDs.itemmodel.BrandItem;

import java.util.List;

public class ListBrandAdapter extends BaseAdapter{
	Context context;
	List<BrandItem> bList;
	public ListBrandAdapter(Context context, List<BrandItem> bList){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;   		
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		             
		// A new row gets its ViewHolder as its tag; a recycled row reads the holder back from it.
		if(convertView == null){		
			convertView = inflater.inflate(R.layout.subview, parent,false);
		
			holder = new ViewHolder();
			holder.desc =(TextView)convertView.findViewById(R.id.descption);
			holder.imageview =(ImageView)convertView.findViewById(R.id.brandimg);
			convertView.setTag(holder); 
		}else{			
			holder = (ViewHolder) convertView.getTag();
		}
		BrandItem items =(BrandItem) getItem(position);
        holder.desc.setText(items.getDesc());
        // The icon is decoded with no sampling, and malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        byte[] byteArray = Base64.decode(items.getIcon(),Base64.DEFAULT);
        Bitmap bimp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    	// Both branches set an image, so a recycled row never keeps the previous brand's icon.
    	if(bimp!=null){
        	holder.imageview.setImageBitmap(bimp);
        }else{
        	holder.imageview.setImageResource(R.drawable.noimage);
        }    	
	 return convertView;
	 
	}
	
	public class ViewHolder {		
		TextView id,desc;
		ImageView imageview;
	 }
}
