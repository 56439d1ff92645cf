// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the mediation adapters handed to cl.
package n5;

public final class qw {
}
