// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the answer to an interstitial load.
package u4;

import m4.j_2;

public abstract class b_2 {

    public abstract void a(j_2 error);

    /** Loaded: the argument is the u4.a_2 interstitial. */
    public abstract void b(Object ad);
}
