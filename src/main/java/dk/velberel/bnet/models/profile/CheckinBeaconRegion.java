package dk.velberel.bnet.models.profile;

/**
 * One iBeacon region of an institution; BeaconUtil monitors it to notice check-in and check-out.
 */
public class CheckinBeaconRegion {
    /**
     * Uuid, Major and Minor together identify the beacon, as iBeacon defines.
     */
    public String Name;
    public String Uuid;
    public int Major;
    public int Minor;
}
