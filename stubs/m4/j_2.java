// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the error a load answers with.
package m4;

public class j_2 extends a_2 {

    public j_2(String message) {
        super(message);
    }
}
