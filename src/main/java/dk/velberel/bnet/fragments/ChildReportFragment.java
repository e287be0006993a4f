/*
 * Builds the reports list in three steps: it inflates the shared child-list layout, sets the
 * drawer's report title, then asks VolleyFeedHandles for the reports and fills the RecyclerView
 * only when they arrive. Until then, or after a failure, the list has no adapter and stays empty.
 * The reports are fetched once per created view, since normalResume is not overridden.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.adapters.GenericAdapter;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.childreport.ChildReport;
import dk.velberel.bnet.childreport.ChildReportView;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.Arrays;

/**
 * Opened from the drawer: the reports of all the user's children, one ChildReportView row each.
 */
public class ChildReportFragment extends BaseFragment {

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        MenuTopbar topbar = view.findViewById(R.id.topbar_fragment_child_list);
        topbar.setTitle(getString(R.string.drawer_nav_child_report));
        RecyclerView list = view.findViewById(R.id.recycleview_fragment_child_list);
        list.setLayoutManager(new LinearLayoutManager(context));

        new VolleyFeedHandles(context).getChildReports(new NetworkListener<ChildReport[]>() {
            @Override
            public void acceptResponse(ChildReport[] reports) {
                // This is the only place the adapter is set; each row is a ChildReportView holder,
                // and each bind hands it one report through init.
                list.setAdapter(new GenericAdapter<ChildReport>(context, Arrays.asList(reports)) {
                    @Override
                    public RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup, int viewType) {
                        View row = LayoutInflater.from(context).inflate(R.layout.list_item_child_report, viewGroup, false);
                        return new ChildReportView(row, context);
                    }

                    @Override
                    public void onBindData(RecyclerView.ViewHolder holder, ChildReport item, int position) {
                        ((ChildReportView) holder).init(item);
                    }
                });
            }

            @Override
            public void onError(String message, int statusCode) {
                // The message is dropped and only the status code reaches the user, as text, so a
                // failure with status 404 shows the error for "404".
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
        return view;
    }
}
