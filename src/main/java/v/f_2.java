package v;

/**
 * Maps AdPlacement.placementType to the case its switches take: 1 (interstitial) is case 0 and
 * 2 (native) is case 1.
 */
public final class f_2 {

    public static int c(int placementType) {
        return placementType - 1;
    }
}
