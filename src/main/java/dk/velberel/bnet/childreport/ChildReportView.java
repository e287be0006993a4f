/*
 * Shows one history row for a child report: the child's profile picture, the report type as title,
 * and the report timestamp as a date. The constructor looks up the three views once. init fills
 * them from a ChildReport, finding the child through the Profile singleton and loading the picture
 * through the shared Volley image loader.
 */
package dk.velberel.bnet.childreport;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;

public class ChildReportView extends RecyclerView.ViewHolder {
    private final Context      mContext;
    private final TextView title;
    private final TextView    filename;
    private final RoundedNetworkImageView image;

    public ChildReportView(View itemView, Context context) {
        super(itemView);
        mContext = context;
        title = itemView.findViewById(R.id.history_child_report_title);
        filename = itemView.findViewById(R.id.history_child_report_filename);
        image = itemView.findViewById(R.id.history_child_report_picture);
    }


    public void init(ChildReport item) {
        Child child = Profile.getInstance().getChildById(item.ChildId);
        image.setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
        title.setText(item.ReportType);
        // Day and month are zero-padded to two digits and the year has four digits, so the
        // filename view shows dd-MM-yyyy text.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
        filename.setText(simpleDate.format(item.TimeStamp));
    }
}
