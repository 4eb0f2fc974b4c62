/*
 * Displays wish-list CartItem entries in rows that show an icon, id, price and description, with
 * buttons to remove the row or add the item to the shopping cart. The shopping-cart and wish-cart
 * lists are fetched from ShoppingCartHelper and WishingCartHelper when the adapter is created and
 * kept for its lifetime. Adding goes through checkDuplicate, which reports whether an id is
 * already in the cart and leaves its index in arrayLoc. The add handler must read arrayLoc
 * straight after that call, because every successful check overwrites it.
 */
package com.wellevo.rensadexWrightTool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevo.rensadexWrightTool.R;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.wellevo.rensadexWrightTool.parcel.ParcelableStyleInfo;

import java.util.List;

public class WishAdapter extends BaseAdapter {
	ParcelableStyleInfo parcel;
	/**
	 * Only meaningful directly after checkDuplicate has returned true.
	 */
	int arrayLoc;
	Vibrator vibratorbtn;
	/** 
     * Shopping Cart. 
     */ 
    final List<CartItem> cart = ShoppingCartHelper.getCart();
	private List<CartItem> mCartList = WishingCartHelper.getCart();
	Context context;
	String id,codestr;
	 int rowId;
	 List<CartItem> mwishlist;
	public  WishAdapter(Context context,List<CartItem>mwishlist)
	{
		this.context=context;
		this.mwishlist=mwishlist;
	}
	@Override
	public int getCount() {
		 
		return mwishlist.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return mwishlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mwishlist.indexOf(getItem(position));
	}
	/**
	 * Compares ids ignoring case, so "ab1" matches "AB1", and stops at the first match. When
	 * nothing matches, including for an empty cart, it returns false and leaves arrayLoc
	 * unchanged.
	 */
	public boolean checkDuplicate(String pickName) {
    	boolean recordpresent;
    		for (int i = 0; i < cart.size(); i++) {
    			if (cart.get(i).getId().equalsIgnoreCase(pickName)) {
    					arrayLoc = i;
    					recordpresent = true;
    					
    					return recordpresent;
    			}
    		}
    		recordpresent = false;
    	return recordpresent;
    	
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		  LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  ViewHolder holder;
		 
	        if(convertView==null){
	        	convertView = inflater.inflate(R.layout.wishlist1, parent, false);
   	            holder=new ViewHolder();
	          holder.pid=(TextView) convertView.findViewById(R.id.pidw1);
	          holder.imageView = (ImageView) convertView.findViewById(R.id.whImage);
			  holder.removebtn = (Button) convertView.findViewById(R.id.remove);
			  holder.addbutton = (Button) convertView.findViewById(R.id.add);
			  holder.price = (TextView) convertView.findViewById(R.id.pricev1);
			  holder.descp = (TextView) convertView.findViewById(R.id.idescw1);
	            convertView.setTag(holder);
	          
           }
	        else
	        {
	        	holder=(ViewHolder) convertView.getTag();
	        }
	        

        CartItem wishitems=mwishlist.get(position);
        // A null decode result, meaning the bytes are not an image, falls back to the noimage
        // drawable.
        byte[] byteArray = Base64.decode(wishitems.getIcon(),Base64.DEFAULT);
		 Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		 if(bmp1==null)
			 {
			 holder.imageView.setImageResource(R.drawable.noimage);
			
			 }
		 else
		 {
			 holder.imageView.setImageBitmap(bmp1);
		 }	
		Log.e("values","--->"+wishitems.getId());
		holder.pid.setText(wishitems.getId()+"");
		// A price of exactly zero shows a quote prompt instead of a dollar amount.
		if(wishitems.getPrice()==0.00) {
			holder.price.setText("<Add For Quote>");
			
		}else{
			holder.price.setText("$"+wishitems.getPrice());
		}
		holder.descp.setText(wishitems.getDesc()+"");
		// Captured so the click handler removes the index of the row as it was bound.
		final int positionForListener = position;
		holder.removebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes from the list returned by WishingCartHelper.getCart();
				// notifyDataSetChanged then makes the list query getCount and getView again.
				mCartList.remove(positionForListener);
				notifyDataSetChanged();
			}
			
		});
		holder.addbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				cart.size();
				Log.e("cartvalue","--->"+cart.size());
				boolean inCart=checkDuplicate(wishitems.getId());
            	  // An existing cart line has its quantity raised by one, and set writes the same
            	  // object back at arrayLoc.
            	  if(inCart==true)
            	  {
				CartItem addpdt=cart.get(arrayLoc);
				addpdt.setQty(addpdt.getQty()+1);//Incrementing Qty
				cart.set(arrayLoc, addpdt);
				// The TextView only supplies the toast text; Toast.makeText receives the string,
				// not the view.
				TextView dynamicTextView = new TextView(context);
	            dynamicTextView.setBackgroundColor(Color.RED);
				dynamicTextView.setText(" Item Added To Cart ");
				Toast toast = Toast.makeText(context, dynamicTextView.getText(),Toast.LENGTH_SHORT);
				toast.show();
            	  }else{
            		  // A new cart line copies the id, icon, price and description, and takes the
            		  // wish item's own quantity rather than 1.
            		  CartItem item=new CartItem();
   			item.setId(wishitems.getId());
   			item.setIcon(wishitems.getIcon());
   			item.setPrice(wishitems.getPrice());
   			item.setQty(wishitems.getQty());
   			item.setDesc(wishitems.getDesc());
   			cart.add(item);
   			TextView dynamicTextView = new TextView(context);
            dynamicTextView.setBackgroundColor(Color.RED);
   			dynamicTextView.setText(" Item Added To Cart ");
   			Toast toast = Toast.makeText(context, dynamicTextView.getText(),Toast.LENGTH_SHORT);
   			toast.show();
            	  }
			}
			
		});
		
	        return convertView;
	}
	  private class ViewHolder {
		  TextView pid, price,descp,manufact_no,stockp;
		  Button removebtn,addbutton;
		  ImageView imageView;
		 
		    }
}
