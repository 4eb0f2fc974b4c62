/*
 * Shows thumbnails for a code passed in the launching Intent as swipeable pages with a dot
 * indicator. onCreate reads the "code" extra, styles the action bar, builds a query with
 * RensaDexConfig.sql and starts Thumbnail with the request URL. Thumbnail shows a loading dialog,
 * fetches the response on a worker thread, and adds one GridItem to newList for each "thumbnail"
 * entry in the "Result" array. It then hands newList to a ViewPagerAdapter and dismisses the
 * dialog. The task and the activity share the newList, res_result and dialog fields.
 */
package com.wellevo.rensadexWrightTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.rensadex.amanaDs.adapter.ViewPagerAdapter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.itemmodel.GridItem;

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
public class FullImage extends Activity
{
	ViewPager viewpager;
	CirclePageIndicator circleindicator;
	String codearg,res_result,line;
	ProgressDialog progressdialog;
	AnimationDrawable frameAnimation;
	ImageView progressimage;
	InputStream is;
	@SuppressLint("NewApi")
	List<GridItem> newList = new ArrayList<GridItem>();
	
	@SuppressLint("NewApi")
	@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fullimage);
			viewpager = (ViewPager)findViewById(R.id.view_pager);
			circleindicator = (CirclePageIndicator)findViewById(R.id.indicator);
			circleindicator.setStrokeColor(Color.RED);
			circleindicator.setFillColor(Color.RED);
			Intent i = getIntent();
			// The launching Intent must carry extras; the "code" string serves both as the title
			// and as the query argument.
			codearg = i.getExtras().getString("code");
			ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#cd020b"));
			getActionBar().setBackgroundDrawable(colorDrawable);
			getActionBar().setIcon(android.R.color.transparent);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(codearg);
			
			try 
			{
				// The code is passed through RensaDexConfig.sql with the procedure text, and the
				// result is appended to the request URL; any exception here is swallowed, so no
				// task starts.
				String checkSqlstr = RensaDexConfig.sql("exec iConsumer_Get_Thumbnails2 ?", codearg);
				new Thumbnail().execute("http://store.acmehardware.example:90/JSONTEST/api/Cusval?uname=apiuser&pwd=API_PASSWORD&sql="+checkSqlstr);
			} catch (Exception e) {		
			}
		}
	
	/**
	 * Runs onPreExecute on the UI thread, then doInBackground on a worker thread, then
	 * onPostExecute back on the UI thread. It returns null on every path, so onPostExecute does
	 * not rely on its result.
	 */
	class Thumbnail extends AsyncTask<String, Void, Boolean> 
	{
		protected Boolean doInBackground(String... urls) 
		{
			String icon1_;
			try 
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", "" + code);
	
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				// Each line is stored with "\n", and res_result is refreshed on every pass, so it
				// holds everything read so far if reading stops part way.
				while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
				res_result = sb.toString();
			
				}
			}catch (Exception e) 
				{
			}	
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try
			{
				// Expects an object whose "Result" array holds objects with a base64 "thumbnail"
				// string. A JSONException ends the loop silently and keeps the items already
				// added.
				JSONObject json = new JSONObject(res_result);
				JSONArray jsonarr = json.getJSONArray("Result");
				for (int i=0; i<=jsonarr.length(); i++)
				{
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					icon1_ = jsonobj2.getString("thumbnail");
					GridItem gridItem = new GridItem();
					gridItem.setThumbnail_base64(icon1_);
					// newList is filled on the worker thread and read in onPostExecute only after
					// doInBackground has returned.
					newList.add(gridItem);
				}	
			}
			catch (JSONException e) 
			{
			}							
				return null; 
		}
		
			@Override
			protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(FullImage.this ,R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView)progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			  frameAnimation = (AnimationDrawable) progressimage.getBackground();
			  // The start is posted to the image view's queue, so it runs after the dialog's
			  // layout has been set.
			  progressimage.post(new Runnable()
			  {
				  public void run() {
				  frameAnimation.start();
				  }
			  });
		}

			@Override
			protected void onPostExecute(Boolean result) 
			{
				// The adapter is built even when newList is empty, in which case the pager shows
				// no pages.
				ViewPagerAdapter adapter = new ViewPagerAdapter(FullImage.this, newList);
				viewpager.setAdapter(adapter);
				circleindicator.setViewPager(viewpager);
				frameAnimation.stop();
				progressdialog.dismiss();	 
			}
	 }
	
	public void onBackPressed()
	{
		super.onBackPressed();
		// Applies the custom exit animations after the default back handling finishes the
		// activity.
		overridePendingTransition(R.anim.back_animation1, R.anim.back_animation2);
	}
	

}
