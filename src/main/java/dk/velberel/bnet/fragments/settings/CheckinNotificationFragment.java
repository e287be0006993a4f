/*
 * updateItems runs on every resume. It collects the regions that the host BNetActivity's
 * BeaconUtil monitors, looks up each region's stored enter, exit and notification times under the
 * key BeaconUtil builds for it, and hands the new rows to the adapter. The adapter starts empty in
 * getRealView, so the list is blank until the first resume.
 */
package dk.velberel.bnet.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.settings.Adapters.CheckinNotificationLocationRecycleAdapter;
import dk.velberel.bnet.fragments.settings.Models.RegionMetaModel;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.NBToolbox.BeaconUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.altbeacon.beacon.Region;

/**
 * The check-in notification screen: when each beacon region of the children's institutions was
 * last entered, left and notified about in this run.
 */
public class CheckinNotificationFragment extends BaseFragment {
    private CheckinNotificationLocationRecycleAdapter adapter;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkin_notification, container, false);
        MenuTopbar topbar = view.findViewById(R.id.fragment_checkin_notification_topbar);
        topbar.setTitle(getString(R.string.settings_beacon_notification_section_title));
        RecyclerView list = view.findViewById(R.id.fragment_checkin_notification_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CheckinNotificationLocationRecycleAdapter(new ArrayList<>(), context);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void normalResume() {
        updateItems();
    }

    /**
     * Re-reads the times of the monitored regions; a region shared by two children is one row.
     */
    public void updateItems() {
        // The cast needs the host activity to be a BNetActivity.
        BeaconUtil beaconUtil = ((BNetActivity) context).getBeaconUtil();
        // The set drops a region that appears in more than one child's list and keeps the order in
        // which regions are first seen, which follows the order the map yields them.
        Set<Region> regions = new LinkedHashSet<>();
        if (beaconUtil != null) {
            for (List<Region> childRegions : beaconUtil.getBeaconMap().values()) {
                regions.addAll(childRegions);
            }
        }
        List<RegionMetaModel> items = new ArrayList<>();
        for (Region region : regions) {
            // beaconUtil is not null here: when it is null the set stays empty and this loop never
            // runs.
            String key = beaconUtil.beaconStatusKeyBuilder(region);
            items.add(new RegionMetaModel(region.getUniqueId(), true, 0, 0, ApplicationContext.getLocationEnterTime(key),
                    ApplicationContext.getLocationExitTime(key), ApplicationContext.getLocationNotificationTime(key)));
        }
        // Passes the rebuilt list to the adapter, one row per distinct region.
        adapter.updateAdapter(items);
    }
}
