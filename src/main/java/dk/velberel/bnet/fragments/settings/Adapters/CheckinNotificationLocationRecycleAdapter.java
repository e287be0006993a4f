/*
 * Lists region records in a RecyclerView, one row per RegionMetaModel, with the region name, a
 * beacon or GPS icon, and the times the region was entered, exited and last notified.
 * onCreateViewHolder inflates the row layout and wraps it in ChildCheckInLocationItem, whose
 * constructor reads its title and fallback strings through the adapter's context. onBindViewHolder
 * then passes the item at a position to that holder's bind. updateAdapter swaps in a new list, and
 * tapping a GPS row opens a map view on the region's coordinates.
 */
package dk.velberel.bnet.fragments.settings.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.settings.Models.RegionMetaModel;
import dk.velberel.bnet.utils.DateTimeUtils;
import dk.velberel.bnet.views.CustomDisplayInfoView;

import java.util.List;
import java.util.Locale;

public class CheckinNotificationLocationRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned by reference, so the adapter reads size and items straight from the caller's list;
     * it must not be null when RecyclerView asks for the count.
     */
    private List<RegionMetaModel> mDataList;
    /**
     * The holders use this to read string resources and to start the map activity, so it must be
     * set before any holder is created.
     */
    public Context mContext;

    public CheckinNotificationLocationRecycleAdapter(List<RegionMetaModel> dataList, Context context)
    {
        this.mDataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final RegionMetaModel item = mDataList.get(position);

        // The cast holds because onCreateViewHolder creates only ChildCheckInLocationItem holders.
        final ChildCheckInLocationItem childHolder = (ChildCheckInLocationItem)holder;
        childHolder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_notification_location_item, parent, false);
        return new ChildCheckInLocationItem(listItem);
    }

    /**
     * Replaces the list reference and reports a full data change, so every visible row is rebound;
     * no per-item difference is computed.
     */
    public void updateAdapter(List<RegionMetaModel> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder is only
        // handed back to a row at the same position.
        return position;
    }

    public class ChildCheckInLocationItem extends RecyclerView.ViewHolder{
        private CustomDisplayInfoView regionEntered;
        private CustomDisplayInfoView regionExited;
        private CustomDisplayInfoView lastNotification;
        private TextView regionName;
        private ImageView locationIcon;

        /**
         * Read once per holder in initTextResources and reused on every bind.
         */
        private String noInfoText;
        private String regionEnteredTitle;
        private String regionExitTitle;
        private String regionNotificationTitle;

        public ChildCheckInLocationItem(View itemView) {
            super(itemView);
            initTextResources();

            this.lastNotification = itemView.findViewById(R.id.fragment_checkin_notification_last_notification);
            this.regionEntered = itemView.findViewById(R.id.fragment_checkin_notification_region_entered);
            this.regionExited = itemView.findViewById(R.id.fragment_checkin_notification_region_exited);
            this.regionName = itemView.findViewById(R.id.fragment_checkin_notification_textview_region_name);
            this.locationIcon = itemView.findViewById(R.id.fragment_checkin_notification_imageview_gps_location);
        }

        private void bind(RegionMetaModel regionItem) {
            this.regionName.setText(regionItem.getRegionName());

            // Only GPS regions have a location that can be shown on a map; a beacon row drops the
            // listener of a region its holder showed before.
            if(!regionItem.isBeacon()) {
                this.itemView.setOnClickListener(view -> openRegionInMaps(regionItem, view));
            } else {
                this.itemView.setOnClickListener(null);
            }

            // Each date starts as the no-info text and is replaced only when the model holds that
            // date, so a null date shows the fallback rather than an empty field.
            String enteredDateString = noInfoText;
            String exitedDateString = noInfoText;
            String notificationDateString = noInfoText;

            if(regionItem.getDateEnterRegion() != null) {
                enteredDateString = DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", regionItem.getDateEnterRegion());
            }

            if(regionItem.getDateExitRegion() != null) {
                exitedDateString = DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", regionItem.getDateExitRegion());
            }

            if(regionItem.getDateLastNotification() != null) {
                notificationDateString = DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm:ss", regionItem.getDateLastNotification());
            }

            // init runs on every bind, so a reused view shows only this item's values.
            this.regionEntered.init(regionEnteredTitle, enteredDateString);
            this.regionExited.init(regionExitTitle, exitedDateString);
            this.lastNotification.init(regionNotificationTitle, notificationDateString);

            if(regionItem.isBeacon()) {
                this.locationIcon.setImageResource(R.drawable.ic_beacon);
            } else {
                this.locationIcon.setImageResource(R.drawable.ic_gps);
            }
        }

        private void initTextResources() {
            // Strings are read through the adapter's context rather than the row view's, so they
            // follow that context's configuration.
            this.noInfoText = mContext.getResources().getString(R.string.settings_beacon_notification_section_date_exited_no_info);
            this.regionEnteredTitle = mContext.getResources().getString(R.string.settings_beacon_notification_section_date_entered);
            this.regionExitTitle = mContext.getResources().getString(R.string.settings_beacon_notification_section_date_exited);
            this.regionNotificationTitle = mContext.getResources().getString(R.string.settings_beacon_notification_section_date_notification);
        }

        private void openRegionInMaps(RegionMetaModel regionItem, View view) {
            // Locale.ENGLISH keeps a dot as the decimal separator; a comma would clash with the
            // comma between the coordinates. %f writes six decimals, so latitude 10.5 and
            // longitude 20.25 give geo:10.500000,20.250000?z=18&q=10.500000,20.250000. The map is
            // centred at zoom 18 and q places a pin at the same point.
            String uriString = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f",
                    regionItem.getLatitude(),
                    regionItem.getLongitude(),
                    18,
                    regionItem.getLatitude(),
                    regionItem.getLongitude());

            Uri gmmIntentUri = Uri.parse(uriString);
            // ACTION_VIEW lets the system pick any installed app that handles geo URIs.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            try {
                mContext.startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                // Without an app that can show a geo URI the tap does nothing.
            }
        }
    }
}
