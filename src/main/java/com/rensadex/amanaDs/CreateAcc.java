/*
 * Runs a sign-up screen. A tap on the submit button reads the name, e-mail, password, repeat and
 * phone fields and checks them on the device. If they pass, it asks the server by GET whether the
 * e-mail is taken. The checkmail task stores the answer in the shared id field, and only when that
 * is 0 does singn start the signup task, which sends the new customer's details and reports the
 * outcome in a toast. Failed checks instead mark each bad field through check, which reads the
 * values onClick stored first. The other button opens the Sing screen.
 */
package com.rensadex.amanaDs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.sharedper.SessionManager;
import com.rensadex.amanaDs.toast.CustomToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateAcc extends Activity implements View.OnClickListener{
	
	EditText name,email,password,repassword,phone;
	Button leesacc,sign;
     /**
      * Copies of the field text taken in onClick; singn and check read them later, so onClick must
      * store them before either runs.
      */
     String uname,uemail,upassword,uphone;
     ProgressDialog dialog;
     /**
      * Stream, line and reply buffer used by checkmail's background work; signup keeps its own
      * local and inner versions instead.
      */
     InputStream is ; 
 	 String line = null;
 	 String res_result = null;  
 	 String customerId="0000";
 	/**
 	 * Customer ID from the e-mail lookup, written on the background thread and read afterwards in
 	 * checkmail.onPostExecute.
 	 */
 	int id;
 	SessionManager session;
 	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.createacc);
		
		name = (EditText)findViewById(R.id.nameedit);
		email = (EditText)findViewById(R.id.emailedit);
		password=(EditText)findViewById(R.id.cpswedit);
		repassword = (EditText)findViewById(R.id.rpswedit);
		phone = (EditText)findViewById(R.id.mobiledit);
		
	    leesacc = (Button)findViewById(R.id.submit);
	    sign = (Button)findViewById(R.id.alsign);
	    
	    getActionBar().hide();
	    session = new SessionManager(this);
	   // The activity itself handles the submit button through its onClick method, while the other
	   // button gets its own listener.
	   leesacc.setOnClickListener(this);
	   sign.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(CreateAcc.this,Sing.class);
			startActivity(in);
			
		}
	});
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		uname = name.getText().toString();
		uemail=email.getText().toString();
		upassword=password.getText().toString();
		uphone=phone.getText().toString();
		
		// Hides the soft keyboard from whichever view has focus before the checks run and any
		// result is shown.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
		          .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The lookup starts only if every check passes: name, password and repeat filled, repeat
		// equal to password, e-mail matching the pattern, and phone at least ten characters after
		// trimming.
		if(isFieldEmpty(name)==false && isValidEmail(uemail)==true && isFieldEmpty(password)==false && isFieldEmpty(repassword)==false && upassword.equals(repassword.getText().toString()) && isValidMobile(phone)==true)
		{ 
			checkemail(uemail);
			
		}
		else
		{
			check();
		}
		
	}

	public void singn(){
		
		try {
			
			String Url = getResources().getString(R.string.Url);
			// The template gets e-mail, password, name and phone for its four ? marks, in that
			// order, with fixed values for the other arguments.
			String checkSqlstr=RensaDexConfig.sql("exec iconsumer_createcustomer ?,?,?,'null','null','null','null','null','null','null','','null','null','','null',?",uemail,upassword,uname,uphone);

			// The request is a GET whose query carries the login parameters and the statement; any
			// exception while building it is swallowed, so the user sees nothing.
			new signup().execute(Url + "uname=YOUR_USER" + "&" + "pwd=YOUR_PASSWORD" + "&"
					+ "sql=" + checkSqlstr);
		} catch (Exception e) {
		}
	}
	/**
	 * Sends the create request and turns the HTTP status into the toast text.
	 */
	class signup extends AsyncTask <String,Void,Boolean>{
		String res_result;
		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpGet httpget = new HttpGet(urls[0]);
				
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code+"");
				
				HttpEntity entity = res.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();
				}
				Log.e("json",res_result);
				// Success means status 200 only; the body is logged but never parsed, and any
				// exception yields false.
				return code == 200;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can dismiss the same dialog.
			dialog = new ProgressDialog(CreateAcc.this);
			dialog.setMessage("Loading... please wait");
			dialog.show();
			dialog.setCancelable(false);
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			dialog.dismiss();
			new CustomToast(CreateAcc.this,result ? "Account Created" : "Account Not Created, Pls Try Again");
			super.onPostExecute(result);
		}
		
		
		
	}
	
	public void checkemail(String mail){
	try{	
		 String Url = getResources().getString(R.string.Url);
		 String checkSqlstr=RensaDexConfig.sql("exec iConsumer_GetUser ?",mail);

		new checkmail().execute(Url + "uname=YOUR_USER" + "&" + "pwd=YOUR_PASSWORD" + "&"
					+ "sql=" + checkSqlstr);
		} catch (Exception e) {
		}
	}

class checkmail extends AsyncTask <String,Void,Boolean>{
ProgressDialog dia; 
	
		
		@Override
		protected Boolean doInBackground(String... urls) {
			// Reset on every run so that a failed request or unreadable reply leaves -1, which
			// onPostExecute reports as not checked.
			id = -1;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpGet httpget = new HttpGet(urls[0]);
				
				HttpResponse res = httpclient.execute(httpget);
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code+"");
				
				HttpEntity entity = res.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();
				}
				Log.e("json",res_result);
				JSONObject jsonobj = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj.getJSONArray("Result");
				// Reads SQLGetUser_CustomerID from each row; id keeps the value of the last row
				// read, exceptions are dropped, and an empty Result array leaves id at -1.
				for(int i =0;i<=jsonarr.length();i++){
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					id=jsonobj2.getInt("SQLGetUser_CustomerID");
                  
				}
				
			
				

			} catch (Exception e) {
				
			}
			// The returned value is unused; onPostExecute decides from id alone.
			return null;
		}
		@Override
		protected void onPreExecute() {
			dia = new ProgressDialog(CreateAcc.this);
			dia.setMessage("Loading... please wait");
			dia.show();
			dia.setCancelable(false);
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// An id of 0 means no customer has this e-mail yet, -1 that no answer told
			if(id==0){
				singn();
			}else if(id<0){
				new CustomToast(CreateAcc.this,"Email Id Not Checked, Pls Try Again");
			}else{
				// Any positive id, for example 57, means a customer already has this e-mail.
				new CustomToast(CreateAcc.this,"Email Id Already Exist");
			}
			// Dismissed after the toast is shown or after singn has queued the signup task, which
			// shows its own dialog.
			dia.dismiss();
		}
		
}
	/**
	 * Marks each failing field with an error message, using the same rules as the combined test in
	 * onClick.
	 */
	public void check(){
		
		if(isFieldEmpty(name)){name.setError("Requried field");}
		if(!isValidEmail(uemail)){email.setError("Invalid Email");}
		
		if(isFieldEmpty(password)){password.setError("Invalid Password");}
		if(isFieldEmpty(repassword) || !upassword.equals(repassword.getText().toString())){repassword.setError("Invalid Password");}
		if(!isValidMobile(phone)){phone.setError("Invalid Number");}
	
	}
	
	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}

	// Returns true when the field is empty
	@SuppressLint("NewApi")
	private boolean isFieldEmpty(EditText field) {
		
		if (field.getText().toString().trim().length()==0 && field.getText().toString().isEmpty()) {    
			return true;  
			 
		}
		return false;

	}
	
	private boolean isValidMobile(EditText num) {
		
					
		// Only the trimmed length counts, so any ten characters pass, digits or not.
		if (num.getText().toString().trim().length()<10) {    
			return false;  
		}
		return true;

	}
}
