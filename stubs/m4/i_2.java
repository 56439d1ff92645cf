// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the full-screen events of an interstitial.
package m4;

public abstract class i_2 {

    /** Clicked. */
    public abstract void a();

    /** Dismissed. */
    public abstract void b();

    /** Failed to show. */
    public abstract void c(a_2 error);

    /** Shown. */
    public abstract void d();
}
