package dk.velberel.bnet.feed.model.stickies;

/**
 * The one place that names the class a sticky of the feed data is read as, by its "StickyType".
 */
public final class StickyTypes {

    private StickyTypes() {
    }

    /**
     * Null for a kind this app has no class for (or an unknown one, read as null); the feed
     * skips those stickies.
     */
    public static Class<? extends StickyFeedItem> classOf(StickyFeedItem.StickyType type) {
        // Answered first, because a switch on a null enum throws.
        if (type == null) {
            return null;
        }
        switch (type) {
            case VoucherExpiration:
                return StickyVoucher.class;
            case CovidTestReminder:
                return MedicalResultCovid19.class;
            case Survey:
                return StickySurvey.class;
            // A new StickyType needs a case here, or its stickies are dropped from the feed.
            default:
                return null;
        }
    }
}
