/*
 * getRealView only builds the empty list with its drawer title. The questionnaires are fetched in
 * normalResume, which BaseFragment calls from onResume after the view exists, so mList is set by
 * the time the response arrives. Each response replaces the whole adapter. A tap on a row starts
 * QuestionaireActivity with the questionnaire under the key "item".
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.QuestionaireActivity;
import dk.velberel.bnet.adapters.GenericAdapter;
import dk.velberel.bnet.adapters.UserItemHolder;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.sharedmenu.MenuTopbar;

import java.util.Arrays;

/**
 * The profile's questionnaires (permissions), one row per questionnaire with its child's portrait.
 * A tap opens it in QuestionaireActivity. The list is read on every resume, so an answer just sent
 * is preselected when the questionnaire is opened again.
 */
public class QuestionaireFragment extends MenuTitleFragment {
    /**
     * Set in getRealView and read by every later normalResume, so the same list stays while its
     * adapter is swapped.
     */
    private RecyclerView mList;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        MenuTopbar topbar = view.findViewById(R.id.topbar_fragment_child_list);
        // getTitleId finds the drawer entry whose fragment class is this one, as MenuTitleFragment
        // does, even though this screen inflates fragment_child_list and not that class's layout.
        topbar.setTitle(getString(getTitleId()));
        mList = view.findViewById(R.id.recycleview_fragment_child_list);
        mList.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public void normalResume() {
        new VolleyFeedHandles(context).getQuestionnaires(new NetworkListener<Questionnaire[]>() {
            @Override
            public void acceptResponse(Questionnaire[] questionnaires) {
                mList.setAdapter(new GenericAdapter<Questionnaire>(context, Arrays.asList(questionnaires)) {
                    @Override
                    public RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup, int viewType) {
                        return new UserItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_selection_item, viewGroup, false));
                    }

                    @Override
                    public void onBindData(RecyclerView.ViewHolder holder, Questionnaire item, int position) {
                        UserItemHolder row = (UserItemHolder) holder;
                        // The portrait comes from the profile's child with the questionnaire's
                        // user id, so two questionnaires for one child show the same initials and
                        // picture.
                        Child child = Profile.getInstance().getChildById(item.getUserId());
                        row.getDisplayName().setText(item.Title);
                        row.getProfilePicture().setInitials(child.getInitials());
                        row.getProfilePicture().setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
                        // The listener is set again on each bind and replaces the one from the
                        // row's previous item, so a recycled row opens the questionnaire it now
                        // shows.
                        row.getMainView().setOnClickListener(v ->
                                startActivity(new Intent(context, QuestionaireActivity.class).putExtra("item", item)));
                    }
                });
            }

            @Override
            public void onError(String message, int statusCode) {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
