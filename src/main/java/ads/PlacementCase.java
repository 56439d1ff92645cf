package ads;

/**
 * Maps AdPlacement.placementType to the case its switches take: 1 (interstitial) is case 0 and
 * 2 (native) is case 1.
 */
public final class PlacementCase {

    public static int of(int placementType) {
        return placementType - 1;
    }
}
