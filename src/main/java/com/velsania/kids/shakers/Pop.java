/*
 * Shows a popup-sized activity that asks for a yes-or-no choice and carries a banner ad. onCreate
 * sizes the window from the display metrics and wires both buttons: No finishes only this popup,
 * while Yes finishes it and the rest of its task. The ad view is found from the layout, given an
 * ad request, and destroyed in onDestroy.
 */
package com.velsania.kids.shakers;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Pop extends Activity{
	
	EditText passCode;
	public AdView mAdView;
	int width = 300, height = 250;
	public static int ad_fail_count;
	int ad_count = 5;
	private AdRequest adRequest;
	private FrameLayout adContainerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The completion callback is empty, so the ad request at the end of onCreate is sent
		// without waiting for initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		setContentView(R.layout.popupwindow);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The 300x250 defaults are replaced by the real display size in pixels, which the window
		// sizing below depends on.
		width = dm.widthPixels;
		height = dm.heightPixels;
		// For example, a 1080-pixel-wide portrait screen at density 2.75 gives a window of 864 by
		// 1237 pixels (80% of the width, 450dp high); landscape uses 90% of the width and 355dp.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout((int)(0.9d * width), (int) ( 355.0f * dm.density ));
		} else {
			getWindow().setLayout((int)(0.8d * width), (int) ( 450.0f * dm.density ));
		}
		
		passCode = findViewById(R.id.passCodeText);
		passCode.setText("");
		TextView no = findViewById(R.id.no);
		TextView yes = findViewById(R.id.yes);
		
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				finish();
			}
		});
		
		// "Yes" closes the popup and the whole task
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				finish();
    	         finishAffinity();	
			}
		});
		
		
		mAdView = findViewById(R.id.adView);

		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		

	}

	@Override
	protected void onDestroy() {
		// The ad view is torn down before the activity's own teardown.
		mAdView.destroy();
		super.onDestroy();
	}
	public String MD5(String text) {
	      try {
	              MessageDigest md = MessageDigest.getInstance("MD5");
	              byte[] array;
				try {
					array = md.digest(text.getBytes("UTF-8"));
				

	              StringBuffer sb = new StringBuffer();
	              for (int i = 0; i < array.length; ++i) {
	                    // OR-ing with 0x100 forces three hex digits, and substring keeps the last
	                    // two, so byte 0x0A becomes "10a" and then "0a", keeping the leading zero.
	                    sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
	                 }
	              return sb.toString();
				} catch (UnsupportedEncodingException e) {
					return null;
				}
	      } catch (NoSuchAlgorithmException e) {
	      }
	      return null;
	}
	

}
