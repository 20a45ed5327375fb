// Stand-in for Google Mobile Ads' AdView: an empty view group that takes no room while it holds
// no ad; it loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Empty here; the SDK's pause, resume and destroy manage ad loading.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
