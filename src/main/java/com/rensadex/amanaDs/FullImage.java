/*
 * Shows a swipeable set of thumbnails for the code passed in the "code" intent extra. onCreate
 * builds a query from that code and starts Thumbnail with a GET URL. On a background thread,
 * Thumbnail reads the response into res_result and turns each "thumbnail" string of the "Result"
 * array into a GridItem in newList. onPostExecute then binds newList to the pager and indicator.
 * onPreExecute must create progressdialog and frameAnimation first, since onPostExecute stops and
 * dismisses them.
 */
package com.rensadex.amanaDs;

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

import com.rensadex.amanaDs.adapter.ViewPagerAdapter;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.viewpagerindicator.CirclePageIndicator;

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
public class FullImage extends Activity{

	ViewPager viewpager;
	CirclePageIndicator circleindicator;
	InputStream is;
    /**
     * Filled on the background thread and read in onPostExecute, which runs only after
     * doInBackground returns.
     */
    List<GridItem> newList=new ArrayList<GridItem>();
    String line;
    String res_result;
	String codearg;
	ProgressDialog progressdialog;
	ImageView progressimage;
	AnimationDrawable frameAnimation;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimage);
		
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		circleindicator = (CirclePageIndicator) findViewById(R.id.indicator);
		circleindicator.setStrokeColor(0xffff0000);
		circleindicator.setFillColor(0Xffff0000);
		
		Intent i = getIntent();
		// The caller must supply extras with "code"; without extras, getExtras() returns null and
		// this line throws.
		codearg = i.getExtras().getString("code");
		
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#cd020b"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(codearg);
		
		try{		
		
			// The query text is built by RensaDexConfig.sql from the procedure call and codearg,
			// then sent as the sql parameter of the request.
			String checkSqlstr=RensaDexConfig.sql("exec iConsumer_Get_Thumbnails2 ?",codearg);
		
			new Thumbnail().execute("http://store.brightfield.example:90/JSONTEST/api/Cusval?uname="+"YOUR_USER&pwd=YOUR_PASSWORD&sql="+checkSqlstr);
			} catch(Exception e)
			{}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the finishing activity uses these two animations.
		overridePendingTransition(R.anim.back_animation1,R.anim.back_animation2);
	}
	
	class  Thumbnail extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... urls) {
			try{
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpGet httpget = new HttpGet(urls[0]);
				
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status",code+"");
				
				HttpEntity entity =res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				// res_result is reassigned to everything read so far, so after the loop it holds
				// the whole body; an empty body leaves it null.
				while((line = reader.readLine())!=null)
				{
					sb.append(line+"\n");
					res_result = sb.toString();
				}
			}catch(Exception e){}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try{
				JSONObject jsonobj = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj.getJSONArray("Result");
				for(int i=0;i<=jsonarr.length();i++)
				{
					// Each element must be an object with a string "thumbnail"; a JSONException
					// ends parsing, and newList keeps the items added before it.
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					String icon1_ = jsonobj2.getString("thumbnail");
					GridItem item = new GridItem();
					item.setThumbnail_base64(icon1_);
					newList.add(item);
				}
			}catch(JSONException e){}
			// onPostExecute ignores this value and builds the pager from whatever newList holds.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(FullImage.this,R.style.Transparent);
			progressdialog.show();			
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView)progressdialog.findViewById(R.id.imgeView);
			
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Posting to the view's queue defers start until the dialog's layout is attached.
			progressimage.post(new Runnable() {
				
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// If nothing was parsed, the adapter gets an empty list and the pager shows no pages.
			ViewPagerAdapter adapter = new ViewPagerAdapter(FullImage.this,newList);
			viewpager.setAdapter(adapter);
			circleindicator.setViewPager(viewpager);
			frameAnimation.stop();
			progressdialog.dismiss();	
		}
		
	}
	
}
