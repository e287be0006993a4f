/*
 * Shows one child's contact book. newInstance stores the child id in the arguments, and
 * getRealView reads it back to title the top bar and request the book. When the response arrives,
 * the user's newest own post is flagged before the posts reach the list adapter; an error only
 * shows an alert with the status code.
 */
package dk.velberel.bnet.contactbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.List;

/**
 * One child's contact book conversation as the server has it, under the child's name; read only.
 */
public class ContactBookFragment extends BaseFragment {
    private static final String ARG_CHILD_ID = "childId";

    public static ContactBookFragment newInstance(int childId) {
        ContactBookFragment fragment = new ContactBookFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CHILD_ID, childId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        int childId = requireArguments().getInt(ARG_CHILD_ID);
        MenuTopbar topbar = view.findViewById(R.id.topbar_fragment_child_list);
        topbar.setTitle(Profile.getInstance().getChildById(childId).displayName);
        RecyclerView list = view.findViewById(R.id.recycleview_fragment_child_list);
        list.setLayoutManager(new LinearLayoutManager(context));

        // The request is asynchronous, so the view is returned with an empty list and the adapter
        // is set only once the response arrives.
        new VolleyFeedHandles(context).getContactBook(childId, new NetworkListener<ContactBookModel>() {
            @Override
            public void acceptResponse(ContactBookModel model) {
                // Must run before the adapter is built, since the adapter reads the flag from the
                // posts.
                markLastOwnPost(model.getContactBookMessagePosts());
                list.setAdapter(new ContactBookMessageRecycleAdapter(model, context));
            }

            @Override
            public void onError(String message, int statusCode) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
        return view;
    }

    /**
     * The adapter shows the sent mark on the post flagged as last, which must be the user's own
     * newest post (as the adapter tells own posts apart).
     */
    private static void markLastOwnPost(List<ContactBookMessagePost> posts) {
        // Walks from the end, since the last post is the newest: with posts by ids 7, 3, 7, 5 and
        // user 7, index 2 is flagged and the loop stops.
        for (int i = posts.size() - 1; i >= 0; i--) {
            ContactBookMessagePost post = posts.get(i);
            // A post made as an employee is skipped even when the id matches, because it is shown
            // as someone else's.
            if (post.getPublishedById() == Profile.getInstance().id && !post.getPublisherIsEmployee()) {
                post.isLastMessage = true;
                return;
            }
        }
    }
}
