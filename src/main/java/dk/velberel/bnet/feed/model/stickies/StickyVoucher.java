/*
 * Sticky feed card for a child's voucher that expires soon, expires today or has already expired.
 * The title and details each choose one of three wordings from the sign of expireInDays. Tapping
 * the card opens that child's voucher list when the voucher feature is granted.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.voucher.VoucherListFragment;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StickyVoucher extends StickyFeedItem {

    public StickyVoucher() {
    }

    @SerializedName("ExpirationDate")
    public Date expirationDate;

    /**
     * Zero selects the expires-today texts, a positive value the will-expire texts and a negative
     * value the did-expire texts.
     */
    @SerializedName("ExpireInDays")
    public int expireInDays;

    @Override
    public Fragment getFragment(Context context) {
        // A missing feature grant shows a no-access alert and yields null instead of a fragment.
        if (Profile.getInstance().doesChildHasAccess(ChildId, ConfigUtils.CustomerFeatureType.VOUCHER)) {

            Child selectedChild = Profile.getInstance().getChildById(ChildId);
            return VoucherListFragment.newInstance(new UserObjectModel<>(selectedChild));

        } else
            AlertManager.showNoAccessToThisFeature(context);

        return null;
    }

    @Override
    public String getStickyString(Context context) {
        String childName = Profile.getInstance().getChildById(ChildId).displayName;
        // The count is turned into text here, and in the expired case the minus sign is removed.
        // An expireInDays of -3 therefore reads as 3 in the did-expire title.
        String expDays = String.valueOf(expireInDays);

        if (expireInDays == 0)
            return context.getString(R.string.feed_stickie_voucher_expire_today_title, childName);
        else if (expireInDays > 0)
            return context.getString(R.string.feed_stickie_voucher_will_expire_title, childName, expDays);
        else
            return context.getString(R.string.feed_stickie_voucher_did_expire_title, childName, expDays.replace("-", ""));
    }

    @Override
    public int getImageResource(Context mContext) {
        return R.drawable.nav_voucher;
    }

    @Override
    public String getDetails(Context mContext) {

        // Uses a full month name in the device's default locale. The formatted date is only used
        // in the will-expire message.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMMM yyyy");
        String date = dateFormat.format(expirationDate);

        String secondaryDetails = String.format(mContext.getString(R.string.feed_sticky_survey_details_secondary), date);

        if (expireInDays == 0)
            return mContext.getString(R.string.feed_stickie_voucher_expire_today_message);
        else if (expireInDays > 0)
            return mContext.getString(R.string.feed_stickie_voucher_will_expire_message, secondaryDetails);
        else
            return mContext.getString(R.string.feed_stickie_voucher_did_expire_message);
    }

    @Override
    public String getDetailsSecond(Context mContext) {
        return null;
    }
}
