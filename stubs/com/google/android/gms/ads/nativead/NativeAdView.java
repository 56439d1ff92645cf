// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the view a native ad is shown in; a click on its call to action goes to the ad's listener.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import n5.xy;
import y4.b_2;

public class NativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View iconView;
    private View bodyView;
    private View headlineView;
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(b_2 ad) {
        callToActionView.setOnClickListener(view -> ((xy) ad).adListener.q());
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }
}
