package dk.velberel.bnet.models.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The institution a child attends. checkinBeaconRegions is null when the institution has no
 * beacons.
 */
public class Institution {
    /**
     * Copied into UserObjectModel as its institution id.
     */
    public int InstitutionId;
    public String Name;

    @SerializedName("CheckinBeaconRegions")
    public List<CheckinBeaconRegion> checkinBeaconRegions;
}
