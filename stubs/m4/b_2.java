// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the listener of a native ad: load failure and click.
package m4;

public abstract class b_2 {

    public abstract void c(j_2 error);

    public abstract void q();
}
