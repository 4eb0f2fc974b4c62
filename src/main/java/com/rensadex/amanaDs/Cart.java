/*
 * Shows the shared cart list, lets the user change item quantities or delete rows, and keeps the
 * total quantity and total amount on screen. onCreate binds the views, builds a CartAdapter over
 * the list returned by ShoppingCartHelper.getCart(), and fills both totals once. Each row's plus,
 * minus and delete handlers change the adapter's list and then recompute both totals. Checkout
 * needs a non-empty cart, a network result taken in onCreate, and a logged-in session. It then
 * reads the customer's saved shipping fields from the local Customer table and passes them, with
 * email and password, to ShipmentDetailsDb; without a session it opens Sing.
 */
package com.rensadex.amanaDs;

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
import com.rensadex.amanaDs.sharedper.SessionManager;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class Cart extends Activity {

	ListView listView;
	List<CartItem> mList;
	private List<CartItem> mCartList;
	TextView totalQty;
	TextView totalAmt;
	Button checkout;
	/**
	 * Shipping fields filled from the matching Customer row at checkout; pri1 holds the total text
	 * of the row bound most recently.
	 */
	String pri1, dprovider, dname, daddr1, daddr2, dcity, dstate, dzip, dphone;
	String qt,pri,des,fid;
	 private DbHelper mHelper;
	    private SQLiteDatabase dataBase;
	SessionManager session;
	/**
	 * Network availability is read once in onCreate and not refreshed, so checkout acts on the
	 * state at creation time.
	 */
	boolean check;

	private CartAdapter adapter;
	@Override
	@SuppressLint("NewApi")
	
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartactivity);
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor("#cd020b"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setIcon(R.drawable.carticon);
		session = new SessionManager(this);
		
		session = new SessionManager(this);
		check=ConnectionCheck.isNetworkAvail(this);
		mHelper = new DbHelper(this);
		listView = (ListView) findViewById(R.id.cartlistView);
		totalQty = (TextView) findViewById(R.id.totalQty);
		totalAmt = (TextView) findViewById(R.id.totaltxt);
		checkout = (Button) findViewById(R.id.checkoutbtn);
		checkout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: an empty cart shows an error dialog, then no
				// network shows a toast, then no session opens the sign-in screen.
				if (!adapter.isEmpty()) {
				if(check){
				if (session.isLoggedIn()) {
				
					 // The session stores the login under the keys "email" and "pwd", which are
					 // also the query arguments below.
					 HashMap<String, String> user = session.getUserDetails();  
					 
					        String mail = user.get("email"); 
						     String   pas = user.get("pwd"); 
						     
					dataBase = mHelper.getWritableDatabase();
         			// If several rows match, the loop keeps the last one's values. If none match,
         			// the d* fields keep their earlier values, which are null on the first click.
         			Cursor mCursor = dataBase.rawQuery("SELECT * FROM Customer where cemail=? and cpassword=?",
         					new String[] { String.valueOf(mail), String.valueOf(pas) });
         	
         			if (mCursor.moveToFirst()) {
         				do {
         					
         				     dname=mCursor.getString(mCursor.getColumnIndex("cname"));
         	        		 daddr1 = mCursor.getString(mCursor.getColumnIndex("caddr1"));
         					 daddr2 = mCursor.getString(mCursor.getColumnIndex("caddr2"));
         					 dcity = mCursor.getString(mCursor.getColumnIndex("city"));
         					 dstate = mCursor.getString(mCursor.getColumnIndex("cstate"));
         					 dphone = mCursor.getString(mCursor.getColumnIndex("cellphone"));
         					 dzip = mCursor.getString(mCursor.getColumnIndex("czip"));
         					 dprovider = mCursor.getString(mCursor.getColumnIndex("cellprovider"));
         	        					
         				} while (mCursor.moveToNext());
         				
         			}
         			
         			// The "items*" keys are the extras ShipmentDetailsDb receives; email and
         			// password are passed along with the address.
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
         			
         			Log.e("susde1","--->"+dname);
         		
         			Log.e("susidpric1","--->"+daddr1);
         			Log.e("susidtpr1",""+"--->"+daddr2);
         		    Log.e("susidqt1",""+"--->"+dcity);
         			Log.e("semail1","-->"+dstate);
         			Log.e("spwd1","--->"+dphone);
         			
         			 Intent shipmentIntent = new Intent(getApplicationContext(),ShipmentDetailsDb.class);
         			shipmentIntent.putExtras(args);
         			// Custom enter and exit animations are packed into the options bundle for this
         			// transition.
         			Bundle animationOptions = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
         			startActivity(shipmentIntent, animationOptions);
         			
         			// The cursor is closed only after the next activity has been started; the
         			// query values were already copied into fields.
         			mCursor.close();

	      
				}
			
				
				else {
					Intent signInIntent= new Intent(Cart.this, Sing.class);
		            startActivity(signInIntent);
				}
				}
				else{
					Toast.makeText(getApplication(),
				            "check internet connection", Toast.LENGTH_SHORT).show();
				}
				} else {
					new SweetAlertDialog(Cart.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops..." ).
					setContentText("Cart is Empty").show();
				}
			}
		});

		// The adapter keeps this list reference, so row edits change the list it holds, and the
		// totals are computed right away so the header matches the initial cart.
		mList = ShoppingCartHelper.getCart();
		Log.e("list", "---->" + mList.size());
		adapter = new CartAdapter(this, mList);
		listView.setAdapter(adapter);

		adapter.updateMyCartTotal();
		adapter.totalQty();
	}

	/**
	 * Binds one row per cart item and owns the total calculations, which write straight into the
	 * activity's totalQty and totalAmt views.
	 */
	public class CartAdapter extends BaseAdapter {

		List<CartItem> mProductList;

		String imgbase64;

		/**
		 * Image size for the row, set only when an item has an icon; rows without one use the last
		 * values set, or 0x0 before any icon row is bound.
		 */
		int width, height;
		/**
		 * Text size picked by screen-width bucket in getView.
		 */
		int size = 18;

		byte[] encodeByte;
		Bitmap mBitmap = null;
		WeakReference<Bitmap> mBitmapReference = null;
		/**
		 * Last value computed by updateMyCartTotal.
		 */
		double grandTotal = 0.0f;

		Context context;

		public CartAdapter(Context context, List<CartItem> mProductLists) {
			this.context = context;
			mProductList = mProductLists;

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
			// Returns the first index of an element equal to the one at position, so an earlier
			// equal item makes the id smaller than position.
			return mProductList.indexOf(getItem(position));

		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Position captured for the row's button listeners, which run later against the list
			// at this index.
			final int positionForListener = position;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// New rows inflate the layout and cache their child views in a ViewHolder tag;
			// recycled rows reuse that tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cart2, parent, false);
				holder = new ViewHolder();
				holder.pid = (TextView) convertView.findViewById(R.id.pid);
				holder.manufact_no = (TextView) convertView
						.findViewById(R.id.manufact);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.cartImage);
				holder.price = (TextView) convertView.findViewById(R.id.pricev);
				holder.descp = (TextView) convertView.findViewById(R.id.descv);
				holder.stockp = (TextView) convertView
						.findViewById(R.id.stockv);

				holder.deletebtn = (ImageButton) convertView
						.findViewById(R.id.deletebtn);
				holder.minusbtn = (ImageButton) convertView
						.findViewById(R.id.minusbtn);
				holder.plusbtn = (ImageButton) convertView
						.findViewById(R.id.plusbtn);
				holder.productQty = (TextView) convertView.findViewById(R.id.qty);
				holder.total1 = (TextView) convertView.findViewById(R.id.itotal);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CartItem cartitems = mProductList.get(position);
			// The icon is a Base64 string; a null or empty value takes the placeholder branch
			// below.
			if(cartitems.getIcon()!=null && !cartitems.getIcon().isEmpty()) {
				mBitmapReference = new WeakReference<Bitmap>(mBitmap);
			    encodeByte = Base64Coder.decode(cartitems.getIcon());
			 
			    final BitmapFactory.Options o = new BitmapFactory.Options();
			    // First pass reads only the image dimensions, without allocating pixels, to choose
			    // a sample size.
			    o.inJustDecodeBounds = true;
			    BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, o);
			 
			    int width_tmp = o.outWidth;
			    int height_tmp = o.outHeight;
			    // Example: a 500x400 image halves once to 250x200 with scale 2. The next halving
			    // would give 125x100, and 100 is below 110, so the loop stops and scale stays 2.
			    int scale = 1;
			 
			    // Double the sample size while both halved dimensions stay at least 110px
			    while (true)
			    {
			        if ((width_tmp / 2 < 110) || (height_tmp / 2 < 110))
			        {
			            break;
			        }
			        width_tmp /= 2;
			        height_tmp /= 2;
			        scale *= 2;
			    }
			 
			    final BitmapFactory.Options op = new BitmapFactory.Options();
			    // A sample size of 2 makes the decoder keep about every second pixel in each
			    // dimension, so the 500x400 example decodes near 250x200.
			    op.inSampleSize = scale;
			    mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, op);
			    
			    DisplayMetrics metrics = new DisplayMetrics();
			       WindowManager wm = (WindowManager) context
			            .getSystemService(Context.WINDOW_SERVICE);
			       wm.getDefaultDisplay().getMetrics(metrics);
			    
			    // Example: a screen 720 pixels wide falls in the "<= 800" bucket, giving text size
			    // 22 and a 150x150 image.
			    int widthmetrix = metrics.widthPixels;
			  		        if (widthmetrix < 240) {
			  		            size = 16;
			  		            width = 20;
			  		            height = 20;
			  		        } else if (widthmetrix < 320) {
			  		            size = 16;
			  		            width = 20;
			  		            height = 20;
			  		        } else if (widthmetrix <= 480) {
			  		            size = 18;
			  		            width = 25;
			  		            height = 25;
			  		        } else if (widthmetrix <= 800) {
			  		            size = 22;
			  		            width = 150;
			  		            height = 150;
			  		        } else {
			  		            size = 20;
			  		            width = 150;
			  		            height = 150;
			  		        } 
			  		        
			 			 
			 		      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height); 
			 		         
			 		      holder.imageview.setLayoutParams(parms);
			 		      
			    
			    holder.imageview.setImageBitmap(mBitmap);  
			    
			   
			    // A zero price shows a quote prompt instead of a dollar amount.
			    if (cartitems.getPrice() == 0.0f) {
					holder.price.setText("<Add for Quote>");
				}
				 
				else {
					holder.price.setText("$"+cartitems.getPrice());
					// pri keeps the formatted price text of the last row bound with an icon.
					pri=(String)holder.price.getText();
				
				}
				holder.price.setTextColor(Color.BLACK);
				 
				 holder.descp.setText("InStock");
				 holder.descp.setTextColor(0xFF0000FF);
			 
			   
			}
			else {
				
			 		      // Rows without an icon show the placeholder image and the manufacturer
			 		      // text, with the price in red.
			 		      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height); 
			 		         
			 		      holder.imageview.setLayoutParams(parms);
				holder.imageview.setImageResource(R.drawable.noicon);   
				 
				holder.manufact_no.setText(cartitems.getManufact());
				
					 holder.price.setText("$"+cartitems.getPrice()); 
				 holder.price.setTextColor(0xFFFF0000);
				 holder.descp.setText("InStock");
				 holder.descp.setTextColor(Color.BLACK);
			}
		    holder.pid.setText(String.valueOf(cartitems.getId()));

		     
				
				  // Row total is quantity times price in float, printed with two decimals; for
				  // example 3 × 4.5 shows "$13.50".
				  int quantity = cartitems.getQty();
					double orgPrice = cartitems.getPrice();
				    float netprice = (float) orgPrice;
				      float price =  (quantity * netprice) ;
					holder.total1.setText( "$" + String.format("%1.2f", price));
					pri1=(String)holder.total1.getText();
					
					holder.productQty.setText(String.valueOf(cartitems
						.getQty()));
				
						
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
		                    
		                    	// Removes the index captured at bind time. notifyDataSetChanged
		                    	// then rebinds the rows so every listener gets its current
		                    	// position before the totals are recomputed.
		                    	mProductList.remove(positionForListener);
		                    	 notifyDataSetChanged();
		                    	 totalQty();
		                    	 updateMyCartTotal();
		                    	 sDialog.cancel();
		                            }
		                        }).show();
			      
			    
		            }
		        });
		        holder.minusbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final CartItem item = mProductList.get(positionForListener);
						// Quantity does not go below 1 here; removing an item is left to the
						// delete button.
						if (item.getQty() > 1)
						{
							final int quantity = item.getQty() - 1;
							item.setQty(quantity);
							double orgPrice = item.getPrice();
						    float netprice = (float) orgPrice;
						      float price =  (quantity * netprice) ;
						    // Only this row's views are updated in place, then both totals are
						    // recomputed from the whole list.
						    holder.total1.setText("$" + String.format("%1.2f", price));
						    holder.productQty.setText(String.valueOf(quantity));
						    updateMyCartTotal();	
						    totalQty();	
						}
						
					
					}
				});
		        holder.plusbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					 final CartItem item = mProductList.get(positionForListener);
						
						// Plus has no upper limit and repeats the minus button's row and total
						// update.
						final int quantity = item.getQty() + 1;
						item.setQty(quantity);
						double orgPrice = item.getPrice();
					    float netprice = (float) orgPrice;
					      float price =  (quantity * netprice) ;
					
						holder.total1.setText("$" + String.format("%1.2f", price));
						holder.productQty.setText(String.valueOf(quantity));
						updateMyCartTotal();
						totalQty();	
					}
				});
			return convertView;

		}

		/**
		 * Caches a row's child views so recycled rows skip the view lookups.
		 */
		private class ViewHolder {

			ImageView imageview;
			TextView stockp;
			TextView manufact_no;
			TextView total1;
			TextView descp;
			TextView price;
			ImageButton deletebtn;
			ImageButton minusbtn;
			ImageButton plusbtn;
			TextView productQty;
			TextView pid;

		}

		/**
		 * Sums price × quantity over all items in double. For example, 2 × 3.00 plus 1 × 4.50
		 * gives "Total Amt=$10.50". An exception is logged, and the sum reached so far is returned
		 * without updating the label.
		 */
		public double updateMyCartTotal() {
			double subTotalPrice = 0.0f;
			try {
				for (int i = 0; i < mProductList.size(); i++) {
					 double orgPrice = mProductList.get(i).getPrice();
					 double netprice = orgPrice;
					double productPrice =  netprice * mProductList.get(i).getQty();
					subTotalPrice += productPrice;

				}
				Log.e("Update Cart", String.valueOf(subTotalPrice));

				new CartItem();
				// Kept on the adapter in addition to being returned.
				grandTotal = subTotalPrice;
				totalAmt.setText("Total Amt=$" + String.format("%1.2f", subTotalPrice));
				totalAmt.setTextColor(Color.BLACK);
				totalAmt.setTypeface(null, Typeface.BOLD);
				Log.d("total", "" + totalAmt);

			} catch (Exception e) {
				Log.d("total error", "");
			}
			return subTotalPrice;
		}

		/**
		 * Adds up all item quantities and writes them to the header. For example, quantities 2 and
		 * 1 show "Total Qty =3". An exception is swallowed and the partial count is returned.
		 */
		public int totalQty() {

			int subTotalQty = 0;

			try {
				for (int i = 0; i < mProductList.size(); i++) {
					int itemQty = mProductList.get(i).getQty();
					subTotalQty += itemQty;

				}
				totalQty.setText("Total Qty =" + subTotalQty);

			} catch (Exception e) {

			}
			return subTotalQty;
		}

	}

	

}
