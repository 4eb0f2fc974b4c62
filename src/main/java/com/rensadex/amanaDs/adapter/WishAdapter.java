/*
 * Shows wishlist CartItems in wishlist1 rows with icon, id, price, description and two buttons.
 * Remove deletes by position from the WishingCartHelper list and refreshes the view. Add copies
 * the item into the ShoppingCartHelper cart, or raises the quantity by one if an entry with the
 * same id, ignoring case, is already there. checkDuplicate hands the found index to the add
 * handler through the arrayLoc field.
 */
package com.rensadex.amanaDs.adapter;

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

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;

import java.util.List;

public class WishAdapter extends BaseAdapter{
	/**
	 * Written by checkDuplicate on a match and read straight after it by the add handler; it keeps
	 * its old value on a miss.
	 */
	int arrayLoc;
	final List<CartItem> cart = ShoppingCartHelper.getCart();
	private List<CartItem> wishingCart = WishingCartHelper.getCart();
	Context context;
	List<CartItem> mwishlist;
	Vibrator vibratorbtn;
	ParcelableStyleInfo parcel;
	int rowId;
	String codestr,id;
	public WishAdapter(Context context,List<CartItem> mwishlist)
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
		// indexOf gives the first equal element's index, so this equals position unless an earlier
		// entry compares equal.
		return mwishlist.indexOf(getItem(position));

	}

	/**
	 * Linear scan of the shared cart; the first id match, ignoring case, wins, for example "ab1"
	 * matches "AB1".
	 */
	public boolean checkDuplicate(String pickName) {
		boolean ret = false;
		for (int i = 0; i < cart.size(); i++) {
			if (cart.get(i).getId().equalsIgnoreCase(pickName)) {
				arrayLoc = i;
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.wishlist1, parent, false);
			holder = new ViewHolder();
			holder.pid = (TextView) convertView.findViewById(R.id.pidw1);
			holder.imageView=(ImageView)convertView.findViewById(R.id.whImage);
			holder.removebtn = (Button) convertView.findViewById(R.id.remove);
			holder.addbutton = (Button) convertView.findViewById(R.id.add);
			holder.price=(TextView)convertView.findViewById(R.id.pricev1);
			holder.descp=(TextView)convertView.findViewById(R.id.idescw1);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final CartItem wishitems = mwishlist.get(position);
		// A valid Base64 string that is not an image makes decodeByteArray return null, and the
		// placeholder drawable is shown instead.
		byte[] byteArray = Base64.decode(wishitems.getIcon(), Base64.DEFAULT);
		Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		if(bmp1==null){
			holder.imageView.setImageResource(R.drawable.noimage);
		}else
		{
			holder.imageView.setImageBitmap(bmp1);
		}


		Log.e("values", "--->" + wishitems.getId());
		holder.pid.setText(""+wishitems.getId());
		// Only an exact zero price shows the quote text; otherwise the double is appended as-is,
		// so 12.5 shows "$12.5".
		if(wishitems.getPrice()==0.000){
			holder.price.setText("<Add For Quote>");
		}
		else{
			holder.price.setText("$" + wishitems.getPrice());
		}
		holder.descp.setText(""+wishitems.getDesc());

		// The index is fixed when the row is bound, so the click removes whatever sits at that
		// index at click time.
		final int positionForListener = position;
		holder.removebtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The refresh shows this removal only when mwishlist is the same list object that
				// WishingCartHelper.getCart() returns.
				wishingCart.remove(positionForListener);
				WishAdapter.this.notifyDataSetChanged();
			}

		});

		holder.addbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int cartVall=cart.size();
				Log.e("cartvalue","--->"+cartVall);
				
				if (checkDuplicate(wishitems.getId())) 
				{
					// The existing entry is changed in place; set writes the same object back at
					// the same index.
					CartItem addpdt = cart.get(arrayLoc);
					addpdt.setQty(addpdt.getQty() + 1);
					cart.set(arrayLoc, addpdt);
					TextView dynamicTextView = new TextView(context);
					dynamicTextView.setBackgroundColor(Color.RED);
					dynamicTextView.setText(" Item Added To Cart ");
					Toast.makeText(context, dynamicTextView.getText(), Toast.LENGTH_SHORT).show();
				} 
				else
				{
					// A new CartItem is filled field by field, so the wishlist entry and the cart
					// entry stay separate objects; quantity starts from the wishlist item's
					// quantity.
					CartItem item = new CartItem();
					item.setId(wishitems.getId());
					item.setIcon(wishitems.getIcon());
					item.setPrice(wishitems.getPrice());
					item.setQty(wishitems.getQty());
					item.setDesc(wishitems.getDesc());
					item.setCode(wishitems.getCode());
					item.setManufact(wishitems.getManufact());
					item.setWeight(wishitems.getWeight());
					cart.add(item);
					TextView dynamicTextView = new TextView(context);
					dynamicTextView.setBackgroundColor(Color.RED);
					dynamicTextView.setText(" Item Added To Cart ");
					Toast.makeText(context, dynamicTextView.getText(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
	private class ViewHolder{
		Button addbutton, removebtn;
		TextView pid,manufact_no,stockp,price,descp;
		ImageView imageView;

	}

}
