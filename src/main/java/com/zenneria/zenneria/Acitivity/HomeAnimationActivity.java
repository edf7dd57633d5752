package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.zenneria.asia.zenneria.R;

/**
 * Animation class to show Logo image on background for few seconds
 * once the user starts activity.
 */
public class HomeAnimationActivity extends Activity {
	
	// Logo image
	ImageView logoImage;

	/**
	 * Overrides default onCreate.
	 * Sets the APP_LOGO
	 * initiates LoginRedirectTask
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_animation);
		// Initializes APP logo.
		logoImage = (ImageView)findViewById(R.id.main_logo_img);
		final AlphaAnimation animation = new AlphaAnimation(1, 0.1f);
        animation.setDuration(3000);
        logoImage.startAnimation(animation);
        
        // Fires 10 ms before the 3000 ms fade from full to 10% alpha ends, so the logo is still
        // fading when the task runs.
        new Handler().postDelayed(new LoginRedirectTask(this), 2990);
	}	
}
