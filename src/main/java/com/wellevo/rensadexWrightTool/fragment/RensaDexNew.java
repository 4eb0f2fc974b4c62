/*
 * Shows a grid of products loaded from a remote endpoint that takes an SQL query as a URL
 * parameter, and opens a detail screen for a tapped product. onCreate reads a GPS position that is
 * only logged. onCreateView inflates the layout, sets the column count from the screen width, and
 * either starts NewTask or, with no network, shows an alert. NewTask shows an animated loading
 * dialog, fills newList through dataitem on a background thread, then binds newList to the grid
 * and closes the dialog. onItemClick hands the tapped item's fields, the whole newList and the ids
 * from the arguments to ProductDetail.
 */
package com.wellevo.rensadexWrightTool.fragment;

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

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.GridBaseAdapter;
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

@SuppressLint("NewApi")
public class RensaDexNew extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Gets its adapter only in onPostExecute, so it shows nothing until the request finishes.
	 */
	GridView hotView;
	GridBaseAdapter adapter;
	/**
	 * res_result receives the full response body in doInBackground and stays null if nothing was
	 * read; instal_id and uid are copied from the arguments and only passed on to the detail
	 * screen.
	 */
	String Sqlstr, res_result = null, instal_id, uid;
	boolean check;
    ProgressDialog progressdialog;
    AnimationDrawable frameAnimation;
    ImageView progressimage;
	/**
	 * Filled on the background thread by dataitem and read on the main thread by onPostExecute and
	 * onItemClick; AsyncTask runs onPostExecute after doInBackground returns, so the list is
	 * complete when it is bound.
	 */
	List<GridItem> newList = new ArrayList<GridItem>();
	InputStream is;
	String line = null, latitute, longitute;
	boolean isRefresh;
	SweetAlertDialog pDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		GPSTracker tracker = new GPSTracker(getActivity());
		// The result of canGetLocation is not checked, so the coordinates are read and logged
		// either way.
		tracker.canGetLocation();
		latitute = String.valueOf(tracker.getLatitude());
		longitute = String.valueOf(tracker.getLongitude());
		Log.e("lattitu", latitute);
		Log.e("longitude", longitute);
		
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Checked once per view creation; it alone decides between starting the request and
		// showing the alert.
		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle("New");
		
		Bundle getarg=getArguments();
		// With no arguments both ids stay null and are forwarded as null in onItemClick.
		if(getarg!=null){
			instal_id=getarg.getString("intalid");
			uid=getarg.getString("uuid");
		}
		View rootview = inflater.inflate(R.layout.leestooldnew, container, false);
        hotView = (GridView) rootview.findViewById(R.id.hotView);

		
		// Must come after hotView is looked up, since it sets that view's column count.
		initComponents();
		String appcode = getResources().getString(R.string.App_code);
		String Url = getResources().getString(R.string.Url);
		

		if (check) {

			try {

				// Encoded in UTF-8 so the query's spaces, commas, quotes and equals signs travel
				// as one query-string value; appcode is appended to the view name.
				// view_list.descript is aliased long_descript while grp.descript keeps its column
				// name, matching the "descript" key read in NewTask.
				String checkSqlstr = URLEncoder
						.encode("select top 100 view_list.id,view_list.descript AS long_descript,view_list.manufact_partno,view_list.code,cast(priceb as char(10)) as price, long_desc,ivtf_image.icon1,rating,grp.descript from vCA_view_list"
								+ appcode
								+ " as view_list,grp,ivtf_image where view_list.code=ivtf_image.style AND view_list.body='BROWSE' and grp.code=view_list.grp",
								"UTF-8");

				// Url is concatenated directly, so the resource must already end where a parameter
				// can start, such as after "?".
				new NewTask().execute(Url + "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
						+ checkSqlstr);

			} catch (Exception e) {
			}
		} else {
			AlertDialog.Builder alertfornet = new AlertDialog.Builder(
					getActivity());
			alertfornet.setTitle("Please Check For Internet Conection");
			alertfornet.setCancelable(false);
			// The button only closes the dialog; nothing retries, so the grid stays empty until
			// the view is created again.
			alertfornet.setPositiveButton("Ok",
					new DialogInterface. OnClickListener() {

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
	 * Picks the column count from the display width in pixels: below 240 gives 1, 240 to 800 gives
	 * 2, 801 to 1080 gives 3, wider gives 4. A 720-pixel screen lands in the "<= 800" branch and
	 * gets 2 columns; a 1440-pixel one reaches the else and gets 4.
	 */
	private void initComponents() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthmetrix = metrics.widthPixels;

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
		}
		else{
			hotView.setNumColumns(4);
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker
	 * thread. Every path of doInBackground returns null and onPostExecute ignores its argument, so
	 * the outcome shows only in what landed in newList.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... param) {

			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(param[0]);
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code + "");
				HttpEntity entity = res.getEntity();
				is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();

				// res_result is reassigned after each line with a newline appended, so lines "a"
				// and "b" give "a\nb\n"; an empty body never enters the loop and leaves it null.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();

				}
				Log.e("json", res_result);

			} catch (Exception e) {

			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try {

				// Expects an object whose "Result" array holds rows with all seven keys. A missing
				// key or non-numeric price throws JSONException, ending the loop: earlier rows
				// stay in newList, later ones are skipped. Non-JSON text fails here and leaves
				// newList empty.
				JSONObject jsonobj1 = new JSONObject(res_result);

				JSONArray jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					String id_ = jsonobj2.getString("id");
					String descript_ = jsonobj2.getString("descript");
					String icon1_ = jsonobj2.getString("icon1");
					String desclon_ = jsonobj2.getString("long_descript");
					String manufact_ = jsonobj2.getString("manufact_partno");
					String code_ = jsonobj2.getString("code");
					// getDouble also accepts a numeric string, which matters since the query casts
					// the price to char(10).
					double price_ = jsonobj2.getDouble("price");

					dataitem(id_, icon1_, manufact_, code_, descript_,
							desclon_, price_);

				}

			} catch (JSONException e) {
			}

			return null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
            // show() comes before setContentView because showing first creates the dialog with its
            // own layout, which setContentView then replaces with the loading layout.
            progressdialog = new ProgressDialog(getActivity(),R.style.Transparent);
            progressdialog.show();
            progressdialog.setContentView(R.layout.loading);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressdialog.setCancelable(false);
            progressimage=(ImageView) progressdialog.findViewById(R.id.imgeView);
    		progressimage.setBackgroundResource(R.anim.frame);
    		frameAnimation=(AnimationDrawable) progressimage.getBackground();
    		// Posting defers the frame animation until the image view is laid out in the shown
    		// dialog.
    		progressimage.post(new Runnable() {
    			
    			@Override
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
			
			
			// After a failed request newList is empty, so the grid is bound to an empty list and
			// the dialog still closes.
			hotView.setAdapter(new GridBaseAdapter(getActivity(),newList));
			
			 frameAnimation.stop();   
             progressdialog.dismiss();

		}

		/**
		 * Copies one parsed row into a GridItem and appends it, on the background thread, in JSON
		 * array order.
		 */
		private void dataitem(String id_, String icon1_, String manufact_,
				String code_, String descript_, String desclon_, double price_) {

			GridItem item = new GridItem();
			item.setId(id_);
			item.setIcon1(icon1_);
			item.setManufactpartno(manufact_);
			item.setCode(code_);
			item.setDescript(descript_);
			item.setLongdescript(desclon_);
			item.setPrice(price_);

			newList.add(item);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GridItem items = (GridItem)parent.getItemAtPosition(position);
		Fragment fragment = new ProductDetail();
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		
		parcel.setStylebase(newList);

		Bundle args = new Bundle();
		args.putString("itemsid",items.getId());
		args.putString("manufact_part", items.getManufactpartno());
		args.putString("itemscode", items.getCode());
		args.putString("icon", items.getIcon1());
		args.putString("instal_id", instal_id);
		args.putString("uuid", uid);
		args.putParcelable("Array", parcel);
		args.putDouble("pprice", items.getPrice());
		
		fragment.setArguments(args);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Pops the top back-stack entry, if any, before adding ProductDetail; the pop and the
		// commit are queued and run in that order.
		fragmentManager.popBackStack();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// Enter, exit, pop-enter and pop-exit; the last two play when back reverses this
		// transaction.
		trans.setCustomAnimations(R.anim.animation1,R.anim.animation2,R.anim.back_animation1,R.anim.back_animation2);
		// add, not replace, keeps this fragment's view under the detail; addToBackStack lets back
		// remove the detail again.
		trans.add(R.id.frame_container, fragment).addToBackStack(null).commit();
		
	
		
	}

}
