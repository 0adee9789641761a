/*
 * Shows a portrait screen with two store buttons. Each button launches a view intent for a fixed
 * product page, letting the system hand the link to whichever app handles it.
 */
package com.velvitix.mremote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class Purchase extends Activity {
	
	private ImageButton ebay;
	private ImageButton taobao;
	boolean DBGEN = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		setContentView(R.layout.purchase_xml);
		ebay = (ImageButton) findViewById(R.id.ebay);
		taobao = (ImageButton) findViewById(R.id.taobao);
		
		ebay.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View arg0) {
				// The product is fixed in code; changing it means editing this string and the one
				// in the second listener.
				Uri uri = Uri.parse("http://www.ebay.com.hk/itm/000000000000");
		        // This activity is not finished, so returning from the page shows these buttons
		        // again.
		        startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
		
		taobao.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://item.taobao.com/item.htm?id=00000000000");
		        startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
	}
	
	
	private void DBG(String Msg)
	{
		if(DBGEN == true)
		   Log.d("irlearn", Msg);
	}

}
