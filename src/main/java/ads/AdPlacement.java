/*
 * Manages one ad slot. It loads an ad by trying the slot's unit ids in order until one succeeds,
 * checks daily click and show caps kept in OfflineSignals preferences, and displays the held ad
 * through showAd or by inflating it into a container through showNativeAd. A fresh call to
 * loadNext(false) refills queue from unitIds. Each load failure then calls loadNext(true), which
 * takes the next id without refilling, so a pass ends with errorCallback once queue is empty. A
 * loaded ad waits in interstitialAd or nativeAd until it is shown, and the field is then cleared
 * so the next fresh call loads again. The static adShowing and lastShowTime are shared by all
 * placements. While any placement's ad is showing, and for 500 ms after it opens or closes, showAd
 * in every placement only fires its dismiss callback.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import m4.i_2;
import m4.j_2;

import n5.cl;
import n5.el;
import n5.gl;
import n5.ik;
import n5.qk;
import n5.qw;
import n5.wl;
import n5.wn;
import n5.xn;
import n5.xy;
import n5.yy;

import org.json.JSONException;
import org.json.JSONObject;

import stats.OfflineSignals;

import timber.log.Timber;

import vpn.fastdaily.plus.proxy.App;
import vpn.fastdaily.plus.proxy.R;

/**
 * One ad slot. unitIds lists its ad units in the order they are tried, and queue holds
 * the ids still left in the current pass.
 */
public class AdPlacement {

    /**
     * placementType is handed to PlacementCase.of, which picks the load and show path, so
     * placements built with the same type take the same path.
     */
    public static final AdPlacement LOAD_AD = new AdPlacement("ad_load_dailyplus", 1);
    public static final AdPlacement CONNECT_SUCCESS = new AdPlacement("ad_con_suc_dailyplus", 1);
    public static final AdPlacement DISCONNECT_SUCCESS = new AdPlacement("ad_discon_suc_dailyplus", 1);
    public static final AdPlacement CONNECT;
    public static final AdPlacement DISCONNECT;
    public static final AdPlacement HOME = new AdPlacement("ad_home_dailyplus", 2);

    static {
        // CONNECT and DISCONNECT are built here so smallLayout can be set to false before the
        // constants are published, which makes showNativeAd use the result layout and fill its
        // media view.
        AdPlacement connect = new AdPlacement("ad_con_dailyplus", 2);
        connect.smallLayout = false;
        CONNECT = connect;
        AdPlacement disconnect = new AdPlacement("ad_discon_dailyplus", 2);
        disconnect.smallLayout = false;
        DISCONNECT = disconnect;
    }

    /**
     * Created on the first logEvent call under the AdPlacement class lock, so every placement
     * shares one instance.
     */
    public static volatile FirebaseAnalytics analytics;
    /**
     * Shared by all placements, written by setShowing and read by isRecentlyShown.
     */
    public static boolean adShowing = false;
    public static long lastShowTime = 0;
    public final String placementName;
    public final int placementType;
    /**
     * The static placements are built during class initialization and the constructor reads
     * resources through this context, so App.app must already be set when AdPlacement is first
     * touched.
     */
    public final Context context = App.app;
    /**
     * unitIds is filled once in the constructor and keeps the configured order, while queue is a
     * working copy consumed by poll during one loading pass.
     */
    public final LinkedList<String> unitIds = new LinkedList<>();
    public final LinkedList<String> queue = new LinkedList<>();
    /**
     * All four hooks share one interface. loadedCallback fires on a successful load or when a
     * fresh loadNext finds an ad already held, and errorCallback fires when a pass runs out of
     * unit ids. limitCallback fires whenever isLimitReached returns true, and dismissCallback
     * fires when showAd cannot show, an ad closes or an ad fails to show.
     */
    public AdDismissCallback dismissCallback;
    public AdDismissCallback loadedCallback;
    public AdDismissCallback errorCallback;
    public AdDismissCallback limitCallback;
    public u4.a_2 interstitialAd;
    public y4.b_2 nativeAd;
    public boolean loading = false;
    /**
     * Per-placement daily caps checked in isLimitReached; the cross-placement caps of 8 clicks and
     * 40 shows are fixed in that method.
     */
    public int maxClicksPerDay = 2;
    public int maxShowsPerDay = 8;
    public ViewGroup container;

    public AdPlacement(String adName, int type) {
        placementName = adName;
        placementType = type;
        // The unit ids ship as a string-array named after the placement (res/values/ad_units.xml).
        int units = context.getResources().getIdentifier(placementName, "array", context.getPackageName());
        unitIds.addAll(Arrays.asList(context.getResources().getStringArray(units)));
    }

    /**
     * Fetches the FirebaseAnalytics instance only on the first call, under the class lock, then
     * logs the event name, which callers build as the placement name plus _req, _req_SUC or _show.
     */
    public static void logEvent(String s, Bundle bundle) {
        Timber.tag("logEvent");
        Timber.d(s);

        FirebaseAnalytics instance;
        synchronized (AdPlacement.class) {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(App.app);
            }
            instance = analytics;
        }
        instance.logEvent(s, null);
    }

    /**
     * Stamps the time of every change, opening or closing, which starts the 500 ms window used by
     * isRecentlyShown.
     */
    public static void setShowing(boolean showing) {
        adShowing = showing;
        lastShowTime = System.currentTimeMillis();
    }

    // An ad counts as showing for 500 ms after its state last changed.
    public static boolean isRecentlyShown() {
        // Example: an ad closes at t = 10000 ms, so adShowing is false, but a showAd at t = 10300
        // still sees delta 300 < 500 and only fires the dismiss callback.
        if (lastShowTime > 0) {
            long delta = System.currentTimeMillis() - lastShowTime;
            if (delta < 500) {
                return true;
            }
        }
        return adShowing;
    }

    public final void notifyDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDone();
        }
    }

    /**
     * manual false means a fresh request from outside. manual true is the retry issued by a
     * failure callback, which skips the busy, limit and held-ad checks and the queue refill so it
     * continues the current pass. A null argument fails on unboxing.
     */
    public final void loadNext(Boolean manual) {
        if (!manual) {
            if (loading) {
                return;
            }

            if (isLimitReached()) {
                return;
            }

            // A fresh load starts only when neither ad field holds an ad; otherwise the held ad is
            // reported through loadedCallback and no request is made.
            boolean consumed = (interstitialAd == null) && (nativeAd == null);
            if (!consumed) {
                if (loadedCallback != null) {
                    loadedCallback.onDone();
                }
                return;
            }

            // Example: unitIds [A, B] gives queue [A, B]. A is requested now, A's failure polls B,
            // and B's failure finds queue empty and fires errorCallback.
            queue.clear();
            queue.addAll(unitIds);
        }
        String name = queue.poll();

        // On a fresh call queue was just refilled from a non-empty unitIds, since isLimitReached
        // rejects an empty list, so null here means every id of the pass has failed.
        if (name == null) {
            if (errorCallback != null) {
                errorCallback.onDone();
            }
            return;
        }

        // Set before the request so a second fresh call returns early; the success and failure
        // callbacks clear it.
        loading = true;

        m4.d_2 request = new m4.d_2(new m4.d_2.a_2());

        switch (PlacementCase.of(placementType)) {
            case 0:
                u4.a_2.a(context, name, request, new AdLoadCallback());
                break;
            case 1:
                // One AdLoadListener object is registered under both wrappers, yy and ik. A
                // RemoteException during either registration is only logged, and loading goes on.
                AdLoadListener listener = new AdLoadListener();
                Context context = this.context;
                com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "context cannot be null");
                el clientFactory = gl.f.b;
                wl loaderBuilder = (wl) new cl(clientFactory, context, name, new qw()).d(context, false);
                try {
                    loaderBuilder.g1(new yy(listener));
                } catch (RemoteException ex) {
                    e.f_2.p("Failed to add google native ad listener", ex);
                }
                try {
                    loaderBuilder.j4(new ik(listener));
                } catch (RemoteException ex) {
                    e.f_2.p("Failed to set AdListener.", ex);
                }
                m4.c_2 adLoader;
                // If building the loader throws, a loader around wn(new xn()) is used instead, so
                // adLoader.a(request) is still reached.
                try {
                    adLoader = new m4.c_2(context, loaderBuilder.b(), qk.a);
                } catch (RemoteException ex) {
                    e.f_2.m("Failed to build AdLoader.", ex);
                    adLoader = new m4.c_2(context, new wn(new xn()), qk.a);
                }
                adLoader.a(request);
                break;
        }

        // Logged for every attempt, retries included, so one pass over three unit ids can log the
        // _req event three times.
        Timber.tag(placementName);
        Timber.d("get");
        logEvent(placementName + "_req", null);
    }

    /**
     * Example: HOME with today's record {"ad_home_dailyplus_sh": 8} hits 8 >= maxShowsPerDay and
     * returns true. Keys missing from the record read as 0 through optInt.
     */
    public Boolean isLimitReached() {
        if (unitIds.size() == 0) {
            if (limitCallback != null) {
                limitCallback.onDone();
            }
            return true;
        }
        boolean limited = false;
        try {
            // The key is today's day of the month as two digits, such as "07", and its value is a
            // JSON object of counters; no record means no limit. getString throws
            // ClassCastException when the key holds a non-string value, and the catch treats that
            // as no limit.
            String record = OfflineSignals.getPreferences().getString(new SimpleDateFormat("dd").format(new Date()), null);
            Timber.tag("ad_");
            Timber.d(record);
            if (record != null) {
                JSONObject counts = new JSONObject(record);
                if (counts.optInt(placementName + "_clk") >= maxClicksPerDay
                        || counts.optInt(placementName + "_sh") >= maxShowsPerDay
                        || counts.optInt("clk") >= 8
                        || counts.optInt("sh") >= 40) {
                    limited = true;
                }
            }
        } catch (ClassCastException | JSONException ex) {
            // an unreadable record does not limit the placement
        }
        if (limited) {
            if (limitCallback != null) {
                limitCallback.onDone();
            }
            return true;
        }
        return false;
    }

    /**
     * In case 0 an ad is shown only when an activity is given and interstitialAd holds an ad; each
     * other outcome of that case fires dismissCallback so the caller hears back either way. Other
     * cases do nothing after the recent-show check.
     */
    public void showAd(Activity activity) {
        if (isRecentlyShown()) {
            notifyDismiss();
            return;
        }

        switch (PlacementCase.of(placementType)) {
            case 0:
                if (activity == null) {
                    notifyDismiss();
                } else {
                    if (interstitialAd != null) {
                        interstitialAd.b(new AdShowCallback());
                        interstitialAd.d(activity);
                        // Cleared right after the show call so the ad is displayed at most once
                        // and the next fresh loadNext requests a new one.
                        interstitialAd = null;
                    } else {
                        notifyDismiss();
                    }
                }
                break;
        }
    }

    /**
     * true inflates layout_home_ad_small and leaves its media content unset; false inflates
     * layout_result_ad and fills or hides the media view.
     */
    public boolean smallLayout = true;

    /**
     * Runs only for case 1 and only when both a container and a held nativeAd exist. Each text
     * asset or icon that comes back null is set INVISIBLE, which keeps its layout space, while a
     * present one is made visible and filled.
     */
    public void showNativeAd(ViewGroup container) {
        if (PlacementCase.of(placementType) != 1) {
            return;
        }

        if (container != null && nativeAd != null) {
            this.container = container;
            // Inflated without attaching, so the view joins container only after its old children
            // are removed below.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(container.getContext()).inflate(smallLayout ? R.layout.layout_home_ad_small : R.layout.layout_result_ad, container, false);
            adView.setMediaView(adView.findViewById(R.id.media));
            if (!smallLayout) {
                if (nativeAd.a() == null) {
                    adView.getMediaView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getMediaView().setVisibility(View.VISIBLE);
                    adView.getMediaView().setMediaContent(nativeAd.a());
                }
            }
            adView.setIconView(adView.findViewById(R.id.img));
            if (((xy) nativeAd).c == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                adView.getIconView().setVisibility(View.VISIBLE);
                ((AppCompatImageView) adView.getIconView()).setImageDrawable(((xy) nativeAd).c.b);
            }
            adView.setBodyView(adView.findViewById(R.id.tv_warn));
            // A RemoteException while reading a text asset is logged and treated as a missing
            // asset.
            String body;
            try {
                body = ((xy) nativeAd).a.g();
            } catch (RemoteException ex) {
                e.f_2.m("", ex);
                body = null;
            }
            if (body == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                TextView bodyView = (TextView) adView.getBodyView();
                String bodyText;
                try {
                    bodyText = ((xy) nativeAd).a.g();
                } catch (RemoteException ex) {
                    e.f_2.m("", ex);
                    bodyText = null;
                }
                bodyView.setText(bodyText);
            }
            adView.setHeadlineView(adView.findViewById(R.id.tv_title));
            String headline;
            try {
                headline = ((xy) nativeAd).a.b();
            } catch (RemoteException ex) {
                e.f_2.m("", ex);
                headline = null;
            }
            if (headline == null) {
                adView.getHeadlineView().setVisibility(View.INVISIBLE);
            } else {
                adView.getHeadlineView().setVisibility(View.VISIBLE);
                TextView headlineView = (TextView) adView.getHeadlineView();
                String headlineText;
                try {
                    headlineText = ((xy) nativeAd).a.b();
                } catch (RemoteException ex) {
                    e.f_2.m("", ex);
                    headlineText = null;
                }
                headlineView.setText(headlineText);
            }
            adView.setCallToActionView(adView.findViewById(R.id.btn));
            String callToAction;
            try {
                callToAction = ((xy) nativeAd).a.k();
            } catch (RemoteException ex) {
                e.f_2.m("", ex);
                callToAction = null;
            }
            if (callToAction == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                TextView callToActionView = (TextView) adView.getCallToActionView();
                String callToActionText;
                try {
                    callToActionText = ((xy) nativeAd).a.k();
                } catch (RemoteException ex) {
                    e.f_2.m("", ex);
                    callToActionText = null;
                }
                callToActionView.setText(callToActionText);
            }
            // The media, body, headline and icon views are then made unclickable, leaving the
            // call-to-action view as the inflated child this method does not disable.
            adView.setNativeAd(nativeAd);
            if(adView.getMediaView() != null)
                adView.getMediaView().setClickable(false);
            adView.getBodyView().setClickable(false);
            adView.getHeadlineView().setClickable(false);
            adView.getIconView().setClickable(false);
            container.removeAllViews();
            container.addView(adView);
            Timber.tag(placementName);
            Timber.d("open");
            logEvent(placementName + "_show", null);
            // nativeAd is cleared so this ad is placed once, while container stays set so
            // AdLoadListener.q can swap in the preview layout on a click.
            nativeAd = null;
            OfflineSignals.recordShow(placementName);
        }
    }

    /**
     * One no-argument hook type serves the dismiss, loaded, error and limit callbacks alike.
     */
    public interface AdDismissCallback {
        void onDone();
    }

    /**
     * Receives the outcome of a load started for case 0: a gets a failure, and b gets the loaded
     * object, cast to u4.a_2.
     */
    public class AdLoadCallback extends u4.b_2 {

        @Override
        public void a(j_2 error) {
            // loading must be cleared before loadNext(true), which sets it true again for the next
            // unit id; the reverse order would leave it false while that request is in flight.
            loading = false;

            loadNext(true);

            Timber.tag(placementName);
            Timber.d("error: %s", error.b);
        }

        @Override
        public void b(Object obj) {
            u4.a_2 ad = (u4.a_2)obj;

            interstitialAd = ad;

            loading = false;

            if (loadedCallback != null) {
                loadedCallback.onDone();
            }

            Timber.tag(placementName);
            Timber.d(ad.toString());
            logEvent(placementName + "_req_SUC", null);
        }
    }

    /**
     * Attached to interstitialAd right before display. d marks the ad as showing and counts a
     * show, b and c fire dismissCallback and clear the showing flag, and a counts a click. Either
     * way, lastShowTime restarts the 500 ms window.
     */
    public class AdShowCallback extends i_2 {

        @Override
        public void d() {
            setShowing(true);
            Timber.tag(placementName);
            Timber.d("open");
            logEvent(placementName + "_show", null);
            OfflineSignals.recordShow(placementName);
        }

        @Override
        public void b() {
            notifyDismiss();
            setShowing(false);
        }

        @Override
        public void c(m4.a_2 error) {
            notifyDismiss();
            setShowing(false);
            Timber.tag(placementName);
            Timber.d("failed to show: %s", error.b);
        }

        @Override
        public void a() {
            OfflineSignals.recordClick(placementName);
        }
    }

    /**
     * Load listener for case 1: a stores the native ad and reports success, c retries the next
     * unit id the same way as AdLoadCallback.a, and q handles a click.
     */
    public class AdLoadListener extends m4.b_2 implements y4.b_2.c_2 {

        @Override
        public void a(y4.b_2 ad) {
            // Kept until showNativeAd displays it.
            nativeAd = ad;

            loading = false;

            if (loadedCallback != null) {
                loadedCallback.onDone();
            }

            Timber.tag(placementName);
            Timber.d(ad.toString());
            logEvent(placementName + "_req_SUC", null);
        }

        @Override
        public void c(j_2 error) {
            loading = false;

            loadNext(true);

            Timber.tag(placementName);
            Timber.d("error: %s", error.b);
        }

        @Override
        public void q() {
            OfflineSignals.recordClick(placementName);
            Timber.tag(placementName);
            Timber.d("onAdClicked");

            // After a click the ad view in container is swapped for the preview layout matching
            // smallLayout, and container is dropped so later clicks leave the view alone.
            if (container != null) {
                container.removeAllViews();
                ViewGroup finalContainer = container;
                finalContainer.addView(LayoutInflater.from(finalContainer.getContext()).inflate(smallLayout ? R.layout.layout_home_ad_small_preview : R.layout.layout_result_ad_preview, container, false));
                container = null;
            }
        }
    }
}
