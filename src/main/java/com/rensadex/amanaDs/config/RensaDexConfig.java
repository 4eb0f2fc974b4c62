package com.rensadex.amanaDs.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RensaDexConfig {

	 public static final String[] InfoURL ={
		  "https://ssl.shop.example/iConsumerTestDB/wf10s.asmx"
		 };
	 public static final String[] InfoURl1 = {		
		 "http://store.shop.example:90/JSONTEST/api/Cusval?uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
      };

	 /**
	  * The gateway's sql argument: the statement, then each value as a p argument that the
	  * statement's ? placeholders take in turn, so no value is ever part of the SQL text.
	  */
	 public static String sql(String statement, Object... values) throws UnsupportedEncodingException {
		 // The statement and every value are URL-encoded as UTF-8, so an & or = inside a value
		 // can't split arguments. sql("a=?", "x&y") gives a%3D%3F&p=x%26y. A null value is sent as
		 // the text null.
		 StringBuilder query = new StringBuilder(URLEncoder.encode(statement, "UTF-8"));
		 for (Object value : values) {
			 query.append("&p=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		 }
		 return query.toString();
	 }
	 	
 }
