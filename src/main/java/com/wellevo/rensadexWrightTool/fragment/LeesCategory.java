/*
 * Shows the active top-level web categories (parent=0, ordered by position then description) and
 * drills into the one tapped. NewTask fetches them through a URL carrying an SQL query and builds
 * CategoryItem objects holding description, icon and ID, then gives them to a PlusImageAdapter. A
 * tap stores the item's description and ID in fields and starts the count task, which asks how
 * many child categories that ID has. When count finishes, it replaces frame_container with
 * SubParentView, passing count, id and descript as arguments. Both tasks write the shared fields
 * is, line and res_result.
 */
package com.wellevo.rensadexWrightTool.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.ListCategoryAdapter;
import com.wellevo.rensadexWrightTool.adapter.PlusImageAdapter;
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.rensadex.amanaDs.listviewanimation.SpeedScrollListener;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.wellevo.rensadexWrightTool.subfragment.SubParentView;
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

@SuppressLint({"NewApi","ShowToast"})
public class LeesCategory extends ListFragment implements AdapterView.OnItemClickListener {

	boolean check;
	InputStream is;
	String line = null;
	String res_result = null;
	@SuppressLint("NewApi")
	ListCategoryAdapter adapter;
	AnimationDrawable frameAnimation;
	ProgressDialog progressdialog;
	ImageView progressimage;
	SweetAlertDialog pDialog;
	private SpeedScrollListener listener;
	// Description and ID of the latest tapped item. They are set before the count task starts and
	// read in its onPostExecute, so a second tap before it finishes replaces them.
	String idtrans, desctrans;
	// Child-category count from the last count response, handed to SubParentView.
	int count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.leescategory, container,
				false);

		return rootview;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle("Category");
		String appcode = (getResources().getString(R.string.App_code));
		String Url = getResources().getString(R.string.Url);
		listener = new SpeedScrollListener();
		getListView().setOnScrollListener(listener);
		if (check == true) {

			try {
				// App_code is appended to vCA_code_webcategory with no separator, so the view that
				// is queried depends on that resource.
				String sqlstr = "SELECT descript,code_webcategory_id as 'ID',dbo.f_BinaryToBase64(icon1) AS icon FROM vCA_code_webcategory"
						+ appcode
						+ " as v_code_webcategory WHERE isactive='Y' and parent=0 ORDER BY position,descript ASC";
				// URL encoding keeps the whole statement inside the one sql parameter. Spaces
				// become + and characters such as = and ' become percent escapes.
				String checkSqlstr = URLEncoder.encode((sqlstr), "UTF-8");
				new NewTask().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql="
						+ checkSqlstr);

			} catch (Exception ex) {

			}
		} else {
			// Without a connection no request is made and the list stays empty. Only Ok closes
			// this non-cancelable alert.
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
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Relies on the adapter returning CategoryItem objects from getItemAtPosition; any other
		// type throws ClassCastException here.
		CategoryItem items  = (CategoryItem) parent.getItemAtPosition(position);
		Log.e("clickked code", String.valueOf(items.getDesc()));
		desctrans = items.getDesc();
		idtrans = items.getId();
       String Url = getResources().getString(R.string.Url);
		try {
			// The ID string is inserted as is, so ID 12 gives "where 1=1 and parent=12", which is
			// then encoded like the list query.
			String sqlstr="select COUNT(*) AS count from vCA_code_webcategory where 1=1 and parent=" + items.getId();
			String checkSqlstr = URLEncoder.encode((sqlstr), "UTF-8");
			new count().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql="
					+ checkSqlstr);

		} catch (Exception ex) {

		}
		
	}

	// loads the number of subcategories, then opens the sub view
	class count extends AsyncTask<String, Void, Boolean> {

		ArrayList<CategoryItem> newList = new ArrayList<CategoryItem>();

		/**
		 * Uses the same download and read steps as NewTask. Exceptions are swallowed, and if
		 * nothing parses, count keeps the value it already held, which is 0 before any response.
		 */
		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();
				Log.e("status", "" + code);

				HttpEntity entity = res.getEntity();

				is = entity.getContent();

				// read content
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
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
				JSONObject jsonobj = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj.getJSONArray("Result");
				Log.e("result", "--->"+jsonarr.length());
				// The COUNT(*) query is expected to return one row; if several come back, the last
				// row's count wins.
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					System.out.println(""+jsonarr.getString(i));

					count = jsonobj2.getInt("count");

				}
			} catch (JSONException e) {
			}
			return null;
		}

		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			// This task shows no progress dialog, so there is nothing to dismiss here.
			super.onPostExecute(result);

			Fragment fragment = null;
			fragment = new SubParentView();
			if (fragment != null) {
				// SubParentView reads these keys: "count" as an int, and "id" and "descript" as
				// strings.
				Bundle args = new Bundle();
				args.putInt("count", count);
				args.putString("id", idtrans);
				args.putString("descript", desctrans);
				fragment.setArguments(args);
				FragmentManager fragmentManager = getFragmentManager();
				// The pop is queued ahead of the replace transaction, so the newest back-stack
				// entry is removed before the sub view is pushed as a new entry.
				fragmentManager.popBackStack();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.addToBackStack(null).commit();

			}

		}

	}
	
	// Loads the category list. Each instance fills its own newList, so every execute starts from
	// an empty list.
	class NewTask extends AsyncTask<String, Void, Boolean> {
		ArrayList<CategoryItem> newList = new ArrayList<CategoryItem>();

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();
				Log.e("status", "" + code);

				HttpEntity entity = res.getEntity();

				is = entity.getContent();

				// read content
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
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
				JSONObject jsonobj = new JSONObject(res_result);
				// Each row must carry "descript", "icon" and the "ID" alias from the query. A
				// missing key throws JSONException and stops the loop, but earlier rows are kept.
				JSONArray jsonarr = jsonobj.getJSONArray("Result");

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					String desc_ = jsonobj2.getString("descript");
					String icon1_ = jsonobj2.getString("icon");
					String id_ = jsonobj2.getString("ID");
					dataitem(desc_, icon1_, id_);

				}

			} catch (JSONException e) {

			}
			// The Boolean result is always null, and onPostExecute ignores it.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(getActivity(), R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// start is deferred with post so it runs once the dialog's view is attached to a
			// window, since AnimationDrawable cannot start before that.
			progressimage.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}

		protected void onPostExecute(Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}
			// The adapter gets the same SpeedScrollListener instance that was set on the ListView
			// in onViewCreated.
			setListAdapter(new PlusImageAdapter(getActivity(), listener,
					newList));
			progressdialog.dismiss();
			frameAnimation.stop();
		}

		/**
		 * The ID stays the string read from JSON; onItemClick later puts it into the child-count
		 * query.
		 */
		private void dataitem(String desc, String icon, String id) {
			CategoryItem item = new CategoryItem();
			item.setDesc(desc);
			item.setIcon(icon);
			item.setId(id);
			newList.add(item);
		}
	}
}
