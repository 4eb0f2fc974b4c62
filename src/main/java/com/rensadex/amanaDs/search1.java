/*
 * Shows the thumbnails of one product style in a grid and opens a product detail screen when one
 * is tapped. onCreateView reads the product fields from the fragment arguments and starts NewTask.
 * NewTask fetches a JSON reply over HTTP on a background thread and turns each entry it reads from
 * the "Result" array into a GridItem in newList. onPostExecute then hands newList to the grid
 * adapter. The click handler reads the tapped item and also parcels the same newList for the
 * detail fragment.
 */
package com.rensadex.amanaDs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.rensadex.amanaDs.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
public class search1 extends Fragment implements AdapterView.OnItemClickListener {

	EditText editsearch;
	GridView gridview;
	/**
	 * Product fields from the arguments. display copies them unchanged into every grid item, so
	 * only the thumbnail differs between items.
	 */
	String code, id, brand, descript, manufact;
	ProgressDialog progressdialog;
	SweetAlertDialog pDialog;
	double price;
	ImageView progressimage;
	AnimationDrawable frameAnimation;
	/**
	 * line and res_result are fields that the background task writes. res_result holds the text
	 * read so far and stays null if no line is read.
	 */
	String search, line = null, res_result = null;
	InputStream is;
	Boolean check;

	/**
	 * Filled on the background thread by display, then given to the adapter in onPostExecute and
	 * parceled on click. Nothing here clears it, so later task runs on this instance append to it.
	 */
	List<GridItem> newList = new ArrayList<GridItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.search1, container, false);

		editsearch = (EditText) rootview.findViewById(R.id.search);
		gridview = (GridView) rootview.findViewById(R.id.searchView);
		gridview.setOnItemClickListener(this);

		// initComponents sets the column count, so gridview must already be found by this point.
		initComponents();
		Bundle arguments = getArguments();
		// The arguments must be set before this runs, because with none set getArguments() returns
		// null and these reads throw.
		code = arguments.getString("code");
		id = arguments.getString("id");
		price = arguments.getDouble("price");
		manufact = arguments.getString("manufact");
		descript = arguments.getString("descript");
		brand = arguments.getString("brand");
		Log.e("hi", "-->" + code);
		try {
			String checkSqlstr1, getSqlstr1 = "select thumbnail1 as getThumbnail1 from ivtf_image where style= ?";
			// The style code and the query text go to RensaDexConfig.sql, and its result is
			// appended to the request URL.
			checkSqlstr1 = RensaDexConfig.sql(getSqlstr1, code);
			new NewTask()
					.execute("http://store.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql="
							+ checkSqlstr1);

		} catch (Exception e) {

		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Focuses the search field and opens the keyboard. Before Honeycomb this uses a forced
		// toggle; later versions use an implicit show for editsearch.
		editsearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
		{
		    imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else {
		    imm.showSoftInput(editsearch, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	private void initComponents() {
		int widthmetrix;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		widthmetrix = metrics.widthPixels;
			
		/* Calculating the Number of Columns*/
		if (metrics.widthPixels < 240) {
			gridview.setNumColumns(1);
		}else 
			if (metrics.widthPixels < 320) {
				gridview.setNumColumns(2);
		} else if (metrics.widthPixels <= 480) {
			gridview.setNumColumns(2);
		} else if (metrics.widthPixels <= 800) {
			gridview.setNumColumns(2);
		} else if (metrics.widthPixels <= 1080) {
			gridview.setNumColumns(3);
		} else{
			gridview.setNumColumns(4);
		}		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GridItem item = (GridItem) parent.getItemAtPosition(position);
		Log.e("crilickked code", String.valueOf(item.getId()));
		Fragment fragment = new ProductDetail();
		// Updating Bundle
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		// The whole list is parceled, not just the tapped item, so the detail screen receives
		// every thumbnail.
		parcel.setStylebase(newList);

		Bundle args = new Bundle();
		args.putString

		("itemsid", item.getId());
		args.putString("itemscode", item.getCode());
		args.putString("icon", item.getIcon1());
		args.putParcelable("Array", parcel); // Parcel
		fragment.setArguments(args);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Pops the latest back-stack entry before adding the detail fragment with its own entry.
		fragmentManager.popBackStack();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
				R.anim.back_animation1, R.anim.back_animation2);
		trans.add(R.id.frame_container, fragment).addToBackStack(null).commit();

	}

	/**
	 * The Boolean result is always null and onPostExecute does not read it.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... uri) {
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(uri[0]);
				HttpResponse resb = httpclient.execute(httpget);
				// The status is only logged. A reply that is not 200 is still read and parsed.
				int resbstatus = resb.getStatusLine().getStatusCode();
				Log.e("status", "" + resbstatus);
				HttpEntity entity = resb.getEntity();
				is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				// res_result is rebuilt after each line, so after the loop it holds the full body
				// with a newline after every line.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();
				}
				Log.e("json", res_result);
			} catch (Exception e) {

			}
			// nothing was read, so there is nothing to parse
			if (res_result == null) {
				// This null return skips parsing, but onPostExecute still runs and sets an empty
				// grid.
				return null;
			}
			// parse json data
			try {
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				// If an entry lacks "getThumbnail1", getString throws a JSONException that ends
				// the loop. Items added before that point stay in newList.
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String icon1_ = jsonobj2.getString("getThumbnail1");
					display(icon1_, id, price, manufact, descript, code);

				}
			} catch (JSONException e1) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown before setContentView, so the dialog's view exists when
			// the image is looked up in it.
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// The animation is started in a posted Runnable rather than directly, so it runs once
			// the view is attached.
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
			// The adapter is set even when newList is empty, which leaves an empty grid.
			gridview.setAdapter(new GridBaseAdapter(getActivity(), newList));
			progressdialog.dismiss();
			frameAnimation.stop();
		}

		/**
		 * Builds one GridItem from the product fields passed in plus this entry's thumbnail and
		 * appends it to newList.
		 */
		private void display(String icon, String id, double price,
				String manufact, String descript, String code) {
			GridItem item = new GridItem();
			Log.e("iconvalue", "-->" + icon);
			item.setCode(code);
			item.setIcon1(icon);
			item.setId(id);
			item.setPrice(price);
			item.setDescript(descript);
			item.setManufactpartno(manufact);
			newList.add(item);
		}

	}
}
