/*
 * Static helpers for the banner view with id adView in the activity's layout: initAds loads it
 * with a default request, and hideAds hides it if the layout has it.
 */
package com.lorrono.mp3player.utils;

import android.app.Activity;
import android.view.View;

import com.lorrono.mp3player.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsManager {
	public static final boolean FLAG_ENABLE = true;

	public static void initAds(Activity context) {
		AdView mAdView = (AdView) context.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
	}

	public static void hideAds(Activity context) {
		AdView mAdView = (AdView) context.findViewById(R.id.adView);
		if (mAdView != null) {
			// GONE also removes the space the banner took in the layout.
			mAdView.setVisibility(View.GONE);
		}
	}
}
