/*
 * Sticky feed card that reminds the user about a child's COVID-19 test, filled by Gson from a
 * payload that carries the due time. The feed asks it for the title, details and icon to draw the
 * card. getFragment runs when the card is tapped and opens the medical result list for the child
 * given by the inherited ChildId.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Date;

public class MedicalResultCovid19 extends StickyFeedItem {

    public MedicalResultCovid19() {
    }

    @SerializedName("CovidTestDueTime")
    public Date testDueTime;

    @Override
    public Fragment getFragment(Context context) {
        // The list opens only when the child's profile grants the medical-result feature.
        // Otherwise a no-access alert is shown and null is returned, so callers must cope with a
        // null fragment.
        if (Profile.getInstance().doesChildHasAccess(ChildId, ConfigUtils.CustomerFeatureType.MEDICAL_RESULT)) {

            Child selectedChild = Profile.getInstance().getChildById(ChildId);
            MedicalResultListFragment fragment = MedicalResultListFragment.newInstance();
            fragment.setChild(selectedChild);

            return fragment;

        } else
            AlertManager.showNoAccessToThisFeature(context);

        return null;
    }

    @Override
    public String getStickyString(Context context) {
        return context.getString(R.string.feed_stickie_medical_result_covid19_title, Profile.getInstance().getChildById(ChildId).displayName);
    }

    @Override
    public int getImageResource(Context mContext) {
        return R.drawable.menu_medical_results;
    }

    @Override
    public String getDetails(Context mContext) {
        // The due time is passed through DateUtil with the pattern d MMM HH:mm (day, short month,
        // 24-hour time) and placed into the localized message.
        String dueTimeString = DateUtil.datePickerDateString(testDueTime, "d MMM HH:mm");
        return String.format(mContext.getString(R.string.feed_stickie_medical_result_covid19_message), dueTimeString);
    }

    @Override
    public String getDetailsSecond(Context mContext) {
        return null;
    }
}
