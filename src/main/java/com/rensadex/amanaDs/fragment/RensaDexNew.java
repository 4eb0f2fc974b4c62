/*
 * Shows up to 100 catalog items from a remote SQL-over-HTTP service in a grid and opens a detail
 * screen when one is tapped. onCreateView reads the arguments, sizes the grid by screen width,
 * builds and URL-encodes a query into the request URL and starts NewTask, or shows an alert when
 * there is no network. NewTask downloads the reply on a background thread, turns each entry of its
 * "Result" array into a GridItem appended to newList, and then binds newList to the grid on the
 * main thread. onItemClick hands the tapped item's fields and the whole newList to ProductDetail.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.util.List;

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
public class RensaDexNew extends Fragment implements AdapterView.OnItemClickListener {
	GridView hotView;
	String Sqlstr;
	/**
	 * Filled by NewTask.dataitem on the background thread and bound to the grid in onPostExecute;
	 * each task run appends without clearing, so a second run on the same fragment instance adds
	 * the rows again.
	 */
	List<GridItem> newList = new ArrayList<GridItem>();
	@SuppressWarnings("unused")
	SweetAlertDialog pDialog;
	ProgressDialog progressdialog;
	AnimationDrawable frameAnimation;
	GridBaseAdapter adapter;
	/**
	 * Reused by the reader loop in doInBackground; res_result stays null when no line was read,
	 * which is checked before parsing.
	 */
	String line = null;
	String res_result = null;
	InputStream is;
	ImageView progressimage;
	boolean isRefresh;
	String latitute;
	String longitute;
	String instal_id;
	String uid;
	boolean check ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location is read once at creation; the coordinates are kept as text and logged.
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
		//Network connection 

		 check = ConnectionCheck.isNetworkAvail(getActivity());
		
		//Actionbar title
		getActivity().getActionBar().setTitle("New");
		
		//getbundle value 
		Bundle getarg=this.getArguments();
		// Arguments are optional; without them instal_id and uid stay null and are passed on as
		// null to the detail screen.
		if(getarg!=null){
			instal_id=getarg.getString("intalid");
			uid=getarg.getString("uuid");
		}
//inflate the layout
		View rootview = inflater.inflate(R.layout.leestooldnew, container,
				false);
		hotView = (GridView) rootview.findViewById(R.id.hotView);
		//method to call initcomponent
		initComponents();
		//method to call reading Url and Applcation code
		final String appcode=getResources().getString(R.string.App_code);
		final String Url=getResources().getString(R.string.Url);
		//Network connection available
		if(check){
	
	
	
        //Passing query to server 
			try {
				// The App_code resource is appended to the view name, so the source table depends
				// on that resource; "top 100" caps the grid at 100 rows.
				Sqlstr="select top 100 view_list.id,view_list.descript AS long_descript,view_list.manufact_partno,view_list.code,cast(priceb as char(10)) as price, long_desc,ivtf_image.icon1,rating,grp.descript from vCA_view_list"
						+ appcode
						+ " as view_list,grp,ivtf_image where view_list.code=ivtf_image.style AND view_list.body='BROWSE' and grp.code=view_list.grp";
				
				// Encoding as UTF-8 turns spaces, quotes and commas into percent escapes so the
				// whole statement travels as the single sql parameter.
				String	checkSqlstr = java.net.URLEncoder.encode(Sqlstr,"UTF-8");
				// Parameters are appended directly after the Url resource, so that resource must
				// already end with "?" or "&".
				String urlstr =Url
					+ "uname=USERNAME&pwd=PASSWORD&sql="
								+ checkSqlstr;
				// Any exception while building the URL is swallowed, leaving the grid empty and no
				// progress dialog shown.
				new NewTask().execute(urlstr);

			} catch (Exception e) {
			}
		}else{
			// Without network no request is made; the alert cannot be dismissed with Back and its
			// Ok button only closes it.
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
	 * Sets the number of grid columns according to the screen width.
	 */
	private void initComponents() {

		// Picks the column count from the pixel width: one below 240, two up to 800, three up to
		// 1080, four above; e.g. 720 px gives 2, 1080 gives 3, 1440 gives 4. Needs hotView to be
		// found first.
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
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		GridItem items = (GridItem) parent.getItemAtPosition(position);
		Fragment fragm = new ProductDetail();
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		// The detail screen receives the whole list, not just the tapped item.
		parcel.setStylebase(newList);
		Bundle bundl = new Bundle();
		bundl.putString("itemsid", items.getId());
		bundl.putString("manufact_part", items.getManufactpartno());
		bundl.putString("itemscode", items.getCode());
		bundl.putString("icon", items.getIcon1());
		bundl.putString("instal_id", instal_id);
		bundl.putString("uuid", uid);
		bundl.putParcelable("Array", parcel);
		bundl.putDouble("pprice", items.getPrice()); 

		fragm.setArguments(bundl);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Pops the current top back-stack entry before adding, so tapping again from a detail flow
		// replaces the last detail screen instead of stacking them.
		fragmentManager.popBackStack();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.animation1, R.anim.animation2, R.anim.back_animation1, R.anim.back_animation2); // Animation
		// Added rather than replaced, so the grid stays underneath and Back returns to it.
		fragmentTransaction.add(R.id.frame_container, fragm).addToBackStack(null).commit();

	}
//fetch and parse the json data using ASync Task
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
				// holds what was read so far if reading fails midway.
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
			// The reply must be an object with a "Result" array; a missing key or entry throws
			// JSONException, which ends the loop while items added before it stay in newList.
			JSONArray jsonarr=jsonobj1.getJSONArray("Result");
			for (int i = 0; i <= jsonarr.length(); i++) {
				JSONObject jsonobj2=jsonarr.getJSONObject(i);
				String idall=jsonobj2.getString("id");
				String desall=jsonobj2.getString("descript");
				String iconall=jsonobj2.getString("icon1");
				String longall=jsonobj2.getString("long_descript");
				String manufall=jsonobj2.getString("manufact_partno");
				String codeall=jsonobj2.getString("code");
				// getDouble also accepts numeric text such as the char(10) price cast by the
				// query; non-numeric text throws and stops parsing.
				double priceall=jsonobj2.getDouble("price");				
				dataitem(idall,iconall,manufall,codeall,desall,longall,priceall);		   
				}
		} catch (JSONException e) {
		}
		  // Returns null on every path; onPostExecute does not read the result.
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
			// Posting defers start until the view's message queue runs, after the dialog layout is
			// shown, since an AnimationDrawable started too early may not animate.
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
			// Runs on the main thread after doInBackground has finished appending, so newList is
			// complete here.
			hotView.setAdapter(new GridBaseAdapter(getActivity(), newList));
			frameAnimation.stop();
			progressdialog.dismiss();
		}
		/**
		 * Copies one parsed row into a new GridItem and appends it to newList; runs on the
		 * background thread.
		 */
		private void dataitem(String id, String icon, String manufact, String itemcode,
				String descript, String descript2, 		double price) {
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
