package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.survey.SurveyQuestionFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sticky item asking to answer a survey for the child. It opens the survey's questions; the
 * recipients are the children the answers may be sent for.
 */
public class StickySurvey extends StickyFeedItem {

    public StickySurvey() {
    }

    @SerializedName("SurveyId")
    public int surveyId;

    /**
     * Null when the survey has no deadline.
     */
    @SerializedName("Deadline")
    public Date deadline;

    @Override
    public Fragment getFragment(Context context) {
        // Passes the recipient ids along, so the survey knows which children answers may be sent
        // for.
        return SurveyQuestionFragment.newInstance(surveyId, ChildId, recipientUserIds);
    }

    @Override
    public String getStickyString(Context context) {
        return title;
    }

    @Override
    public int getImageResource(Context mContext) {
        return R.drawable.form_list_item_icon;
    }

    @Override
    public String getDetails(Context mContext) {
        return getTeaser();
    }

    @Override
    public String getDetailsSecond(Context mContext) {
        // Without a deadline there is no second line at all, not an empty one.
        if (deadline == null) {
            return null;
        }
        // "d. MMMM yyyy" gives the day, the full month name and the year, worded in the device's
        // default locale.
        return String.format(mContext.getString(R.string.feed_sticky_survey_details_secondary),
                new SimpleDateFormat("d. MMMM yyyy").format(deadline));
    }
}
