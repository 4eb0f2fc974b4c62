/*
 * Shows one level of a web category tree, taking the category id, title and a child count from its
 * arguments. When the count is 0 it queries the products of that category and fills the grid;
 * otherwise it queries the active child categories and fills the list. Each query runs as an
 * AsyncTask GET request whose JSON "Result" array is turned into items on the background thread
 * and bound to an adapter in onPostExecute. Clicking a child category first counts that category's
 * own children, then replaces this fragment with a new instance for it. Clicking a product opens
 * ProductDetail. The tasks share this fragment's fields for the reader, the response text and the
 * loading dialog.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.GridBaseAdapter;
import com.wellevo.rensadexWrightTool.adapter.ParentListAdpter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.wellevo.rensadexWrightTool.itemmodel.ParentItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;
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

@SuppressLint("NewApi")
public class SubParentView extends Fragment {
	/**
	 * Reading buffer shared by all three tasks' read loops.
	 */
	String line = null;
	/**
	 * Response bodies: res_result for the count task, res_result1 for NewTaskOne, res_result2 for
	 * NewTask; each stays null until a line has been read.
	 */
	String res_result = null;
	String res_result1 = null;
	String res_result2 = null;
	ListView parentview;
	ParentListAdpter adapter;
	/**
	 * idtrans and desctrans hold the clicked list row so that the count task can pass them on once
	 * it finishes.
	 */
	String id, idtrans, desctrans;
	/**
	 * Filled by dataitem and used both as the grid adapter's data and as the list parcelled to
	 * ProductDetail.
	 */
	final ArrayList<GridItem> newGrid = new ArrayList<GridItem>();
	GridView parentgrid;
	/**
	 * The dialog, image and animation fields are overwritten by whichever task started last, and
	 * every onPostExecute dismisses whatever they hold then.
	 */
	ProgressDialog progressdialog;
	/**
	 * Written on the count task's background thread and read in its onPostExecute as the next
	 * fragment's "count" argument.
	 */
	int count;
	/**
	 * Network state is sampled once per onCreateView; it is not rechecked before later clicks.
	 */
	boolean check;
	SweetAlertDialog pDialog;
	ImageView progressimage;
	AnimationDrawable frameAnimation;
	/**
	 * The "count" argument; Bundle.getInt gives 0 when the key is absent, which selects the
	 * product grid.
	 */
	int countcheck;
	InputStream is;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The fragment must be created with an arguments Bundle, since getArguments() is used
		// without a null check.
		View rootview = inflater.inflate(R.layout.subparentview, container,
				false);
		parentview = (ListView) rootview.findViewById(R.id.subparent);
		parentgrid = (GridView) rootview.findViewById(R.id.parentgrid);
		Bundle arguments = this.getArguments();
		String desc = arguments.getString("descript");
		id = arguments.getString("id");
		countcheck = arguments.getInt("count");
		System.out.println(desc);
		System.out.println(id);
		Log.e("countcheck", countcheck + "");
		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle(desc);
		// The resource is used as a prefix; "uname=..." is appended directly, so it must already
		// end where a query parameter can follow.
		final String Url = getResources().getString(R.string.Url);
		// Sets the grid's column count before any adapter is attached.
		initComponents();
		parentgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridItem items = (GridItem) parent.getItemAtPosition(position);
				Fragment fragment = new ProductDetail();
				if (fragment != null) {
					ParcelableStyleInfo parcel = new ParcelableStyleInfo();
					// The whole product list is parcelled, not only the clicked item, so the
					// detail screen gets every product of this category.
					parcel.setStylebase(newGrid);
					Bundle args = new Bundle();
					args.putString("itemsid", String.valueOf(items.getId()));
					args.putString("manufact_part",
							String.valueOf(items.getManufactpartno()));
					args.putString("itemsdes", items.getDescript());
					args.putString("itemscode",
							String.valueOf(items.getCode()));
					args.putString("icon", String.valueOf(items.getIcon1()));
					args.putParcelable("Array", parcel);
					args.putDouble("pprice", items.getPrice());
					Log.e("price", "-->" + items.getPrice());
					fragment.setArguments(args);
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					// Pops the newest back-stack entry, then adds the detail over frame_container;
					// add rather than replace keeps this fragment's view underneath.
					fragmentManager.popBackStack();
					FragmentTransaction trans = fragmentManager
							.beginTransaction();
					trans.setCustomAnimations(R.anim.animation1,
							R.anim.animation2, R.anim.back_animation1,
							R.anim.back_animation2);
					trans.add(R.id.frame_container, fragment)
							.addToBackStack(null).commit();
				}
			}

		});
		parentview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ParentItem items = (ParentItem) parent
						.getItemAtPosition(position);
				Log.e("clickked code", String.valueOf(items.getDesc()));
				// Stored in fields because the count task's onPostExecute reads them later, after
				// this click handler has returned.
				desctrans = items.getDesc();
				idtrans = items.getParentId();
				try {
					final String checkSqlstr = RensaDexConfig
							.sql("select COUNT(*) AS count from vCA_code_webcategory where 1=1 and parent=?",
									idtrans);
					// Any failure building or starting the query is swallowed, so the click then
					// does nothing.
					new count().execute(Url + "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
							+ checkSqlstr);
				} catch (Exception e) {
				}

			}
		});
		if (check) {
			try {
				// A count of 0 means the category has no children, so its products are loaded,
				// ordered by their position in the category.
				if (countcheck == 0) {
					final String checkSqlstr = RensaDexConfig
							.sql(" select view_list.id, view_list.code, manufact_partno, view_list.descript, long_desc,iv_img.icon1,grp.descript as brand, price, ats as qty1, '1' as xRank, 1 as active, ivtf_webcategory.position as position, 1 as Cnt"
									+ " FROM vCA_view_list view_list "
									+ "join grp on view_list.grp=grp.code "
									+ "join ivtf_webcategory on view_list.code=ivtf_webcategory.style "
									+ "left outer join ivtf_image iv_img on view_list.code=iv_img.style "
									+ "WHERE ivtf_webcategory.webcategory=?"
									+ " order by ivtf_webcategory.position",
									id);

					new NewTaskOne().execute(Url
							+ "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql=" + checkSqlstr);

				} else {
					// Otherwise only active child categories are loaded, ordered by position and
					// then by description.
					final String checkSqlstr = RensaDexConfig
							.sql("select descript,itemcount as 'AvailableQty', code_webcategory_id as 'ID', html as 'Product Details',image from vCA_code_webcategory where 1=1 and parent=?"
									+ " and isactive='Y' and isnull(itemcount,0)>=0 order by position,descript asc",
									id);
					new NewTask().execute(Url
							+ "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql=" + checkSqlstr);
				}

			} catch (Exception e) {
			}

		} else {
			// Without a network only this alert appears; no task runs, so the list and grid stay
			// empty, and OK just closes it.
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

	private void initComponents() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Width in pixels, not dp: e.g. 720 gives 2 columns, 1080 gives 3, 1440 gives 4, and 200
		// gives 1.
		int widthmetrix = metrics.widthPixels;
		// Grid column count depends on the screen width in pixels
		if (widthmetrix < 240) {
			parentgrid.setNumColumns(1);

		} else if (widthmetrix < 320) {
			parentgrid.setNumColumns(2);
		} else if (widthmetrix <= 480) {
			parentgrid.setNumColumns(2);
		} else if (widthmetrix <= 800) {
			parentgrid.setNumColumns(2);
		} else if (widthmetrix <= 1080) {
			parentgrid.setNumColumns(3);
		} else if (widthmetrix > 1080) {
			parentgrid.setNumColumns(4);
		}

	}

	/**
	 * Loads the child categories of id into ParentItem rows for the list view.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * A fresh list per task run, so repeated runs do not accumulate rows.
		 */
		ArrayList<ParentItem> newList1 = new ArrayList<ParentItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			// show() comes before setContentView and findViewById, so the loading layout replaces
			// the dialog content and its image view can be found.
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Starting the frame animation is posted to the UI thread so it runs after the current
			// pass, once the image is attached.
			progressimage.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					// Updated after every line, so once the loop ends it holds the whole body
					// joined without line breaks.
					res_result2 = sb.toString();
				}
				
			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result2 == null) {
				return null;
			}
			try {
				// Expects {"Result":[...]} whose rows carry "descript", "ID" and "image", the
				// column aliases chosen in the child-category query.
				JSONObject jsonobj = new JSONObject(res_result2);
				JSONArray jsonarr = jsonobj.getJSONArray("Result");
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					String id_ = jsonobj2.getString("ID");
					String image_ = jsonobj2.getString("image");
					ParentItem mydata = new ParentItem();
					mydata.setDesc(desc_);
					Log.e("value1", "--->" + mydata.getDesc().toString());
					mydata.setParentId(id_);
					Log.e("value2", "--->" + mydata.getParentId());
					mydata.setImage(image_);
					newList1.add(mydata);
				}
			} catch (JSONException e) {

			}
			// The result is always null and onPostExecute ignores it; success shows only in
			// newList1.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			// Set even when no rows were parsed, which leaves an empty list; the dialog is
			// dismissed afterwards in either case.
			parentview.setAdapter(new ParentListAdpter(getActivity(), newList1));
			progressdialog.dismiss();
			frameAnimation.stop();

		}
	}

	/**
	 * Loads the products of category id into newGrid for the grid view.
	 */
	class NewTaskOne extends AsyncTask<String, Void, Boolean> {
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
				@Override
				public void run() {
					frameAnimation.start();
				}
			});

		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb1 = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb1.append(line);
					res_result1 = sb1.toString();
				}
				Log.e("json", res_result1);
			} catch (Exception e) {
			}

			try {
				// Row keys "id", "icon1", "manufact_partno", "brand", "descript", "code" and
				// "price" match the columns selected by the product query.
				JSONObject jsonobj1 = new JSONObject(res_result1);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					System.out.println(desc_);
					String id_ = jsonobj2.getString("id");
					Log.e("g1value1", "--->" + id_);

					String icon_ = jsonobj2.getString("icon1");
					Log.e("g1value2", "--->" + icon_);

					String manufact_ = jsonobj2.getString("manufact_partno");
					Log.e("g1value3", "--->" + manufact_);

					String brand_ = jsonobj2.getString("brand");
					Log.e("g1value4", "--->" + brand_);
					String descript_ = jsonobj2.getString("descript");
					Log.e("g1value5", "--->" + descript_);
					String code_ = jsonobj2.getString("code");
					Log.e("g1value7", "--->" + code_);
					String price_ = jsonobj2.getString("price");
					double price = 0.0;
					// "12.50" gives 12.5, while text that is not a number, such as "abc", gives
					// 0.0 instead of dropping the row.
					try {
						price = new Double(price_);
					} catch (NumberFormatException e) {
						price = 0.0;
					}

					// Appends to the fragment's newGrid rather than to a per-task list, so it adds
					// to whatever newGrid already holds.
					dataitem(id_, icon_, manufact_, code_, descript_, brand_, price);

				}
			} catch (Exception e) {
				e.printStackTrace();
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
			// Binds newGrid as parsed so far; the grid click handler later parcels this same list.
			parentgrid.setAdapter(new GridBaseAdapter(getActivity(), newGrid));
			progressdialog.dismiss();
			frameAnimation.stop();

		}

		/**
		 * Stores brand through setDescript and the description through setLongdescript; the grid
		 * click sends getDescript as "itemsdes", so the detail receives the brand there.
		 */
		private void dataitem(String id, String icon, String manufac,
				String code, String descript, String brand, double price) {
			final GridItem gridItem = new GridItem();
			gridItem.setId(id);
			gridItem.setIcon1(icon);
			gridItem.setManufactpartno(manufac);
			gridItem.setCode(code);
			gridItem.setDescript(brand);
			gridItem.setLongdescript(descript);
			gridItem.setPrice(price);
			newGrid.add(gridItem);
		}

	}

	// Fetches the number of child categories of the clicked item, then opens a
	// new SubParentView for it
	class count extends AsyncTask<String, Void, Boolean> {
		ArrayList<ParentItem> newList = new ArrayList<ParentItem>();

		/**
		 * Runs the COUNT(*) query built for the clicked category and keeps the value from the
		 * "count" column in the fragment's count field.
		 */
		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					// Lines are joined with "\n" here, unlike the other two tasks.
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
				JSONObject jsonobj = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj.getJSONArray("Result");
				Log.e("result", "--->" + jsonarr.length());
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					// Each row overwrites count, so the last row read decides; the COUNT(*) query
					// returns a single row.
					count = jsonobj2.getInt("count");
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
			// Example: a clicked row with ID "17" and a count of 0 opens a new instance that shows
			// the products of category 17 in its grid.
			Fragment fragment = new SubParentView();
			if (fragment != null) {
				Bundle args = new Bundle();
				args.putInt("count", count);
				args.putString("id", idtrans);
				args.putString("descript", desctrans);
				fragment.setArguments(args);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				// Pops the newest back-stack entry and then replaces the container, so the new
				// level takes the place of this one and gets its own back-stack entry.
				fragmentManager.popBackStack();
				FragmentTransaction trans = fragmentManager.beginTransaction();
				trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
						R.anim.back_animation1, R.anim.back_animation2);
				trans.replace(R.id.frame_container, fragment)
						.addToBackStack(null).commit();
			}

		}
	}

}
