package com.rensadex.amanaDs.config;

public class RensaDexConfig {

	 public static final String[] InfoURL ={
		  "https://ssl.shop.example/iConsumerTestDB/wf10s.asmx"
		 };
	 public static final String[] InfoURl1 = {		
		 "http://store.shop.example:90/JSONTEST/api/Cusval?uname=YOUR_USERNAME&pwd=YOUR_PASSWORD&sql="
      };
	 	
 }
