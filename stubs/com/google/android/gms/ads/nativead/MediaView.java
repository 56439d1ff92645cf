// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the view that shows a native ad's media content.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(Drawable content) {
        setBackground(content);
    }
}
