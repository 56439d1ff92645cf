// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the request parcel handed to the AdLoader (qk.a).
package n5;

public final class qk {

    public static final qk a = new qk();
}
