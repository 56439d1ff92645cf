// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): what a native loader loads: the unit id and the listeners it answers.
package n5;

public final class xn {

    String unitId = "";
    yy nativeListener;
    ik adListener;
}
