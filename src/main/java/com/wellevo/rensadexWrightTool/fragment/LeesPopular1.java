/*
 * Loads up to 100 popular products from a remote query service into a grid, lets the user narrow
 * the grid by typing an exact id or description, and opens a detail screen on tap. onCreateView
 * wires the filter box, sizes the grid and starts NewTask with an encoded SQL query. NewTask shows
 * a loading dialog, fills newList from the JSON reply in the background, then binds it to the
 * grid. Each keystroke rebuilds text_sort from newList and swaps the grid's adapter, and
 * onItemClick sends the tapped item's fields with the full newList to ProductDetail.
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

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;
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

@SuppressLint("NewApi")
public class LeesPopular1 extends Fragment implements AdapterView.OnItemClickListener {
	GridView popView;
	boolean check;
	SweetAlertDialog pDialog;
	InputStream is;
	AnimationDrawable frameAnimation;
	String line = null;
	String res_result = null;
	String Sqlstr;
	/**
	 * The full loaded list: appended only by dataitem, then read by the filter, the adapter and
	 * onItemClick.
	 */
	ArrayList<GridItem> newList = new ArrayList<GridItem>();
	boolean isRefresh;
	ProgressDialog progressdialog;
	ImageView progressimage;
	EditText myFilter;
	/**
	 * Holds copies of the rows matching the current filter text; cleared at the start of each
	 * match pass.
	 */
	ArrayList<GridItem> text_sort = new ArrayList<GridItem>();

	public LeesPopular1() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle("Popular");
		View rootview = inflater
				.inflate(R.layout.leespopular1, container, false);
		popView = (GridView) rootview.findViewById(R.id.gridView);
		popView.setOnItemClickListener(this);

		myFilter = (EditText) rootview.findViewById(R.id.myFilter);
		myFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the box itself rather than s; both carry the same text at this point.
				String srs = myFilter.getText().toString();
				Log.e("sv", "-->" + srs);
				// The full list is bound first, so when nothing matches, or before any data has
				// loaded, the grid shows every loaded item.
				popView.setAdapter(new GridBaseAdapter(getActivity(), newList));

				if ((srs != " ")) {
					text_sort.clear();
					// Matching is exact and case-sensitive on id or descript; with rows "A1" and
					// "B2", typing "A1" shows one item while "A" shows both. Each match is copied
					// into a new GridItem, and the adapter is rebuilt after every match, so it
					// ends bound to the complete text_sort.
					for (int i = 0; i < newList.size(); i++) {
						Log.e("list", "-->" + newList.size());
						if (srs.equals(newList.get(i).getId())
								|| (srs.equals(newList.get(i).getDescript()))) {

							String id = newList.get(i).getId();
							String icon = newList.get(i).getIcon1();
							String manufac = newList.get(i).getManufactpartno();
							String code = newList.get(i).getCode();
							String descript = newList.get(i).getDescript();
							String desclo = newList.get(i).getLongdescript();
							Double price = newList.get(i).getPrice();

							GridItem item = new GridItem();

							item.setId(id);
							item.setIcon1(icon);
							item.setManufactpartno(manufac);
							item.setCode(code);
							item.setDescript(descript);
							item.setLongdescript(desclo);
							item.setPrice(price);

							text_sort.add(item);

							popView.setAdapter(new GridBaseAdapter(
									getActivity(), text_sort));
						}
					}
				}

			}

		});

		// Must run after popView is found, since it sets that view's column count.
		initComponents();
		String appcode = getResources().getString(R.string.App_code);
		String Url = getResources().getString(R.string.Url);
		if (check) {
			try {
				// The view name is vCA_view_list followed by the App_code string; rows with body
				// 'popular' are joined to their image and group rows, and the encoding lets the
				// query pass as the sql URL parameter.
				String checkSqlstr = URLEncoder
						.encode("select top 100 view_list.id,view_list.descript AS long_descript,"
								+ "view_list.manufact_partno,view_list.code,convert(decimal(10,2),priceB) as price,"
								+ " long_desc,ivtf_image.icon1,rating,grp.descript from vCA_view_list"
								+ appcode
								+ "  as view_list,grp,ivtf_image where view_list.code=ivtf_image.style AND view_list.body='popular' and grp.code=view_list.grp",
								"UTF-8");

				new NewTask()
						.execute(Url + "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
								+ checkSqlstr);

			} catch (Exception ex) {

			}

		} else {
			// Without a network no request is sent; the dialog ignores back presses and outside
			// touches, so Ok, which only dismisses it, is the way out.
			AlertDialog.Builder alertfornet = new AlertDialog.Builder(
					getActivity());
			alertfornet.setTitle("Please Check For Internet Conection");
			alertfornet.setCancelable(false);
			alertfornet.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			AlertDialog alertshow = alertfornet.create();
			alertshow.show();
		}

		return rootview;
	}

	// Picks the grid column count from the screen width
	@SuppressWarnings("deprecation")
	private void initComponents() {

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		int widthmetrix = metrics.widthPixels;

		// A 300 px screen gets 2 columns, 1000 gets 3, 1200 gets 4; only widths under 240 get a
		// single column.
		if (widthmetrix < 240) {
			popView.setNumColumns(1);
		} else if (widthmetrix < 320) {
			popView.setNumColumns(2);
		} else if (widthmetrix <= 480) {
			popView.setNumColumns(2);

		} else if (widthmetrix <= 800) {
			popView.setNumColumns(2);

		} else if (widthmetrix <= 1080) {
			popView.setNumColumns(3);
		} else {
			popView.setNumColumns(4);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// getItemAtPosition reads whichever adapter is bound, so while a filter is active the
		// position indexes text_sort, yet "Array" still carries the full newList.
		GridItem items = (GridItem) parent.getItemAtPosition(position);
		Log.e("crilickked code", String.valueOf(items.getId()));
		Fragment fragment = new ProductDetail();
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		parcel.setStylebase(newList);
		Bundle args = new Bundle();
		args.putString("itemsid", items.getId());
		args.putString("itemscode", items.getCode());
		// Besides id, code, icon and price, the description and manufacturer part number are
		// passed under their own keys.
		args.putString("itemsdes", items.getDescript());
		args.putString("manufact_part", items.getManufactpartno());
		args.putString("icon", items.getIcon1());
		args.putDouble("pprice", items.getPrice());
		args.putParcelable("Array", parcel);
		fragment.setArguments(args);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// The queued pop runs ahead of this transaction and removes the current top back-stack
		// entry; add keeps this fragment's view under the detail fragment.
		fragmentManager.popBackStack();

		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
				R.anim.back_animation1, R.anim.back_animation2);
		trans.add(R.id.frame_container, fragment).addToBackStack(null).commit();
	}

	class NewTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			// ------------------for GET method-------------------
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();

				Log.e("status", "" + code);
				HttpEntity entity = res.getEntity();

				is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				// res_result is replaced after each line, ending as the full body with "\n" after
				// every line; it remains null when the request throws first or returns no lines.
				while ((line = reader.readLine()) != null) {

					sb.append(line + "\n");

					res_result = sb.toString();

				}
			} catch (Exception e) {

			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try {

				// Each row of the "Result" array must hold id, code, long_descript, icon1,
				// manufact_partno, descript and price; a missing key throws JSONException, ending
				// the parse with earlier rows kept.
				JSONObject jsonobj1 = new JSONObject(res_result);

				JSONArray jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					String id_ = jsonobj2.getString("id");
					String code_ = jsonobj2.getString("code");
					String longdesc_ = jsonobj2.getString("long_descript");
					String icon1_ = jsonobj2.getString("icon1");
					String manufact_ = jsonobj2.getString("manufact_partno");
					String descript_ = jsonobj2.getString("descript");
					// Price is read as text and parsed here, so "12.50" becomes 12.5 while
					// non-numeric text such as "n/a" loads the row with 0.0 instead of ending the
					// parse.
					String price1_ = jsonobj2.getString("price");

					Double price_;

					try {
						price_ = new Double(price1_);
					} catch (NumberFormatException e) {
						// Handle the condition when str is not a number.
						price_ = 0.0;
					}

					dataitem(id_, icon1_, code_, price_, manufact_, longdesc_,
							descript_);
				}

			} catch (JSONException e) {

			}

			// The task returns null on every path; onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The loading layout is set after show() because showing runs the dialog's own setup,
			// which would otherwise replace it.
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// start() is posted so it runs once the image is laid out; started during setup the
			// animation may stay on its first frame.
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

			// Binding here on the main thread happens after the background parse is done; text
			// typed earlier is not reapplied, so the grid shows every loaded row.
			popView.setAdapter(new GridBaseAdapter(getActivity(), newList));
			Log.e("arraylistpop", "--->" + newList.size());

			progressdialog.dismiss();
			frameAnimation.stop();

		}

		/**
		 * Builds a GridItem from one parsed row and appends it to newList, on the background
		 * thread.
		 */
		private void dataitem(String id, String icon, String code, double price,
				String manufac, String desclo, String descript) {
			GridItem item = new GridItem();

			item.setId(id);
			item.setIcon1(icon);
			item.setManufactpartno(manufac);
			item.setCode(code);
			item.setDescript(descript);
			item.setLongdescript(desclo);
			item.setPrice(price);

			newList.add(item);

		}

	}

}
