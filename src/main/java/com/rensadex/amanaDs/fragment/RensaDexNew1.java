/*
 * Shows up to 100 catalog items from a remote SQL-over-HTTP service in a grid, lets the user
 * narrow it by typing an exact id, description, part number or code, and opens a detail screen on
 * tap. onCreateView reads arguments and resources, installs the filter watcher, sizes the grid and
 * starts NewTask, or shows an alert without network. NewTask downloads the reply off the main
 * thread, parses each "Result" entry into a GridItem appended to newList, and binds newList to the
 * grid. The filter reads newList and writes matching copies into text_sort, which replaces the
 * grid's adapter; onItemClick passes the tapped item plus the full newList to ProductDetail.
 */
package com.rensadex.amanaDs.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.location.GPSTracker;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fragment to display  RensaDexNew itmes. */
@SuppressLint("NewApi")
public class RensaDexNew1 extends Fragment implements AdapterView.OnItemClickListener {

	GridView hotView;
	EditText myFilter;
	String Sqlstr;
	/**
	 * Master list filled by NewTask.dataitem; each task run appends without clearing, and the
	 * filter only reads it.
	 */
	ArrayList<GridItem> newList= new ArrayList<GridItem>();
	
	/**
	 * Holds copies of the items matching the filter text; rebuilt on every text change.
	 */
	ArrayList<GridItem> text_sort= new ArrayList<GridItem>();
	SweetAlertDialog pDialog;
	ProgressDialog progressdialog;
	AnimationDrawable frameAnimation;
	String line = null;
	String res_result = null;
	InputStream is;
	ImageView progressimage;
	boolean isRefresh;
	String latitute;
	String longitute;
	String instal_id;
	boolean check;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// read the current location
		GPSTracker gps = new GPSTracker(getActivity());
		gps.canGetLocation();
		latitute = String.valueOf(gps.getLatitude());
		longitute = String.valueOf(gps.getLongitude());
		Log.e("lattitu", latitute);
		Log.e("longitude", longitute);

	}

	@SuppressLint("NewApi")
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Check net connection
		 check = ConnectionCheck.isNetworkAvail(getActivity());
		
		// set Title
		getActivity().getActionBar().setTitle("New");
		
		// get the fragment arguments
		Bundle getarg=this.getArguments();
		// Without arguments instal_id and uid stay null and are passed on as null to the detail
		// screen.
		if(getarg!=null){
			instal_id=getarg.getString("intalid");
			uid=getarg.getString("uuid");
		}
		// layout link
		View rootview = inflater.inflate(R.layout.leestooldnew1, container,
				false);
		// Stored in fields declared further down so the request can be built from them below.
		appcode=getResources().getString(R.string.App_code);
		Url=getResources().getString(R.string.Url);
		hotView = (GridView) rootview.findViewById(R.id.hotView);
		 myFilter = (EditText) rootview.findViewById(R.id.myFilter);
		 myFilter.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					String srs=myFilter.getText().toString();
							
					Log.e("sv", "-->"+srs);
				       // The full list is bound first, so text with no exact match shows every
				       // item.
				       hotView.setAdapter(new GridBaseAdapter(getActivity(), newList));
					if(srs!=" "){
					 text_sort.clear();
					 for(int i=0;i<newList.size();i++){
					  Log.e("list", "-->"+newList.size());
					  // Exact, case-sensitive whole-value match; e.g. with an item whose code is
					  // "A1", typing "A" still shows all items and "A1" shows only that one.
					  if(srs.equals(newList.get(i).getId())||srs.equals(newList.get(i).getDescript())||srs.equals(newList.get(i).getManufactpartno())||srs.equals(newList.get(i).getCode())) {
						  
				String idall=newList.get(i).getId();
				String iconall=newList.get(i).getIcon1();
				String manufall=newList.get(i).getManufactpartno();
				String codeall=newList.get(i).getCode();
				String desall=newList.get(i).getDescript();
				String longall=newList.get(i).getLongdescript();
				Double priceall=newList.get(i).getPrice();

		   // Matches are copied into new GridItem objects rather than reusing the listed ones.
		   GridItem item = new GridItem();
			item.setId(idall);
			item.setIcon1(iconall);
			item.setManufactpartno(manufall);
	    	item.setCode(codeall);
			item.setDescript(desall);
			item.setLongdescript(longall);
			item.setPrice(priceall);
			    
				  text_sort.add(item);
				  // The adapter is rebuilt after each match, so after the loop the grid shows all
				  // matches in list order.
				  hotView.setAdapter(new GridBaseAdapter(getActivity(), text_sort));
					  }
					 }
					}
				}
				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
			
			});
		// call initComponents
		initComponents();
		// Before the task finishes newList is empty, so typing then shows nothing new.
		if(check){		
			// query
			try {
				// The App_code resource is appended to the view name; "top 100" caps the grid at
				// 100 rows.
				Sqlstr="select top 100 view_list.id,view_list.descript AS long_descript,view_list.manufact_partno,view_list.code,cast(priceb as char(10)) as price, long_desc,ivtf_image.icon1,rating,grp.descript from vCA_view_list"
						+ appcode
						+ " as view_list,grp,ivtf_image where view_list.code=ivtf_image.style AND view_list.body='BROWSE' and grp.code=view_list.grp";
				// UTF-8 URL encoding keeps spaces, quotes and commas inside the single sql
				// parameter, appended directly after the Url resource.
				String	checkSqlstr = java.net.URLEncoder.encode(Sqlstr,"UTF-8");
				String urlstr =Url
					+ "uname=USERNAME&pwd=PASSWORD&sql="
								+ checkSqlstr;
				// Any exception while building the URL is swallowed, leaving the grid empty.
				new NewTask().execute(urlstr);
		
			} catch (Exception e) {
			}
		}else{
			
			// Without network no request is made; the alert cannot be closed with Back and Ok only
			// dismisses it.
			AlertDialog.Builder alertfornet = new AlertDialog.Builder(getActivity());
			alertfornet.setTitle("Please Check For Internet Conection");
			alertfornet.setCancelable(false);
			alertfornet.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {   	 
			 
		    	 }
		    });
			AlertDialog alertshow = alertfornet.create();
			alertshow.show();
		}
		
		hotView.setOnItemClickListener(this);
		return rootview;
	}
	/**
	 * uid comes from the arguments; appcode and Url come from string resources in onCreateView.
	 */
	String uid,appcode,Url;
	int search;
	

	
	/**
	 * Column count by pixel width: one below 240, two up to 800, three up to 1080, four above;
	 * e.g. 720 px gives 2 and 1440 gives 4.
	 */
	private void initComponents() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int widthmetrix = displayMetrics.widthPixels;
		if (widthmetrix < 240) {
			hotView.setNumColumns(1);
		} else if (widthmetrix < 320) {
			hotView.setNumColumns(2);
		} else if (widthmetrix <= 480) {
			hotView.setNumColumns(2);
		} else if (widthmetrix <= 800) {
			hotView.setNumColumns(2);
		} else if (widthmetrix <= 1080) {
			hotView.setNumColumns(3);
		} else {
			hotView.setNumColumns(4);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos,
			long arg3) {
		// In the filtered view the item comes from text_sort through the adapter.
		GridItem items = (GridItem) parent.getItemAtPosition(pos);
		Fragment fragm = new ProductDetail();
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		// The parcel always carries the full newList, even when the grid shows filtered results.
		parcel.setStylebase(newList);
		Bundle bundl = new Bundle();
		bundl.putString("itemsid", items.getId());
		Log.e("id", "-->"+items.getId());
		bundl.putString("itemsdes", items.getDescript());
		bundl.putString("manufact_part", items.getManufactpartno());
		Log.e("id", "-->"+items.getManufactpartno());
		bundl.putString("itemscode", items.getCode());
		Log.e("id", "-->"+items.getCode());
		bundl.putString("icon", items.getIcon1());
		Log.e("id", "-->"+items.getIcon1());
		bundl.putString("instal_id", instal_id);
		bundl.putString("uuid", uid);
		bundl.putParcelable("Array", parcel);
		bundl.putDouble("pprice", items.getPrice());
		Log.e("id", "-->"+items.getPrice());

		fragm.setArguments(bundl);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Pops the current top back-stack entry so a new detail screen replaces the last one
		// instead of stacking.
		fragmentManager.popBackStack();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.animation1, R.anim.animation2, R.anim.back_animation1, R.anim.back_animation2); // Animation
		// Added rather than replaced, so the grid stays underneath and Back returns to it.
		fragmentTransaction.add(R.id.frame_container, fragm).addToBackStack(null).commit();
	}

	//Async task
	class NewTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(urls[0]);

				HttpResponse response = httpclient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				Log.e("status", "" + statusCode);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
			
				// Each line gets a newline back; res_result is rebuilt after every line, so it
				// keeps what was read if reading fails midway.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();
				}

				Log.e("json", res_result);

			} catch (final Exception error) {
			}

		  // nothing was read, e.g. the request failed
		  if (res_result == null) {
		  	// With nothing read, parsing is skipped and onPostExecute binds whatever newList
		  	// already holds.
		  	return null;
		  }
		  try {
			JSONObject jsonobj1=new JSONObject(res_result);
			JSONArray jsonarr=jsonobj1.getJSONArray("Result");
			// A missing key or entry throws JSONException, which ends the loop; items added before
			// it stay in newList.
			for (int i = 0; i <= jsonarr.length(); i++) {
				JSONObject jsonobj2=jsonarr.getJSONObject(i);
				String idall=jsonobj2.getString("id");
				String desall=jsonobj2.getString("descript");
				String iconall=jsonobj2.getString("icon1");
				String longall=jsonobj2.getString("long_descript");
				String manufall=jsonobj2.getString("manufact_partno");
				String codeall=jsonobj2.getString("code");
				// Price is read as text because the query casts it to char(10).
				String priceall=jsonobj2.getString("price");
				Double price=0.0d;
				
				
				// Parsing trims surrounding spaces, so padded text such as "12.50" followed by
				// blanks gives 12.5; text that is not a number gives 0.0 and the row is still
				// added.
				try {
					 price=new Double(priceall);
				}catch (NumberFormatException   ex){
					 price=0.0;
				}
				dataitem(idall,iconall,manufall,codeall,desall,longall,price);
				
			   
			}
		} catch (JSONException e) {
		}
		 
		  // Returns null on every path; onPostExecute ignores the result.
		  return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(getActivity(),R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Start is posted to the view's queue so the frame animation begins after the dialog
			// layout is shown.
			progressimage.post(new Runnable() {

				public void run() {
					frameAnimation.start();

				}
			});
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			// Runs on the main thread after all background appends, replacing any filtered adapter
			// with the full list.
			hotView.setAdapter(new GridBaseAdapter(getActivity(), newList));		    
			frameAnimation.stop();
			progressdialog.dismiss();

		}
		/**
		 * Builds one GridItem from a parsed row and appends it to newList on the background
		 * thread.
		 */
		public void dataitem(String id, String icon, String manufact, String itemcode,
				String descript, String descript2, double price) {
			GridItem item = new GridItem();
			item.setId(id);
			item.setIcon1(icon);
			item.setManufactpartno(manufact);
	    	item.setCode(itemcode);
			item.setDescript(descript);
			item.setLongdescript(descript2);
			item.setPrice(price);
		   
			newList.add(item);
			

		}

	}
}
