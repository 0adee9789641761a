/*
 * Shows a full-screen help image in a WebView locked to portrait, picking the image by screen
 * width and language. Screens narrower than 550 pixels get the 480-wide image and wider ones the
 * 720-wide image, each scaled so its width fits the display. A Chinese locale selects the CN image
 * over the EN one.
 */
package com.velvitix.mremote;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

public class HelpPage extends Activity {

	boolean DBGEN = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		setContentView(R.layout.help_page);
		
		WebView WebView_help = (WebView) findViewById(R.id.WebView_help);
		Configuration conf = getResources().getConfiguration();
		String language = conf.locale.getLanguage();
		
		DisplayMetrics dm = new DisplayMetrics(); 
        //取得窗口属性 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        //窗口的宽度 
        int display_width = dm.widthPixels; 
        String HelpPath;
        if( display_width < 550 )
        {
        	// The initial scale is a percent of the image's 480-pixel base width: a 540-pixel
        	// screen gives floor(112.5) = 112.
        	WebView_help.setInitialScale((int)Math.floor((display_width/480.0f)*100));
            // Only the bare language code "zh" is compared, so every Chinese region gets the CN
            // image.
            if(language.equals("zh")){
            HelpPath = "file:///android_asset/UserGuaid/UserGuaid_CN_480P.jpg";
            }else {
            HelpPath = "file:///android_asset/UserGuaid/UserGuaid_EN_480P.jpg";
            }
        	DBG("Display_width Low then 550 is " + display_width);
        }else {
        	// Same rule on a 720-pixel base: a 1080-pixel screen gives 150.
        	WebView_help.setInitialScale((int)Math.floor((display_width/720.0f)*100));
            if(language.equals("zh")){
            HelpPath = "file:///android_asset/UserGuaid/UserGuaid_CN_720P.jpg";
            }else {
            HelpPath = "file:///android_asset/UserGuaid/UserGuaid_EN_720P.jpg";
            }
            DBG("Display_width Large then 550 is " + display_width);
        }
        
        WebView_help.loadUrl(HelpPath);
		// Zoom is turned on so the user can enlarge the image past the fitted initial scale.
		WebView_help.getSettings().setSupportZoom(true);
		WebView_help.getSettings().setBuiltInZoomControls(true);
		
	}
	
	private void DBG(String Msg)
	{
		if(DBGEN == true)
		   Log.d("irlearn", Msg);
	}

}
