/*
 * Stand-in for the ad network's banner view: a plain grey strip. There is no ad service here, so
 * a request given to loadAd stays loading and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public boolean isLoading() {
        // Stays true after any loadAd here, unlike the real AdView, which reports false once the
        // request loads or fails.
        return request != null;
    }
}
