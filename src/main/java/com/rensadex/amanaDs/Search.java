/*
 * Lets the user type a keyword, sends it as an exec statement inside an HTTP GET URL, and opens a
 * search1 fragment for the returned product. An editor action checks for text and a network
 * connection, then smartsearch builds the URL and starts NewTask. NewTask shows a loading dialog,
 * parses the JSON off the UI thread into this fragment's fields, and onPostExecute reads those
 * same fields to fill the search1 arguments, so they only hold a complete result once
 * doInBackground has finished.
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

import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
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
public class Search extends Fragment implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {
	EditText editsearch;
	GridView gridview;

	Boolean check;
	InputStream is;
	String line = null;
	String res_result = null;
	List<GridItem> newList = new ArrayList<GridItem>();

	SweetAlertDialog pDialog;
	AnimationDrawable frameAnimation;
	/**
	 * Written by NewTask.doInBackground on a worker thread and read back in onPostExecute; id_
	 * also serves as the found or not-found flag.
	 */
	String id_, brands_, descript_, code_, manufact_, qty_, search;
	double price_;

	ProgressDialog progressdialog;

	ImageView progressimage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.search, container, false);

		editsearch = (EditText) rootview.findViewById(R.id.search);

		gridview = (GridView) rootview.findViewById(R.id.searchView);
		editsearch.setOnEditorActionListener(this);
		gridview.setOnItemClickListener(this);
		initComponents();
		return rootview;

	}

	public void smartsearch() {
		// Reads the current text at call time, so it must run after onCreateView has bound
		// editsearch.
		search = editsearch.getText().toString();

		Log.e("text", search);
		String queryFetchIos;
		try {
			queryFetchIos = "exec ios_SmartSearch3 ?";

			// The statement template and the typed text go to RensaDexConfig.sql, and its result
			// is appended unchanged as the sql query parameter.
			String checkSqlstr = RensaDexConfig.sql(queryFetchIos, search);
			// Any exception while building or starting the request is swallowed, so a failed
			// launch shows no dialog and no message.
			new NewTask()
                    .execute(new String[] { "http://store.example:90/JSONTEST/api/Cusval?uname=YOUR_USER_ID&pwd=YOUR_PASSWORD&sql="
							+ checkSqlstr });

		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		editsearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Below API 11 the keyboard is toggled with SHOW_FORCED; newer versions ask for it
		// implicitly on the focused search field.
		if (Build.VERSION.SDK_INT < 11) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			imm.showSoftInput(editsearch, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		check = ConnectionCheck.isNetworkAvail(getActivity());
		// An empty field only shows a toast; the connectivity result is taken first but used only
		// when there is text.
		if (editsearch.getText().length() == 0) {
			Toast.makeText(getActivity(), "Pls Enter KeyWord",
					Toast.LENGTH_LONG).show();
		} else {
			if (check) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);

				smartsearch();
			} else {
				Toast.makeText(getActivity(), "Pls Check Intenet Connection",
						Toast.LENGTH_LONG).show();
			}
		}

		// Returning false leaves the action unconsumed, so the default editor handling still runs
		// after the search starts.
		return false;
	}

	private void initComponents() {

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthmetrix = metrics.widthPixels;
		// Picks columns from the raw pixel width: 200 px gives 1, 720 px gives 2, 1080 px gives 3
		// and 1440 px gives 4.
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

	}

	class NewTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			// Cleared on every run so that a previous search's values cannot make onPostExecute
			// open a stale item.
			res_result = null;
			id_ = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code + "");

				HttpEntity entity = res.getEntity();

				is = entity.getContent();

				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				final StringBuilder sb = new StringBuilder();

				// res_result is refreshed on each line, so it stays null when the body is empty or
				// the request throws before reading.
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

				// Expects a top-level object whose Result array holds one object per product.
				JSONObject jsonobj = new JSONObject(res_result);

				JSONArray jsonarr = jsonobj.getJSONArray("Result");

				// Each object overwrites the shared fields, so they end up with the values of the
				// last object read.
				for (int i = 0; i <= jsonarr.length(); i++) {
					{

						JSONObject jsonobj2 = jsonarr.getJSONObject(i);

						id_ = jsonobj2.getString("id");

						code_ = jsonobj2.getString("code");

						jsonobj2.getString("image");
						price_ = jsonobj2.getDouble("price");

						manufact_ = jsonobj2.getString("manufact_partno");

						brands_ = jsonobj2.getString("brand");

						descript_ = jsonobj2.getString("descript");

						qty_ = jsonobj2.getString("qty1");

					}
				}

			} catch (JSONException e) {

			}
			// The Boolean result is always null; onPostExecute decides what to do from id_
			// instead.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the loading dialog is up before any
			// network work starts.
			progressdialog = new ProgressDialog(getActivity(), R.style.Transparent);
			progressdialog.show();
			// Set after show() so this layout replaces the one ProgressDialog installs when it is
			// first created.
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// The start is posted so the frame animation begins only after the image view is
			// attached and laid out.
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
			// nothing matched, or the search failed: there is no item to show
			if (id_ == null) {
				progressdialog.dismiss();
				return;
			}
			// Only id, code, brand, descript, manufact and price are passed on; qty_ is parsed but
			// not sent.
			Fragment fragment = new search1();

			Bundle args = new Bundle();
			args.putString("id", id_);
			args.putString("code", code_);
			args.putString("brand", brands_);
			args.putString("descript", descript_);
			args.putString("manufact", manufact_);
			args.putDouble("price", price_);
			fragment.setArguments(args);
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			// The top back-stack entry is popped before the new fragment is added and pushed with
			// its own back-stack entry.
			fragmentManager.popBackStack();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.setCustomAnimations(R.anim.animation1, R.anim.animation2,
					R.anim.back_animation1, R.anim.back_animation2);
			trans.add(R.id.frame_container, fragment).addToBackStack(null)
					.commit();

			progressdialog.dismiss();

		}
	}

}
