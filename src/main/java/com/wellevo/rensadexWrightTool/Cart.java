/*
 * Displays the shopping cart in an activity, keeps running totals of quantity and amount, and
 * passes checkout on to a shipment screen. onCreate wires the views, loads the cart from
 * ShoppingCartHelper into CartAdapter and asks the adapter for the first totals. Each row's
 * delete, minus and plus buttons change the adapter's list or an item's quantity, then call
 * updateMyCartTotal and totalQty, which rewrite the activity's totalAmt and totalQty views. On
 * checkout, the signed-in user's customer row is read from the local database and passed as extras
 * to ShipmentDetailsDb.
 */
package com.wellevo.rensadexWrightTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.database.DbHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.scaling.Base64Coder;
import com.wellevo.rensadexWrightTool.sharedper.SessionManager;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;
import com.rensadex.amanaDs.ShipmentDetailsDb;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class Cart extends Activity   {

	ListView listView;

	TextView totalAmt, totalQty;

	Button checkout;

	private DbHelper mHelper;
	boolean check;

	private SQLiteDatabase dataBase;
	/**
	 * Delivery fields filled from the Customer table during checkout; pri and pri1 are written by
	 * the adapter with the price text and row-total text of the last row it bound.
	 */
	String daddr1, daddr2, dcity, fid, dname, dstate, dphone, dzip, dprovider, pri, pri1, qt,

	des;




	SessionManager session;
	private List<CartItem> mCartList;
	List<CartItem> mList;
	private CartAdapter adapter;


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartactivity);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#cd020b"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setIcon(R.drawable.carticon
				);	
		session = new SessionManager(this);



		
		 session = new SessionManager(this);
	
		// Network state is read once here, so the checkout handler uses the value from when the
		// activity was created, not the current one.
		check = ConnectionCheck.isNetworkAvail(this);


		
		
		
		mHelper = new DbHelper(this);

		listView = (ListView) findViewById(R.id.cartlistView);

		totalQty = (TextView) findViewById(R.id.totalQty);
		totalAmt = (TextView) findViewById(R.id.totaltxt);
		checkout = (Button) findViewById(R.id.checkoutbtn);
		checkout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order of checks: an empty cart shows an error dialog, no network shows a toast,
				// a user who is not signed in is sent to Sing, and only otherwise does checkout go
				// ahead.
				if (!adapter.isEmpty()){
					if(check){
						if(session.isLoggedIn()){
							// get user data from session
							HashMap<String, String> user = session.getUserDetails();
							
							// email
							 String mail = user.get("email");
							
							// password
							 String pas = user.get("pwd");
							
						  
					 		  dataBase=mHelper.getWritableDatabase();
									
									// The session's email and password are matched against the
									// Customer table; if several rows match, the loop leaves the
									// values of the last one, and if none match, the delivery
									// fields keep their earlier values, which are null on first
									// use.
									Cursor mCursor=dataBase.rawQuery("SELECT * FROM Customer where cemail=? and cpassword=?",
											new String[] { String.valueOf(mail), String.valueOf(pas) });
									if (mCursor.moveToFirst()) {
										do {
											dname=mCursor.getString(mCursor.getColumnIndex("cname"));
											daddr1=mCursor.getString(mCursor.getColumnIndex("caddr1"));
											daddr2=mCursor.getString(mCursor.getColumnIndex("caddr2"));
											dcity=mCursor.getString(mCursor.getColumnIndex("city"));
											dstate=mCursor.getString(mCursor.getColumnIndex("cstate"));
											dphone=mCursor.getString(mCursor.getColumnIndex("cellphone"));
											dzip=mCursor.getString(mCursor.getColumnIndex("czip"));
											dprovider=mCursor.getString(mCursor.getColumnIndex("cellprovider"));
											
										
									} while (mCursor.moveToNext()); 
									}
	
							// Extras keys read by ShipmentDetailsDb; mail and pas come straight
							// from the session map.
							Bundle args = new Bundle();
							
							args.putString("itemsname", dname);
							args.putString("itemsaddr1", daddr1);
							args.putString("itemsaddr2", daddr2);
							args.putString("itemscity", dcity);
							args.putString("itemsstate", dstate);
							args.putString("itemszip", dzip);
							args.putString("itemsphone", dphone);
							args.putString("itemsprovider", dprovider);
							args.putString("itemsemail", mail);
							args.putString("itemspass", pas);
							Log.e("susde1", "--->" + dname);
							Log.e("susidpric1", "--->" + daddr1);

							Log.e("susidtpr1", "--->" +daddr2);
							Log.e("susidqt1", "--->" + dcity);
							Log.e("semail1","-->"+dstate);
							Log.e("spwd1", "--->" + dphone);
						
							Intent shipmentIntent = new Intent(getApplicationContext(), ShipmentDetailsDb.class);
							shipmentIntent.putExtras(args);
							
							// Custom enter and exit animations need the form of startActivity that
							// takes an options bundle.
							Bundle animationOptions =
									ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,R.anim.animation2).toBundle();
									startActivity(shipmentIntent, animationOptions);
							mCursor.close();
					       }else{

						    Intent inte=new Intent(Cart.this,Sing.class);
						   
						    startActivity(inte);

						   }
						}else{
						Toast.makeText(getApplication(),   "check internet connection" , Toast.LENGTH_SHORT).show();
					}

				} else {
					new SweetAlertDialog(Cart.this, SweetAlertDialog.ERROR_TYPE)
							.setTitleText("Oops...")
							.setContentText("Cart is Empty")
							.show();


				}
			}
		});
		
	

					
		
			// Totals are computed right after the adapter is attached, so the footer texts are
			// correct before any button is pressed.
			mList = ShoppingCartHelper.getCart();
		   Log.e("list", "---->"+mList.size());	
			adapter = new CartAdapter(this, mList);
			listView.setAdapter(adapter);
			adapter.updateMyCartTotal();
			adapter.totalQty();

	}
	/**
	 * Adapter over the cart list; it is an inner class so it can write the activity's totalAmt and
	 * totalQty views and its pri fields.
	 */
	public class CartAdapter extends BaseAdapter {
	Context context;
	List<CartItem> mProductList;
	int size=18;
	double grandTotal;
	public CartAdapter(Context context, List<CartItem> mProductList) {
		this.context=context;
		this.mProductList=mProductList;
		}

	@Override
	public int getCount() {
	return mProductList.size();
	}

	@Override
	public Object getItem(int position) {
	return mProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
	// Returns the index of the first element equal to the item at position, which is position
	// itself unless an equal item appears earlier.
	return mProductList.indexOf(getItem(position));
	}
	/**
	 * Decode state kept on the adapter between getView calls; width and height keep the size
	 * chosen for the last row that had an icon, and are 0 until such a row is bound.
	 */
	String imgbase64;
	byte[] encodeByte;
	Bitmap mBitmap = null;
	 int width;
	 int height;
	WeakReference<Bitmap> mBitmapReference = null;
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
	ViewHolder holder;

	// Row views are recycled: a new row is inflated and its child views are cached in a ViewHolder
	// tag, while a reused row only retrieves the holder, so every field below must be set again on
	// each bind.
	if (convertView == null) {
	convertView = inflater.inflate(R.layout.cart2,parent, false);
	
	holder = new ViewHolder();
	holder.pid=(TextView) convertView.findViewById(R.id.pid);
	holder.manufact_no=(TextView) convertView.findViewById(R.id.manufact);
	holder.imageview=(ImageView) convertView.findViewById(R.id.cartImage);
	holder.price = (TextView) convertView.findViewById(R.id.pricev);
	holder.descp = (TextView) convertView.findViewById(R.id.descv);
	holder.stockp = (TextView) convertView.findViewById(R.id.stockv);
	holder.deletebtn = (ImageButton) convertView.findViewById(R.id.deletebtn);
	holder.minusbtn= (ImageButton) convertView.findViewById(R.id.minusbtn);
	holder.plusbtn= (ImageButton) convertView.findViewById(R.id.plusbtn);
	holder.productQty = (TextView) convertView.findViewById(R.id.qty);
	holder.total1= (TextView) convertView.findViewById(R.id.itotal);
	convertView.setTag(holder);

	} else {
	holder = (ViewHolder) convertView.getTag();
	}

	final CartItem cartitems = mProductList.get(position);

	

	// Rows with a Base64 icon are decoded and scaled; rows without one show the noicon drawable.
	if(cartitems.getIcon() != null && !cartitems.getIcon().isEmpty()){

		
	mBitmapReference = new WeakReference<Bitmap>(mBitmap);

	encodeByte = Base64Coder.decode(cartitems.getIcon());
	
	
	BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;

    // This first pass reads only the image bounds into o.outWidth and o.outHeight, without
    // allocating pixels.
    BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,o);
    //The new size we want to scale to
    final int REQUIRED_SIZE=110;

    //Find the correct scale value. It should be the power of 2.
    int width_tmp = o.outWidth, height_tmp = o.outHeight;
    int scale = 1;
    // Halves both sides while both halves stay at least 110, doubling scale each time; for a
    // 500x400 image, 250x200 passes, then 125x100 stops because 100 < 110, so scale is 2 and the
    // bitmap decodes at about 250x200.
    while(true){
        if(width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE){
            break;
        }
        width_tmp /= 2;
        height_tmp /= 2;
        scale *= 2;
    }
    
    BitmapFactory.Options op = new BitmapFactory.Options();
    op.inSampleSize = scale;
    
	mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,op);
	DisplayMetrics metrics = new DisplayMetrics();
	  final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	  wm.getDefaultDisplay().getMetrics(metrics);
	  
	  int widthmetrix=metrics.widthPixels;
	  
	  // Icon box size by screen width in pixels: below 320 it is 20x20, up to 480 it is 25x25, and
	  // above that it is 150x150; size changes only between these tiers.
	  if(widthmetrix<240){
		 
		  size=16;
		  width=20;
		  height=20;
		  
	  }else if(widthmetrix<320)
	  {
		  size=16;
		  width=20;
		  height=20;
	  }else if(widthmetrix<=480){
		  size=18;
		  width=25;
		  height=25;
	  }else if(widthmetrix<=800){
		  size=22;
		  width=150;
		  height=150;
	  }else{
		  size=20;
		  width=150;
		  height=150;
	  }
	  
	  

	    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
	    holder.imageview.setLayoutParams(parms);
	    holder.imageview.setImageBitmap(mBitmap);
	    // In rows with an icon, a zero price is shown as a quote prompt instead of an amount; rows
	    // without an icon always print the dollar amount.
	    if (cartitems.getPrice() == 0) {
	    
	    	holder.price.setText("<Add for Quote>");
	    }
	    else
	    {
	    holder.price.setText("$"+cartitems.getPrice());
	    pri = (String) holder.price.getText();
	    }
	    holder.price.setTextColor(Color.BLACK);
	    holder.descp.setText("InStock");
    	holder.descp.setTextColor(Color.BLUE);
	}
	
	else
	{

	    // Reuses width and height from the last icon row, and only this branch fills in the
	    // manufacturer text.
	    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
	    holder.imageview.setLayoutParams(parms);
		holder.imageview.setImageResource(R.drawable.noicon);
		
		holder.manufact_no.setText(cartitems.getManufact());
    	
		 holder.price.setText("$"+cartitems.getPrice());
		 holder.price.setTextColor(Color.RED);
		 holder.descp.setText("InStock");
	     holder.descp.setTextColor(Color.BLACK);
	}
    	
    	holder.pid.setText(String.valueOf(cartitems.getId()));
    	

	    final int quantity=cartitems.getQty();    
	    
        // The row total is price times quantity in float, formatted to two decimals; price 2.5
        // with quantity 3 shows $7.50.
        double orgPrice=(cartitems.getPrice());
  	    float netprice=(float) orgPrice;
  	    float price = netprice * quantity;
  	    holder.total1.setText("$"+String.format("%1.2f",price));
  	    pri1 = (String) holder.total1.getText();
  	    
    	holder.productQty.setText(String.valueOf(cartitems.getQty()));
	  
	    
	    // Final copy of the holder so the click listeners can update this row's total and quantity
	    // views.
	    final ViewHolder holder1 = holder;
	    holder.deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Are you sure?")
				.setCancelText("No")
				.setConfirmText("Yes,delete it")
				.showCancelButton(true)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						
						
						// Removes by the position captured at bind time; notifyDataSetChanged then
						// rebinds all rows so their listeners take the new positions, and the
						// totals are recomputed from the shortened list.
						mProductList.remove(position);
						notifyDataSetChanged();
						totalQty();
						updateMyCartTotal();
						sDialog.cancel();
					}
				})
				.show();

			}
		});
	    
	    
	    

	    holder.minusbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 CartItem item = mProductList.get(position);
			   // This button never takes quantity below 1; at 1 the click does nothing.
			   if ( item.getQty() > 1) {
		        int quantity = item.getQty()-1;
		        item.setQty(quantity);

		        double orgPrice=(item.getPrice());

		  	    float netprice=(float) orgPrice;
		  	    float price = netprice * quantity;
		  	    holder1.total1.setText("$"+String.format("%1.2f",price));
		  	    
		  	    
		        
		        holder1.productQty.setText(String.valueOf(quantity));
		        updateMyCartTotal();
				totalQty();	 
			
		 			
			}
		 }
		});


		holder.plusbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 CartItem item = mProductList.get(position);
			   // Plus has no upper bound; it changes the item in place and updates only this row's
			   // texts before the totals.
			   int quantity=item.getQty() + 1;
			   item.setQty(quantity);
		        
		        double orgPrice=(item.getPrice());
  	            float netprice=(float) orgPrice;
  	            float price = netprice * quantity;
  	           holder1.total1.setText("$"+String.format("%1.2f",price));
		      
		  	
		        holder1.productQty.setText(String.valueOf(quantity));
		        updateMyCartTotal();
				totalQty();	 
				  
			 
			}
		 });

	    return convertView;
	}



	private class ViewHolder {
		TextView pid;
		TextView manufact_no;
		TextView descp;
		ImageView imageview;
		TextView  stockp;
		TextView  price;
		TextView total1;
		TextView productQty;
		ImageButton deletebtn;
		ImageButton minusbtn;
		ImageButton plusbtn;		  
		}
	    /**
	     * Sums price times quantity over every item in double precision: items 2.5x3 and 1.25x2
	     * give 10.00, shown as "Total Amt=$10.00". An exception while summing is logged, and the
	     * sum reached so far is returned without updating the text.
	     */
	    public double updateMyCartTotal() {
	    double subTotalPrice = 0;
	    try
	    {
	    for (int i = 0; i < mProductList.size(); i++) {
	    	
	    	double orgPrice=(mProductList.get(i).getPrice());
	    	double productPrice = orgPrice * mProductList.get(i).getQty();
	    
		    subTotalPrice += productPrice;

	    }
	   
	    Log.e("Update Cart",String.valueOf(subTotalPrice));

	    grandTotal = subTotalPrice;
	totalAmt.setText("Total Amt="+"$"+String.format("%1.2f",(grandTotal)));
	    totalAmt.setTextColor(Color.BLACK);
	    totalAmt.setTypeface(null, Typeface.BOLD);
	    Log.d("total", ""+ totalAmt);
		}
	    catch (Exception e) {
		 Log.d("total error", "");
		}
	    return subTotalPrice;
	    }	    

		/**
		 * Sums the quantities of every item into the "Total Qty =" text; an empty list gives 0,
		 * and any exception is swallowed, returning the partial sum.
		 */
		public int  totalQty() {
			int subTotalQty = 0;

			try
			{
			    for (int i = 0; i < mProductList.size(); i++) {
			    	int itemQty = mProductList.get(i).getQty() ;
			    	subTotalQty += (itemQty);
			    }
	
			     totalQty.setText("Total Qty ="+subTotalQty);
			}catch(Exception e)
			{
				
			}
			return subTotalQty;
		  }
		}

	}
