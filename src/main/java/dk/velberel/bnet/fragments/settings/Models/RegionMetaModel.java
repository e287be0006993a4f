package dk.velberel.bnet.fragments.settings.Models;

import java.util.Date;

/**
 * A check-in region (a beacon or a GPS area) with the last times it was entered, left and
 * notified about. Each time is null until it has happened.
 */
public class RegionMetaModel {
    /**
     * Beacon regions and GPS areas share this model; beacon tells them apart.
     */
    private final String regionName;
    private final boolean beacon;
    private final double latitude;
    private final double longitude;
    private final Date dateEnterRegion;
    private final Date dateExitRegion;
    private final Date dateLastNotification;

    /**
     * Latitude and longitude matter only for GPS regions.
     */
    public RegionMetaModel(String regionName, boolean beacon, double latitude, double longitude,
                           Date dateEnterRegion, Date dateExitRegion, Date dateLastNotification) {
        this.regionName = regionName;
        this.beacon = beacon;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateEnterRegion = dateEnterRegion;
        this.dateExitRegion = dateExitRegion;
        this.dateLastNotification = dateLastNotification;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean isBeacon() {
        return beacon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that changes it changes this model
     * too.
     */
    public Date getDateEnterRegion() {
        return dateEnterRegion;
    }

    public Date getDateExitRegion() {
        return dateExitRegion;
    }

    public Date getDateLastNotification() {
        return dateLastNotification;
    }
}
