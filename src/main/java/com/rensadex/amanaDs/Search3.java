/*
 * Searches products by keyword and shows the matches in a grid, then opens a detail screen for a
 * tapped item. The editor action checks the input and the network, then smartsearch empties the
 * list and starts NewTask, which fetches the result rows. For each row, NewTask stores the fields
 * in the fragment's shared fields and starts a NewTask1. That NewTask1 fetches the row's
 * thumbnail, adds GridItems to newList and rebuilds the grid adapter. newList is shared by every
 * task and is handed whole to the detail screen on a tap.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.amanaDs.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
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
public class Search3 extends Fragment implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {

	SweetAlertDialog pDialog;
	ProgressDialog progressdialog;
	AnimationDrawable frameAnimation;
	ImageView progressimage;
	EditText editsearch;
	String search;
	Boolean check;

	/**
	 * These are written by the background tasks instead of being kept local, so NewTask and every
	 * NewTask1 read and overwrite the same fields.
	 */
	String line = null;
	String res_result = null;
	String res_result1 = null;
	InputStream is;

	/**
	 * These hold the row NewTask is handling at the moment; each NewTask1 copies them when it is
	 * created, and the next row then overwrites them.
	 */
	String id_,code_,descript_,brands_,manufact_,icon1_,qty_;
	double price_;
	
	GridView gridview;

	/**
	 * Backs the grid and is passed to the detail screen; each new search clears it.
	 */
	List<GridItem> newList = new ArrayList<GridItem>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.search1, container, false);
		// call xml id::
		
		editsearch = (EditText) rootview.findViewById(R.id.search);
		gridview = (GridView) rootview.findViewById(R.id.searchView);

		editsearch.setOnEditorActionListener(this);
		gridview.setOnItemClickListener(this);
		
		// Runs after gridview is assigned, because it sets the grid's column count.
		initComponents();
		
	

		return rootview;
	}

	
	// edittext process
	private void smartsearch() {

		search = editsearch.getText().toString();
		String appcode = getResources().getString(R.string.App_code);
		Log.e("text", search);

		if (search != null) {
			// Clearing the list and setting a fresh adapter empties the grid before the new
			// results arrive.
			newList.clear();
			gridview.setAdapter(new GridBaseAdapter(getActivity(), newList));

			String imagesearch = "exec ios_SmartSearch3 ?,?";
			String Url=getResources().getString(R.string.Url);
			try {
				// RensaDexConfig.sql fills the two placeholders of the procedure call with the
				// keyword and "iCA/" plus the app code; the result is appended to the URL as the
				// sql parameter.
				String checkSqlstr = RensaDexConfig.sql(imagesearch, search, "iCA/" + appcode);
				new NewTask().execute(Url + "uname=USERNAME&pwd=PASSWORD" + "&sql="
						+ checkSqlstr);

			} catch (Exception e) {
			}

		} else {
			Log.e("empty", "-->");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Below API 11 the keyboard is toggled with SHOW_FORCED; on newer versions it is requested
		// for the search field with SHOW_IMPLICIT.
		if (Build.VERSION.SDK_INT < 11) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {

			imm.showSoftInput(editsearch, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		check = ConnectionCheck.isNetworkAvail(getActivity());

		// The empty check comes first, so an empty field shows the keyword toast even when
		// offline. Every branch returns true, which consumes the action.
		if (editsearch.getText().toString().isEmpty()) {

			Toast.makeText(getActivity(), "Pls Enter KeyWord",
					Toast.LENGTH_LONG).show();
		} else if (check) {

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the search starts, so the grid is not covered.
			imm.hideSoftInputFromWindow(editsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			smartsearch();

		} else {

			Toast.makeText(getActivity(), "Pls Check Intenet Connection",
					Toast.LENGTH_LONG).show();
		}
		
		return true;
	}

	class NewTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Reset here, so a request that reads no lines leaves it null and hits the early
			// return below.
			res_result1 = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code + "");

				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					// Updated on every line, so it stays null when the body has no lines at all.
					res_result1 = sb.toString();
				}

				Log.e("json", res_result1);

			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result1 == null) {
				return null;
			}

			try {
				JSONObject jsonobj1 = new JSONObject(res_result1);

				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				// For each row, the fields are stored and then smartimagesearch starts a thumbnail
				// lookup tied to that row's values.
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					id_ = jsonobj2.getString("id");
					code_ = jsonobj2.getString("code");
					manufact_ = jsonobj2.getString("manufact_partno");
					brands_ = jsonobj2.getString("brand");
					descript_ = jsonobj2.getString("descript");
					price_ = jsonobj2.getDouble("price");
					qty_ = jsonobj2.getString("qty1");
					// smartimagesearch returns the code it was given, so icon1_ ends up holding
					// the style code; the thumbnail itself reaches the grid through NewTask1.
					icon1_=smartimagesearch(code_);

				}
			} catch (JSONException e) {

			}

			// Returns the shared res_result field, which the thumbnail lookups write;
			// onPostExecute ignores the result.
			return res_result;
		}

		/**
		 * Queries ivtf_image by style for this code. Because NewTask1 is constructed here, right
		 * after the row fields were set, its field initializers capture this row.
		 */
		public String smartimagesearch(String code_) {
			try {

				Log.e("Code", "---->" + code_);
				String checkSqlstr1 = RensaDexConfig.sql(
						"select thumbnail1 as getThumbnail1 from ivtf_image where style= ?", code_);
				Log.e("check", "--->" + checkSqlstr1);
				String Url=getResources().getString(R.string.Url);
				new NewTask1().execute(Url + "uname=USERNAME&pwd=PASSWORD"
						+ "&sql=" + checkSqlstr1);

			} catch (Exception e) {
			}
			return code_;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Create a progressdialog
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);

			progressdialog.show();

			progressdialog.setContentView(R.layout.loading);

			// Prevent you from cancel the Progess dialog by tap anywhere of
			// screen
			progressdialog.setCancelable(false);

			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			// The frame animation is set as the image's background and then read back as an
			// AnimationDrawable to be started and stopped.
			progressimage.setBackgroundResource(R.anim.frame);

			frameAnimation = (AnimationDrawable) progressimage.getBackground();

			// Posting defers start until the view's message queue runs it, after the image is
			// attached to the shown dialog.
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});

		}

		/**
		 * Builds one grid item. The brand goes into the item's descript slot and the description
		 * into longdescript, and the detail screen later reads descript as "itemsdes".
		 */
		private void display(String image, String id, double price,
				String manufact, String brands, String descript, String code) {
			
			GridItem item = new GridItem();
			
			item.setId(id);
			item.setIcon1(image);
			item.setManufactpartno(manufact);
			item.setCode(code);
			item.setDescript(brands);
			item.setPrice(price);
			item.setLongdescript(descript);
			

			newList.add(item);

		}

		@Override
		protected void onPostExecute(String result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			// Each NewTask1 also dismisses the dialog and stops the animation when it finishes, so
			// thumbnails can keep filling the grid after this point.
			progressdialog.dismiss();
			frameAnimation.stop();
		}

		class NewTask1 extends AsyncTask<String, Void, String> {
			/**
			 * These copies are taken at construction, so later rows overwriting the outer fields
			 * do not change what this task adds.
			 */
			String id_ = Search3.this.id_, manufact_ = Search3.this.manufact_, brands_ = Search3.this.brands_,
					descript_ = Search3.this.descript_, code_ = Search3.this.code_;
			double price_ = Search3.this.price_;

			@Override
			protected String doInBackground(String... urls1) {
				res_result = null;

				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(urls1[0]);

					HttpResponse res = httpclient.execute(httpget);
					int code = res.getStatusLine().getStatusCode();
					Log.e("status", code + "");

					HttpEntity entity = res.getEntity();
					is = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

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
					JSONObject jsonobj1 = new JSONObject(res_result);

					JSONArray jsonarr = jsonobj1.getJSONArray("Result");
					// Each thumbnail row adds one GridItem with the copied fields, so a style with
					// two thumbnails yields two grid items.
					for (int i = 0; i <= jsonarr.length(); i++) {
						JSONObject jsonobj2 = jsonarr.getJSONObject(i);

						String icon1_ = jsonobj2.getString("getThumbnail1");
						
						Log.e("the value", "-->" + icon1_);

						display(icon1_, id_, price_, manufact_, brands_,
								descript_, code_);
						Log.e("the manufact1", "-->" + id_);
						Log.e("the manufact2", "-->" + price_);
						Log.e("the manufact3", "-->" + manufact_);
						Log.e("the manufact4", "-->" + brands_);
						Log.e("the manufact", "-->" + descript_);
						Log.e("the manufact", "-->" + code_);

					}
				} catch (JSONException e) {

				}

				return res_result;
			}

			@Override
			protected void onPostExecute(String result) {
				// the screen was left or turned while this ran
				if (getActivity() == null) {
					return;
				}

				// A new adapter over the whole newList is set after every lookup, so the grid
				// grows as each lookup finishes.
				gridview.setAdapter(new GridBaseAdapter(getActivity(), newList));
				Log.e("array listsea", "-->" + newList.size());
				progressdialog.dismiss();
				frameAnimation.stop();
			}
		}

	}

	private void initComponents() {

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		// Get the Metrix
		wm.getDefaultDisplay().getMetrics(metrics);

		// Get the width value
		int widthmetrix = metrics.widthPixels;

		// Columns follow the screen width in pixels. For example, 200 gives 1, 720 falls to the
		// <=800 branch and gives 2, 1080 gives 3, and 1440 gives 4.
		if (widthmetrix < 240) {
			gridview.setNumColumns(1);
		} else if (widthmetrix < 320) {
			gridview.setNumColumns(2);
		} else if (widthmetrix <= 480) {
			gridview.setNumColumns(2);
		} else if (widthmetrix <= 800) {
			gridview.setNumColumns(2);
		}
		else if (widthmetrix <=1080) {
			gridview.setNumColumns(3);
		}
		
		else {
			gridview.setNumColumns(4);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter, so it matches the position in newList that the grid
		// shows.
		GridItem items = (GridItem) parent.getItemAtPosition(position);

		Log.e("crilickked code", String.valueOf(items.getId()));

		Fragment fragment = new ProductDetail();

		ParcelableStyleInfo parcel = new ParcelableStyleInfo();

		// The full current result list goes to the detail screen, not only the tapped item.
		parcel.setStylebase(newList);

		Bundle args = new Bundle();
		args.putString("itemsid", items.getId());
		args.putString("itemscode", items.getCode());
		args.putString("itemsdes", items.getDescript());
		args.putString("manufact_part", items.getManufactpartno());
		Log.e("manfact value", "-->" + items.getManufactpartno());
		Log.e("cricode", "--->" + items.getCode());
		args.putString("icon", items.getIcon1());
		args.putDouble("pprice", items.getPrice());
		args.putParcelable("Array", parcel);

		fragment.setArguments(args);

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Pops the current top back-stack entry, then adds the detail fragment over
		// frame_container with a new entry, so Back removes it.
		fragmentManager.popBackStack();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// The four animations are, in order, for enter, exit, pop-enter and pop-exit.
		trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
				R.anim.back_animation1, R.anim.back_animation2);
		trans.add(R.id.frame_container, fragment).addToBackStack(null).commit();

	}
}
