// Stand-in for the ad SDK's banner view, which no registry here serves: a plain view that
// shows nothing and fetches nothing, so that the free program can lay out, load, show and hide
// its banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
