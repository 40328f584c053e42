/*
 * Splash screen that plays a loading GIF for 3 seconds and then opens the headline news page. It
 * forwards the url extra to HeadlineNewsActivity and starts it on top of MainActivity in one call,
 * so leaving the news page returns to the main screen, then finishes itself.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ant.liao.GifView;
import com.fendarix.wyapps.coach.R;

public class HeadLineLoadActivity extends Activity {

	public final String TAG = HeadLineLoadActivity.class.getSimpleName();
	
	public GifView gifView;
	
	public Handler handler;
	
	public Intent[] pendingIntents;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headline_loading);
		Intent intent = this.getIntent();
		final String url = (String) intent.getSerializableExtra("url");
		
		gifView = (GifView)findViewById(R.id.headline_load_gif);
		
		gifView.setGifImage(R.drawable.headline_load_gif);
		
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				Intent mainIntent = new Intent(HeadLineLoadActivity.this,MainActivity.class);
				
				Intent newsIntent = new Intent(HeadLineLoadActivity.this, HeadlineNewsActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("url", url);
				 newsIntent.putExtras(bundle);
				 
				 pendingIntents = new Intent[]{mainIntent,newsIntent};
				 startActivities(pendingIntents);
				 HeadLineLoadActivity.this.finish();
			}
		}, 3000);
	}
	
	@Override
	public void onDestroy() {
	    // Drops the pending 3-second launch, so closing this screen early does not open the other
	    // screens.
	    handler.removeCallbacksAndMessages(null);
	    super.onDestroy();
	}
}
