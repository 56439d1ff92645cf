// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the ad request a load is made with.
package m4;

public final class d_2 {

    public d_2(a_2 builder) {
    }

    /** The request builder. */
    public static final class a_2 {
    }
}
