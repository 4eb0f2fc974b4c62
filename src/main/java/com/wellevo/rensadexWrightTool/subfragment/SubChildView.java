/*
 * Shows one level of a category tree, either as a list of child categories or as a grid of
 * products, depending on the "count" argument. onCreateView reads the arguments, wires both click
 * listeners and sizes the grid, then checks the network. If the network is up, countmethod starts
 * NewTaskOne (product grid) or NewTask (child list); each sends an SQL query in a request URL and
 * parses the JSON "Result" array. Clicking a list row runs the count task, which asks how many
 * subcategories that row has and replaces this screen with a new SubChildView carrying that
 * number. Clicking a grid cell opens ProductDetail. The tasks share the fields is, line,
 * res_result, progressdialog and frameAnimation.
 */
package com.wellevo.rensadexWrightTool.subfragment;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.ChildListAdapter;
import com.wellevo.rensadexWrightTool.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;
import com.rensadex.amanaDs.subitemmodel.SubChildListItem;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class SubChildView extends Fragment
		implements AdapterView.OnItemClickListener {
	/**
	 * id and descript select and title this level; idtrans and desctrans hold the last clicked row
	 * so the count task can hand them to the next level.
	 */
	String id, descript, idtrans, desctrans;
	AnimationDrawable frameAnimation;
	/**
	 * Shared by all three tasks; res_result holds the last complete response text read by any of
	 * them.
	 */
	InputStream is;
	/**
	 * count is written by the count task from the server's answer; countcheck is this screen's own
	 * argument, where 0 means products and anything else means child categories.
	 */
	int count, countcheck;
	/**
	 * Filled by NewTaskOne and passed whole to ProductDetail, so the detail screen receives every
	 * product of this category.
	 */
	ArrayList<GridItem> newList;
	ProgressDialog progressdialog;
	GridBaseAdapter adapter;
	String line = null;
	String res_result = null;
	ImageView progressimage;
	ListView listview;
	GridView gridview;
	SweetAlertDialog pDialog;
	boolean check;
	String count_;

	/**
	 * Creating the list here means it exists before any task adds to it or any click parcels it.
	 */
	public SubChildView() {
		newList = new ArrayList<GridItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.childview, container, false);

		listview = (ListView) rootview.findViewById(R.id.childlist);

		gridview = (GridView) rootview.findViewById(R.id.childgrid);
		Bundle arguments = this.getArguments();
		// desc and descript read the same key; desc is used only for the action bar title.
		String desc = arguments.getString("descript");
		id = arguments.getString("id");
		descript = arguments.getString("descript");
		// Bundle.getInt returns 0 when "count" is absent, so a missing count shows the product
		// grid.
		countcheck = arguments.getInt("count");
		gridview.setOnItemClickListener(this);

		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows come from ChildListAdapter built on SubChildListItems, whose parent id is
				// the category's "ID" column from NewTask.
				SubChildListItem items = (SubChildListItem) parent
						.getItemAtPosition(position);
				Log.e("clickked code", String.valueOf(items.getDesc()));
				desctrans = items.getDesc();
				idtrans = items.getParentId();
				String checkSqlstr;
				try {
					// The count of child categories decides what the next level shows. Any
					// exception while building the query is dropped, and then no task starts.
					checkSqlstr = RensaDexConfig
							.sql("select COUNT(*) AS count from vCA_code_webcategory where 1=1 and parent=?",
									items.getParentId());
					new count()
							.execute("http://shop.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql="
									+ checkSqlstr);
				} catch (Exception e1) {

				}

			}
		});
		// Needs gridview, so it must run after the view lookups above.
		initComponents();

		// check must be set before checkinternet, which branches on it.
		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle(desc);

		checkinternet();

		return rootview;
	}

	/**
	 * Without a network, this shows a non-cancelable alert whose Ok button only closes it; no task
	 * starts, so the list and grid stay empty.
	 */
	public void checkinternet() {
		if (check == true) {
			countmethod();
		} else {
			// false part
			AlertDialog.Builder alertfornet = new AlertDialog.Builder(
					getActivity());
			alertfornet.setTitle("Please Check For Internet Conection");
			alertfornet.setCancelable(false);
			alertfornet.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			AlertDialog alertshow = alertfornet.create();
			alertshow.show();

		}
	}

	public void countmethod() {
		String checkSqlstr;
		// For 0, products linked to category id are loaded in their stored position order.
		// Otherwise the active child categories of id with itemcount of 0 or more are loaded,
		// ordered by position and then name.
		if (countcheck == 0) {
			try {
				Log.e("if", "");

				checkSqlstr = RensaDexConfig
						.sql(" select view_list.id, view_list.code, manufact_partno, view_list.descript, long_desc,iv_img.icon1,grp.descript as brand, price, ats as qty1, '1' as xRank, 1 as active, ivtf_webcategory.position as position, 1 as Cnt FROM vCA_view_list view_list join grp on view_list.grp=grp.code join ivtf_webcategory on view_list.code=ivtf_webcategory.style left outer join ivtf_image iv_img on view_list.code=iv_img.style WHERE ivtf_webcategory.webcategory=?"
								+ " order by ivtf_webcategory.position",

						id);
				new NewTaskOne()
						.execute("http://shop.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql="
								+ checkSqlstr);

			} catch (Exception e) {
			}

		} else {
			try {
				Log.e("else", "");

				checkSqlstr = RensaDexConfig
						.sql("select descript,itemcount as 'AvailableQty', code_webcategory_id as 'ID', html as 'Product Details',image from vCA_code_webcategory where 1=1 and parent=?"
								+ " and isactive='Y' and isnull(itemcount,0)>=0 order by position,descript asc",
								id);
				new NewTask()
						.execute("http://shop.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql="
								+ checkSqlstr);

			} catch (Exception e) {
			}

		}

	}

	// gridview
	private void initComponents() {

		// The screen width in pixels picks the column count. For example, 720 gives 2, 1080 gives
		// 3, 1440 gives 4, and 200 gives 1; every width from 240 through 800 gives 2.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthmetrix = metrics.widthPixels;

		if (widthmetrix < 240) {
			gridview.setNumColumns(1);
		} else if (widthmetrix < 320) {
			gridview.setNumColumns(2);
		} else if (widthmetrix <= 480) {
			gridview.setNumColumns(2);
		} else if (widthmetrix <= 800) {
			gridview.setNumColumns(2);
		} else if (widthmetrix <= 1080) {
			gridview.setNumColumns(3);
		} else {
			gridview.setNumColumns(4);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions map to GridItems in newList order.
		GridItem items = (GridItem) parent.getItemAtPosition(position);
		Fragment fragment = new ProductDetail();
		ParcelableStyleInfo parcel = new ParcelableStyleInfo();
		parcel.setStylebase(newList);
		Bundle args = new Bundle();

		args.putString("itemsid", items.getId());
		args.putString("manufact_part", items.getManufactpartno());
		args.putString("itemscode", items.getCode());
		args.putString("icon", items.getIcon1());
		args.putParcelable("Array", parcel);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		// add, unlike replace, keeps this fragment under the detail screen, and the back-stack
		// entry lets Back return to it.
		fragmentManager.beginTransaction().add(R.id.frame_container, fragment)
				.addToBackStack(null).commit();

	}

	// Loads the products shown in the grid view
	class NewTaskOne extends AsyncTask<String, Void, Boolean> {
		SweetAlertDialog pdailog;

		@Override
		protected Boolean doInBackground(String... params) {

			JSONObject jsonobj1, jsonobj2;
			JSONArray jsonarr;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(params[0]);

				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();

				Log.e("status", "" + code);

				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();

				// res_result is refreshed after every line. After the loop it equals the whole
				// body with each line ending in "\n". An empty body leaves res_result unchanged.
				while ((line = reader.readLine()) != null) {

					sb.append(line + "\n");
					res_result = sb.toString();
				}

				Log.e("json_grid", res_result);

			} catch (Exception e) {
			}

			// If the text does not parse or a field is missing, the exception is printed and the
			// grid shows the items added before the failure.
			try {
				jsonobj1 = new JSONObject(res_result);
				jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {

					jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					System.out.println(desc_);

					String id_ = jsonobj2.getString("id");
					System.out.println(id_);

					String icon_ = jsonobj2.getString("icon1");
					System.out.println(icon_);

					String manufact_ = jsonobj2.getString("manufact_partno");
					System.out.println(manufact_);

					String brand_ = jsonobj2.getString("brand");
					System.out.println(brand_);

					String code_ = jsonobj2.getString("code");
					System.out.println(code_);

					double price_ = jsonobj2.getDouble("price");

					GridItem item = new GridItem();

					item.setId(id_);
					item.setIcon1(icon_);
					item.setManufactpartno(manufact_);
					item.setCode(code_);
					// The item's descript is this level's category description; the product's own
					// descript goes into the long description.
					item.setDescript(descript);
					item.setLongdescript(desc_);
					item.setPrice(price_);

					newList.add(item);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			// The result is not used; onPostExecute reads newList instead.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// setContentView comes after show, so the loading layout replaces the dialog's own
			// layout. Because the dialog is not cancelable, only onPostExecute closes it.
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);

			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Posting the start delays it until the image view is attached and drawn, which the
			// frame animation needs.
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
			// The adapter is set on the main thread after the background parse has finished
			// filling newList.
			gridview.setAdapter(new GridBaseAdapter(getActivity(), newList));
			progressdialog.dismiss();
			frameAnimation.stop();

		}
	}

	// Loads the child category list
	class NewTask extends AsyncTask<String, Void, Boolean> {

		JSONObject jsonobj1, jsonobj2;
		JSONArray jsonarr;
		/**
		 * Each NewTask starts with an empty list, unlike newList, which lives as long as the
		 * fragment.
		 */
		ArrayList<SubChildListItem> newList1 = new ArrayList<SubChildListItem>();

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(params[0]);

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

				Log.e("json_list", res_result);

			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				// With no text at all, the list is set to an empty adapter.
				return null;
			}
			try {
				jsonobj1 = new JSONObject(res_result);
				jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {

					jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					// The "ID" alias from the query becomes the parent id that a row click sends
					// to the count query.
					String id_ = jsonobj2.getString("ID");
					String image_ = jsonobj2.getString("image");

					SubChildListItem item = new SubChildListItem();

					item.setDesc(desc_);
					item.setParentId(id_);
					item.setImage(image_);

					newList1.add(item);
				}

			} catch (JSONException e) {
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);

			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		// OnpostExecute for List products
		@Override
		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}

			listview.setAdapter(new ChildListAdapter(getActivity(), newList1));
			progressdialog.dismiss();
			frameAnimation.stop();

		}
	}

	// Counts the subcategories of the clicked item and opens the next level
	class count extends AsyncTask<String, Void, Boolean> {

		JSONObject jsonobj1, jsonobj2;
		JSONArray jsonarr;
		ArrayList<CategoryItem> newList1 = new ArrayList<CategoryItem>();
		String resultcount;

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(params[0]);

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
				jsonobj1 = new JSONObject(res_result);
				jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {

					jsonobj2 = jsonarr.getJSONObject(i);

					// The COUNT(*) query returns one row, so this runs once. An empty array keeps
					// count's previous value.
					count = jsonobj2.getInt("count");

					Log.e("subparent", "" + count);

				}

			} catch (JSONException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(result);

			// The new screen receives the fetched count, so a 0 makes it load products and any
			// other value makes it load child categories of idtrans.
			Fragment fragment = new SubChildView();

			if (fragment != null) {
				Bundle args = new Bundle();

				args.putInt("count", count);
				args.putString("id", idtrans);
				args.putString("descript", desctrans);
				fragment.setArguments(args);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				// The top back-stack entry is popped before the new transaction is committed with
				// its own back-stack entry.
				fragmentManager.popBackStack();
				FragmentTransaction trans = fragmentManager
						.beginTransaction();
				// The first two animations play when moving forward, the last two when Back pops
				// this transaction.
				trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
						R.anim.back_animation1, R.anim.back_animation2);
				trans.replace(R.id.frame_container, fragment).addToBackStack(null)
						.commit();

			}

		}
	}
}
