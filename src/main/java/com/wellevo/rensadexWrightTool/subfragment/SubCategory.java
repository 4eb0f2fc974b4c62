/*
 * Shows the child categories of one category in a list and opens the next level when a row is
 * tapped. onCreateView reads the "descript", "id" and "count" arguments, sets the action bar title
 * and, when the network is up and the count is not zero, starts NewTask to fetch the children as
 * JSON and bind them to the list. A tap stores the row's description and ID in fields and starts
 * the count task. That task asks the server how many children the row has, then replaces this
 * fragment with SubParentView under the same three argument keys. Both tasks write the shared
 * fields is, line and res_result from their background threads.
 */
package com.wellevo.rensadexWrightTool.subfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellevo.rensadexWrightTool.R;
import com.wellevo.rensadexWrightTool.adapter.SubListAdapter;
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.wellevo.rensadexWrightTool.itemmodel.SubcatoryItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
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
public class SubCategory extends Fragment implements
		AdapterView.OnItemClickListener {

	boolean check;
	SubListAdapter adapter;
	ListView subview;
	InputStream is = null;
	String line = null;
	String res_result = null;
	/**
	 * Set by the count task from the "count" value of the parsed rows; the last row read wins, and
	 * it is passed on as the "count" argument.
	 */
	int count;
	String descrip;
	String ids;
	/**
	 * The "count" argument; zero means a dialog is shown instead of a request.
	 */
	int countcheck;
	ProgressDialog progressdialog;
	ImageView progressimage;
	AnimationDrawable frameAnimation;
	SweetAlertDialog pDialog;
	/**
	 * Filled by onItemClick and read later by count.onPostExecute, after the request has finished.
	 */
	String desctrans, idtrans;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must be set, because getArguments is used without a null check; getInt
		// gives 0 for a missing "count", which leads to the no-item dialog.
		Bundle arguments = getArguments();

		descrip = arguments.getString("descript");
		ids = arguments.getString("id");
		countcheck = arguments.getInt("count");
		System.out.println(descrip);
		System.out.println(countcheck);
		System.out.println(ids);
		check = ConnectionCheck.isNetworkAvail(getActivity());
		getActivity().getActionBar().setTitle(descrip);
		View rootview = inflater.inflate(R.layout.subcategory, container,
				false);

		subview = (ListView) rootview.findViewById(R.id.listView1);
		subview.setOnItemClickListener(this);
		// The request parameters are appended straight onto this resource string, so it has to end
		// where a parameter can begin.
		String Url = getResources().getString(R.string.Url);
		if (check) {
			try {
				// With no children, no request is made and the list stays empty.
				if (countcheck == 0) {
					AlertDialog.Builder alertfornet = new AlertDialog.Builder(
							getActivity());
					alertfornet.setTitle("No Item Found For This Category");
					alertfornet.setCancelable(false);
					alertfornet.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								// The button only closes the dialog, since AlertDialog dismisses
								// itself on a button click.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog alertshow = alertfornet.create();
					alertshow.show();
				} else {
					// The parent ID is joined into the SQL text, and the whole query is then
					// URL-encoded as UTF-8 so it travels as one sql parameter; for example, a
					// space becomes "+".
					String checkSqlstr = URLEncoder
							.encode("select descript,itemcount as 'AvailableQty', code_webcategory_id as 'ID', html as 'Product Details',image from vCA_code_webcategory where 1=1 and parent="
									+ ids
									+ "and isactive='Y' and isnull(itemcount,0)>=0 order by position,descript asc",
									"UTF-8");
					new NewTask()
							.execute(Url + "uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
									+ checkSqlstr);
				}
			} catch (Exception e) {

			}
		} else {
			// Without a network, only the dialog is shown and no task starts.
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
	 * onPreExecute shows the loading dialog on the UI thread, doInBackground fills newList, and
	 * onPostExecute binds it; the Boolean result is always null.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {

		ArrayList<SubcatoryItem> newList = new ArrayList<SubcatoryItem>();

		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(getActivity(),
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			// The image view lives inside the loading layout, so it can only be found after
			// setContentView.
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Posted so the frame animation starts once the image view has been attached and laid
			// out.
			progressimage.post(new Runnable() {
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
				int code = res.getStatusLine().getStatusCode();
				// The status code is only logged; any response body is still read and parsed.
				Log.e("status", "" + code);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {

					// Each line is re-joined with "\n", and res_result holds all of the text read
					// so far.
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

				// The response must be an object with a "Result" array whose rows have "descript",
				// "ID" and "image". A JSONException ends the loop, and rows added before it are
				// kept.
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1
						.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String desc_ = jsonobj2
							.getString("descript");
					String id_ = jsonobj2.getString("ID");
					String image_ = jsonobj2
							.getString("image");

					dataitem(desc_, id_, image_);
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
			// If parsing failed, the adapter gets whatever rows were collected, which may be none.
			subview.setAdapter(new SubListAdapter(getActivity(), newList));
			progressdialog.dismiss();
			frameAnimation.stop();
		}

		/**
		 * The row's own ID is stored as its parent ID, because onItemClick uses that value as the
		 * parent in the next query.
		 */
		private void dataitem(String desc, String id, String image) {
			SubcatoryItem item = new SubcatoryItem();
			item.setDesc(desc);
			item.setParentId(id);
			item.setImage(image);
			newList.add(item);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Description and ID are kept in fields because the next screen is only opened when the
		// count request returns.
		SubcatoryItem items = (SubcatoryItem) parent
				.getItemAtPosition(position);
		Log.e("clickked code", String.valueOf(items.getDesc()));
		desctrans = items.getDesc();
		
		idtrans = items.getParentId();
		
		
		try {
			// Counts the rows whose parent is the tapped item, i.e. its children.
			String checkSqlstr = URLEncoder
			.encode("select COUNT(*) AS count from vCA_code_webcategory where 1=1 and parent="
					+ items.getParentId(), "UTF-8");
			// This request uses a fixed base address rather than R.string.Url.
			String Url = "http://store.example:90/JSON/api/Cusval?uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
			+ checkSqlstr;
			
			// A new instance is needed for each tap because an AsyncTask can only be executed
			// once.
			new count().execute(Url);
		} catch (Exception e) {

		}
		
		
	}

	/**
	 * Fetches the child count for the tapped row, then navigates; it shows no loading dialog.
	 */
	class count extends AsyncTask<String, Void, Boolean> {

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
				JSONArray jsonarr = jsonobj1
						.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					// For a response such as {"Result":[{"count":3}]}, count becomes 3.
					count = jsonobj2.getInt("count");
					System.out.println(count);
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
			Fragment fragment = new SubParentView();
			if (fragment != null) {

				Bundle args = new Bundle();
				// These keys match the ones onCreateView reads, so SubParentView gets the same
				// kind of arguments this fragment did.
				args.putInt("count", count);
				args.putString("id", idtrans);
				args.putString("descript", desctrans);
				fragment.setArguments(args);

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				// Undoes the most recent back-stack transaction before the new one is added, so
				// Back returns to the state before that transaction rather than to this list.
				fragmentManager.popBackStackImmediate();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.addToBackStack(null)

						.commit();
			}
	
		}
	}

}
