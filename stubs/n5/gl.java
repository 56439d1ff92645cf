// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): holds the client factory (gl.f.b).
package n5;

public final class gl {

    public static final gl f = new gl();

    public final el b = new el();
}
