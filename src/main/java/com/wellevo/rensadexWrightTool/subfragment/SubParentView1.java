/*
 * Shows one level of a category tree: depending on the "count" argument it either fetches the
 * category's child categories into a ListView or its products into a GridView, each through an
 * HTTP GET built from the base URL resource and a parameterized SQL string. onCreateView reads the
 * arguments, sizes the grid, wires both click listeners and, when the network is available, starts
 * NewTask (children) or NewTaskOne (products); otherwise it shows an alert. Tapping a child runs
 * the count task, which asks how many children that category has and then opens LeesCategory with
 * that count, id and description. Tapping a product opens ProductDetail with the item's fields and
 * the whole product list. The tasks share fragment fields: the progress dialog and its animation,
 * the response strings, and newGrid, which NewTaskOne fills through dataitem.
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
import android.widget.Toast;

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.GridBaseAdapter;
import com.wellevo.rensadexWrightTool.adapter.ParentListAdpter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.wellevo.rensadexWrightTool.fragment.LeesCategory;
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

/**
 * Sub view of a category: lists its child categories, or shows its
 * products in a grid when it has none.
 */
@SuppressLint("NewApi")
public class SubParentView1 extends Fragment {

	ListView parentview;
	ParentListAdpter adapter;
	/**
	 * Description and id of the last tapped child category, set by the list click listener and
	 * read later by count.onPostExecute to build the next screen's arguments.
	 */
	String desctrans;
	String idtrans;
	InputStream is;
	String line = null;
	/**
	 * Raw response bodies, one per task: res_result for count, res_result1 for NewTaskOne,
	 * res_result2 for NewTask.
	 */
	String res_result = null;
	String res_result1 = null;
	String res_result2 = null;
	/**
	 * Child count parsed by the count task and passed on as the "count" argument; an int field, so
	 * it is 0 until a row is parsed.
	 */
	int count;
	AnimationDrawable frameAnimation;
	/**
	 * Category id from the arguments, bound into whichever query onCreateView sends.
	 */
	String id;
	SweetAlertDialog pDialog;
	GridView parentgrid;
	boolean check;
	/**
	 * Product items appended by dataitem on the background thread, then read on the UI thread by
	 * GridBaseAdapter and, wrapped in ParcelableStyleInfo, by ProductDetail.
	 */
	final ArrayList<GridItem> newGrid = new ArrayList<GridItem>();
	/**
	 * The "count" argument; Bundle.getInt gives 0 when the key is missing, and 0 selects the
	 * product grid.
	 */
	int countcheck;
	/**
	 * Shared by both loading tasks; each onPreExecute replaces the dialog and image, so
	 * onPostExecute dismisses whichever was shown last.
	 */
	ProgressDialog progressdialog;
	ImageView progressimage;

	public SubParentView1() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * Needs an arguments Bundle, since getArguments() is dereferenced without a check.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootview = inflater.inflate(R.layout.subparentview,
				container, false);

		parentview = (ListView) rootview.findViewById(R.id.subparent);
		parentgrid = (GridView) rootview.findViewById(R.id.parentgrid);
		Bundle arguments = getArguments();
		String desc = arguments.getString("descript");
		id = arguments.getString("id");
		countcheck = arguments.getInt("count");
		System.out.println(desc);
		System.out.println(id);
		Log.e("countcheck", +countcheck + "");
		// Connectivity is checked once here, and the result decides whether any task starts.
		check = ConnectionCheck.isNetworkAvail(getActivity());

		// For changing Action title
		getActivity().getActionBar().setTitle(desc);

		// base service URL from resources
		final String Url = getResources().getString(R.string.Url);

		// Setting grid columns from the screen width
		initComponents();

		parentgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				GridItem items = (GridItem) a.getItemAtPosition(position);

				// Shows the same id toast that is shown again inside the block below.
				Toast.makeText(
						getActivity(),
						String.valueOf(items.getId()),
						Toast.LENGTH_SHORT).show();
				Fragment fragment = new ProductDetail();
				if (fragment != null) {
					Toast.makeText(
							getActivity(),
							String.valueOf(items.getId()),
							Toast.LENGTH_SHORT).show();
					ParcelableStyleInfo parcel = new ParcelableStyleInfo();
					// The whole newGrid list is passed, not just the tapped item; the tapped
					// item's fields travel separately as strings, plus its price as a double.
					parcel.setStylebase(newGrid);
					Bundle args = new Bundle();
					args.putString("itemsid",
							String.valueOf(items.getId()));
					args.putString("manufact_part",
							String.valueOf(items.getManufactpartno()));
					args.putString("itemscode",
							String.valueOf(items.getCode()));
					args.putString("icon", String.valueOf(items.getIcon1()));
					
					args.putParcelable("Array", parcel);
					args.putDouble("pprice", items.getPrice());
					Log.e("price", "-->" + items.getPrice());
					fragment.setArguments(args);
					FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
					
					// Pops the top back-stack entry before the add below is queued; the
					// FragmentManager runs both in that order later on the main thread.
					fragmentManager.popBackStack();
					FragmentTransaction trans = fragmentManager.beginTransaction();
					trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
							R.anim.back_animation1, R.anim.back_animation2);
					// Uses add rather than replace, so this fragment's view stays under the detail
					// in frame_container; the child-category path uses replace.
					trans.add(R.id.frame_container, fragment).addToBackStack(null).commit();
				

				}
			}
		});

		parentview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				ParentItem items = (ParentItem) a.getItemAtPosition(position);

				Log.e("clickked code", String.valueOf(items.getDesc()));
				desctrans = items.getDesc();
				idtrans = items.getParentId();
				Toast.makeText(getActivity(), desctrans, Toast.LENGTH_SHORT).show();
				// Any exception while building the query or starting the task is caught, and the
				// tap then does nothing.
				try {
					String checkSqlstr =
							RensaDexConfig
									.sql("select COUNT(*) AS count from vCA_code_webcategory where 1=1 and parent=?",
											idtrans);

				// The next screen is opened by count.onPostExecute once the child count is known,
				// not by this click.
				new 	count().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql=" + checkSqlstr);
				} catch (Exception e) {
				}
			}
		});
		if (check) {
			try {
				// countcheck 0 means a leaf category and loads the product grid; any other value,
				// e.g. 3, loads the child list.
				if (countcheck == 0) {
					// featching data
					String checkSqlstr =
							RensaDexConfig
									.sql(
											" select view_list.id, view_list.code, manufact_partno, view_list.descript, long_desc,iv_img.icon1,grp.descript as brand, price, ats as qty1, '1' as xRank, 1 as active, ivtf_webcategory.position as position, 1 as Cnt "
													+
													"FROM vCA_view_list view_list join grp on view_list.grp=grp.code join ivtf_webcategory on view_list.code=ivtf_webcategory.style "
													+
													"left outer join ivtf_image iv_img on view_list.code=iv_img.style "
													+
													"WHERE ivtf_webcategory.webcategory=?"
													+ " order by ivtf_webcategory.position",
											id);

					// Products are ordered by their position within the category; image data comes
					// from a left outer join, so a product with no image row is still returned.
					new NewTaskOne().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql="
							+ checkSqlstr);

				} else {
					// Only active children with itemcount of at least 0 (null counted as 0) are
					// listed, ordered by position and then description.
					String checkSqlstr =
							RensaDexConfig
									.sql("select descript,itemcount as 'AvailableQty', code_webcategory_id as 'ID', html as 'Product Details',image from vCA_code_webcategory where 1=1 and parent=?"
											+ " and isactive='Y' and isnull(itemcount,0)>=0 order by position,descript asc",
											id);

					new NewTask().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql="
							+ checkSqlstr);

				}
			} catch (Exception e) {
			}

		} else {
			// Without a network neither task starts, so both views stay empty behind this alert;
			// its Ok button only closes it.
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

	/**
	 * Chooses the column count from the screen width in pixels: for example 200 px gives 1, 720 px
	 * gives 2, 1080 px gives 3 and 1440 px gives 4; every width from 240 to 800 gives 2.
	 */
	@SuppressWarnings("deprecation")
	private void initComponents() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		int widthmetrix = metrics.widthPixels;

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
		} else {
			parentgrid.setNumColumns(4);
		}

	}

	// NewTask for category
	class NewTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Built on the background thread and handed to the list adapter only in onPostExecute, on
		 * the UI thread.
		 */
		ArrayList<ParentItem> newList1;

		public NewTask() {
			newList1 = new ArrayList<ParentItem>();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			
			// show() is called before setContentView so that ProgressDialog's own layout is
			// created first and then replaced by R.layout.loading.
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			// Get the background, which has been compiled to an AnimationDrawable object.
			frameAnimation = (AnimationDrawable) progressimage.getBackground();

			// Start the animation
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(arg0[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer result1 = new StringBuffer();
				// Lines are joined with no separator, and res_result2 is updated per line, so it
				// stays null when nothing was read.
				while ((line = rd.readLine()) != null) {
					result1.append(line);
					res_result2 = result1.toString();
				}

			} catch (Exception el) {

			}
			// nothing was read, e.g. the request failed
			if (res_result2 == null) {
				// A null result still leads to onPostExecute, which installs an empty adapter and
				// closes the dialog.
				return null;
			}
			try {
				JSONObject jsonobj1 = new JSONObject(res_result2);
				// Expects {"Result":[...]} whose rows carry descript, ID and image; a
				// JSONException part-way keeps the rows already added.
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					String id_ = jsonobj2.getString("ID");
					String image_ = jsonobj2.getString("image");

					ParentItem item = new ParentItem();

					item.setDesc(desc_);
					Log.e("value1", "--->" + item.getDesc().toString());
					item.setParentId(id_);
					Log.e("value2", "--->" + item.getParentId());
					item.setImage(image_);
					newList1.add(item);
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

			parentview.setAdapter(new ParentListAdpter(getActivity(), newList1));
			progressdialog.dismiss();
			// The animation is stopped after the dialog is dismissed.
			frameAnimation.stop();
		}
	}

	// NewTaskOne for the products of a category
	class NewTaskOne extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
			
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			// Get the background, which has been compiled to an AnimationDrawable object.
			frameAnimation = (AnimationDrawable) progressimage.getBackground();

			// Start the animation
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(arg0[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer result2 = new StringBuffer();
				while ((line = rd.readLine()) != null) {
					result2.append(line);
					res_result1 = result2.toString();
				}
				// Log.e is reached only when no exception was thrown above, because it sits inside
				// the same try block.
				Log.e("json", res_result1);
			} catch (Exception e5) {

			}
			try {
				// If nothing was read, res_result1 is null, parsing ends in the broad catch below,
				// and newGrid is left unchanged.
				JSONObject jsonobj1 = new JSONObject(res_result1);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2.getString("descript");
					System.out.println(desc_);

					// Lowercase "id" here, unlike "ID" in the child query, because this query
					// selects view_list.id under its own name.
					String id_ = jsonobj2.getString("id");
					Log.e("g1value1", "--->" + id_);

					// getting icon
					String icon_ = jsonobj2.getString("icon1");
					Log.e("g1value2", "--->" + icon_);

					String manufact_ = jsonobj2.getString("manufact_partno");
					Log.e("g1value3", "--->" + manufact_);

					// brand is later stored through dataitem's longvalue parameter, which means
					// setLongdescript; long_desc from the query is never read.
					String brand_ = jsonobj2.getString("brand");
					Log.e("g1value4", "--->" + brand_);

					// The same "descript" key is read twice; desc_ above is only printed.
					String descript_ = jsonobj2.getString("descript");
					Log.e("g1value5", "--->" + descript_);

					// getting code
					String code_ = jsonobj2.getString("code");
					Log.e("g1value7", "--->" + code_);

					// getting price
					double price = 0;
					String price_ = jsonobj2.getString("price");
					try {
						price = new Double(price_).doubleValue();
					} catch (NumberFormatException e) {

					}

					// Appends to the shared newGrid from this background thread; the grid reads
					// the list only after onPostExecute.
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

			// The grid adapter is built over newGrid itself, the same list passed to ProductDetail
			// on a tap.
			parentgrid.setAdapter(new GridBaseAdapter(getActivity(), newGrid));
			progressdialog.dismiss();
			frameAnimation.stop();
		}

		
	}

	/**
	 * Asks for the number of children of the tapped category and then opens LeesCategory for it;
	 * no loading dialog is shown while it runs.
	 */
	class count extends AsyncTask<String, Void, Boolean> {

		ArrayList<ParentItem> newList = new ArrayList<ParentItem>();

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(arg0[0]);
				HttpResponse res = httpclient.execute(httpget);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder result = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					// Unlike the other two tasks, each line keeps its newline; the JSON parser
					// ignores this whitespace.
					result.append(line + "\n");
					res_result = result.toString();
				}	} catch (Exception e) {
				}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try {
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				Log.e("result", "--->" + jsonarr.length());
				
					// The COUNT(*) query yields one row; if there were more, the last row's value
					// would win.
					for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj2 = jsonarr.getJSONObject(i);
				// Assigns the fragment's count field, not this task class, which has the same
				// name; Java resolves them separately.
				count= jsonobj2.getInt("count");
				
					}
			
		} catch (JSONException e) {

		} return null;

		}
		/**
		 * Also runs when the request or parse failed, in which case count keeps its previous value
		 * (0 if never set).
		 */
		protected void onPostExecute(Boolean result){
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(result);
			Fragment fragment=new LeesCategory();
			if (fragment !=null) {
			Bundle args = new Bundle();
					// For example, a tapped category with 3 active children passes count 3, so the
					// next screen loads its child list rather than products.
					args.putInt("count", count);
					args.putString("id", idtrans);
					args.putString("descript", desctrans);
					fragment.setArguments(args);
					FragmentManager mFragmentManager = getActivity()
							.getSupportFragmentManager();
					mFragmentManager.popBackStack();
					FragmentTransaction mTransaction = mFragmentManager
							.beginTransaction();
					mTransaction.setCustomAnimations(R.anim.animation1, R.anim.animation2,
							R.anim.back_animation1, R.anim.back_animation2);
					// Uses replace, so this fragment's view is removed from frame_container,
					// unlike the add used for product details.
					mTransaction.replace(R.id.frame_container, fragment)
							.addToBackStack(null).commit();
						}
			}
		}

	/**
	 * Copies one product's fields into a new GridItem and appends it to newGrid; the sixth
	 * argument, named longvalue, receives the brand from NewTaskOne.
	 */
	private void dataitem(String id, String icon1, String manufact, String code,
			String descript, String longvalue, double price) {

		GridItem mItem = new GridItem();
		// getting id
		mItem.setId(id);

		// getting icon1
		mItem.setIcon1(icon1);
		mItem.setManufactpartno(manufact);
		mItem.setCode(code);
		mItem.setDescript(descript);
		mItem.setLongdescript(longvalue);
		mItem.setPrice(price);

		newGrid.add(mItem);

	}

	}
