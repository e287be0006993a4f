/*
 * Shows the people who hold access to one child, and lets the user grant access or take it away.
 * getRealView builds the view, creates the LiveData observers, then starts loading the child's
 * role users; that first result builds the adapter, the empty-state image and the swipe helper.
 * The add button asks for suggested role users and either shows a picker or opens the role form.
 * Attaching a picked user reloads the list into the existing adapter. Removing a user, by swipe or
 * by tapping its row, asks for confirmation first. The view model's list of associated roles is
 * the shared state that the observers, the adapter and setEmptyStatus all read and write.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.adapters.GenericSwipeableAdapter;
import dk.velberel.bnet.adapters.UserItemHolder;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.accessmanagement.helpers.UserAccessErrorHelper;
import dk.velberel.bnet.fragments.settings.listeners.OnRoleItemClickListener;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.sharedmenu.GenericSimpleItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;
import dk.velberel.bnet.views.dialogs.CustomMessageDialog;
import dk.velberel.bnet.views.dialogs.CustomMultipleChoiceDialog;
import dk.velberel.bnet.views.dialogs.DialogItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class UserRoleAccessListFragment extends BaseFragment implements OnRoleItemClickListener, View.OnClickListener {
    /**
     * Each observer shows or hides the activity's progress indicator and reports errors; only the
     * ones handling SUCCESS change the list or the screen.
     */
    private Observer<RequestResponseResource<String>> mEndUserRoleObserver;
    private Observer<RequestResponseResource<List<BasicRoleUserModel>>> mChildSuggestedUserRolesObserver;
    private Observer<RequestResponseResource<List<RoleUserModel>>> mRoleUserCreatedObserver;
    private Observer<RequestResponseResource<String>> mRoleUserAttachedObserver;
    private Observer<RequestResponseResource<List<RoleUserModel>>> mRoleUserAttachedToChildObserver;

    /**
     * Holds the selected child and the child's associated-role list, which the observers fill and
     * the adapter and empty image read.
     */
    private UserAccessViewModel mUserAccessViewModel;

    private RecyclerView mRecycleView;
    private View mMainView;
    /**
     * Null until the first load of role users succeeds; updateAdapter and the delete dialog depend
     * on it being set by then.
     */
    private GenericSwipeableAdapter<RoleUserModel> mAdapter;
    /**
     * Set in init and set again in initViewModel from the Profile lookup, so a recreated fragment
     * still has it.
     */
    private Child mSelectedChild;
    /**
     * Argument key holding the child id that initViewModel reads back.
     */
    private static final String ARG_CHILD_ID = "childId";

    /**
     * The child's id is kept in the arguments too, so a fragment the system recreates finds its
     * child again.
     */
    private void init(Child selectedChild) {
        // This value only lasts until initViewModel replaces it with the child that Profile
        // returns for the same id.
        mSelectedChild = selectedChild;
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CHILD_ID, selectedChild.id);
        setArguments(arguments);
    }

    /**
     * Create the fragment only through this factory: without the arguments Bundle it sets,
     * requireArguments in initViewModel throws IllegalStateException.
     */
    @NonNull
    public static Fragment newInstance(Child selectedChild) {
        UserRoleAccessListFragment fragment = new UserRoleAccessListFragment();

        fragment.init(selectedChild);

        return fragment;
    }

    private void initViewModel() {
        // Depends on Profile holding a child with the stored id, because mSelectedChild.id is used
        // right after this.
        mSelectedChild = Profile.getInstance().getChildById(requireArguments().getInt(ARG_CHILD_ID));
        // ViewModelProviders.of(this) scopes the view model to this fragment rather than to the
        // activity.
        mUserAccessViewModel = ViewModelProviders.of(this).get(UserAccessViewModel.class);
        mUserAccessViewModel.init();
        mUserAccessViewModel.setSelectedChild(mSelectedChild);

        // Observing with the view's lifecycle owner ties the observation to the current view;
        // mRoleUserCreatedObserver must already exist, which is why getRealView calls
        // initObservers first.
        mUserAccessViewModel.getChildCreatedUserRoles(mSelectedChild.id)
                .observe(getViewLifecycleOwner(), mRoleUserCreatedObserver);

    }

    private void initToolbar() {
        MenuTopbar toolbar = mMainView.findViewById(R.id.toolbar_fragment_user_management);

        // The ADD button passes a null view to onClick, which ignores its argument.
        toolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                onClick(null);
            }
        }, MenuTopbar.MenuButtonType.ADD);
    }

    private void initViews() {
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_user_management);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecycleView.setLayoutManager(linearLayoutManager);
    }

    private void initObservers() {
        // Every emission first hides the progress indicator, and LOADING shows it again, so the
        // indicator follows the latest status.
        mChildSuggestedUserRolesObserver = new Observer<RequestResponseResource<List<BasicRoleUserModel>>>() {
            @Override
            public void onChanged(RequestResponseResource<List<BasicRoleUserModel>> resource) {
                activityCallback.setProgressVisibility(false);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            if (resource.getData() != null) {
                                List<BasicRoleUserModel> filteredData = mUserAccessViewModel.getBasicFilteredUserRoleData(resource.getData());

                                // If filtering leaves no suggested users, or the data is null,
                                // there is nothing to pick, so the new-user form opens directly
                                // instead of the dialog.
                                if (filteredData.size() == 0) {
                                    switchToRoleAccessFormFragment();
                                } else {
                                    buildMultipleChoiceRoleDialog(filteredData);
                                }
                            } else {
                                switchToRoleAccessFormFragment();
                            }
                            break;
                        case ERROR:
                            UserAccessErrorHelper.handleErrorMessages(resource.getStatusCode(), context);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };


        // Removal from the list already happened in clearUserRole, so SUCCESS needs no action
        // here; ERROR only shows a message and does not put the row back.
        mEndUserRoleObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(RequestResponseResource<String> resource) {
                activityCallback.setProgressVisibility(false);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case ERROR:
                            UserAccessErrorHelper.handleErrorMessages(resource.getStatusCode(), context);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // Handles the first load: it stores the filtered list in the view model, then builds the
        // adapter from it, sets the empty image and attaches swipe handling. The adapter must
        // exist before the touch helper wraps it.
        mRoleUserCreatedObserver = new Observer<RequestResponseResource<List<RoleUserModel>>>() {
            @Override
            public void onChanged(RequestResponseResource<List<RoleUserModel>> resource) {
                activityCallback.setProgressVisibility(false);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            List<RoleUserModel> filteredData =
                                    mUserAccessViewModel.getFilteredUserRoleData(resource.getData());
                            mUserAccessViewModel.setChildAssociatedRoles(filteredData);
                            initAdapter();
                            setEmptyStatus();
                            initTouchHelper();
                            break;
                        case ERROR:
                            UserAccessErrorHelper.handleErrorMessages(resource.getStatusCode(), context);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // Handles reloads after a user is attached. It reuses the existing adapter through
        // updateAdapter, so it assumes the first load has already built mAdapter.
        mRoleUserAttachedToChildObserver = new Observer<RequestResponseResource<List<RoleUserModel>>>() {
            @Override
            public void onChanged(RequestResponseResource<List<RoleUserModel>> resource) {
                activityCallback.setProgressVisibility(false);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            List<RoleUserModel> filteredData =
                                    mUserAccessViewModel.getFilteredUserRoleData(resource.getData());
                            mUserAccessViewModel.setChildAssociatedRoles(filteredData);
                            updateAdapter();
                            break;
                        case ERROR:
                            UserAccessErrorHelper.handleErrorMessages(resource.getStatusCode(), context);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // A successful attach does not return the new list, so the child's role users are fetched
        // again and delivered to mRoleUserAttachedToChildObserver.
        mRoleUserAttachedObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(RequestResponseResource<String> resource) {
                activityCallback.setProgressVisibility(false);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            mUserAccessViewModel.getChildCreatedUserRoles(mSelectedChild.id)
                                    .observe(getViewLifecycleOwner(), mRoleUserAttachedToChildObserver);
                            break;
                        case ERROR:
                            UserAccessErrorHelper.handleErrorMessages(resource.getStatusCode(), context);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Shows the placeholder image only when the view model's list is empty. It is called after
     * every change to that list.
     */
    private void setEmptyStatus() {
        ImageView image = mMainView.findViewById(R.id.imageview_presentation_empty);
        if (mUserAccessViewModel.getChildAssociatedRoles().isEmpty()) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById in this class goes through mMainView, so it has to be assigned before
        // initToolbar and initViews run.
        mMainView = inflater.inflate(R.layout.fragment_user_management_role_list, container, false);
        initToolbar();
        // Has to come before initViewModel, which passes mRoleUserCreatedObserver to observe.
        initObservers();
        // The selected child must have been supplied through newInstance; its id is read back
        // from the arguments here.
        initViewModel();
        // LiveData only delivers to an owner that has started, so the observers that read
        // mRecycleView run after this assigns it.
        initViews();

        return mMainView;
    }

    @Override
    public void onClick(View v) {
        // Suggested role users are requested for the logged-in profile's id together with the
        // selected child's id.
        mUserAccessViewModel.getSuggestedUserRoles(Profile.getInstance().id, mUserAccessViewModel.getSelectedChild().id)
                .observe(getViewLifecycleOwner(), mChildSuggestedUserRolesObserver);
    }

    /**
     * Entries appear in this order: the add-new entry at position 0, then one entry per suggested
     * user in list order. The click handler depends on that order.
     */
    private void buildMultipleChoiceRoleDialog(List<BasicRoleUserModel> userRoles) {
        final CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);

        ArrayList<DialogItemModel> items = new ArrayList<>();

        // Identifier "0" marks the "add new" entry
        DialogItemModel item = new DialogItemModel();
        item.setColor(context.getResources().getColor(R.color.azure_blue));
        item.setIdentifier("0");
        item.setName(getString(R.string.more_menu_user_administration_action_sheet_add_new));
        items.add(item);

        for (BasicRoleUserModel userRole : userRoles) {
            item = new DialogItemModel();
            item.setColor(context.getResources().getColor(R.color.azure_blue));
            item.setName(userRole.getDisplayName());
            // Each entry's identifier is the user's object id as text; the click handler parses it
            // back to an int for the attach call.
            item.setIdentifier(String.valueOf(userRole.getObjectId()));
            items.add(item);
        }

        dialog.init(items, getString(R.string.more_menu_user_administration_action_sheet_role_actions));


        dialog.setListViewListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DialogItemModel item = (DialogItemModel) adapterView.getItemAtPosition(position);

                if (item.getIdentifier().equals("0")) {
                   switchToRoleAccessFormFragment();
                } else {
                    // Subtracting one skips the add-new entry at position 0. For example, clicking
                    // position 2 reads userRoles.get(1), the second suggested user.
                    String roleType = userRoles.get(position - 1).getUserRoleyType();
                    mUserAccessViewModel.attachUserRoleToChild(Profile.getInstance().id, Integer.parseInt(item.getIdentifier()), roleType)
                            .observe(getViewLifecycleOwner(), mRoleUserAttachedObserver);
                }

                // The dialog closes after either choice, whether the form opens or an attach
                // request starts.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void normalResume() {

    }

    /**
     * Offers a single remove-access action. itemPosition is the adapter position captured when the
     * row was bound.
     */
    @Override
    public void onRoleItemClick(final RoleUserModel item, final int itemPosition) {
        final CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);

        ArrayList<DialogItemModel> items = new ArrayList<>();
        DialogItemModel deleteItem = new DialogItemModel();
        deleteItem.setName(getString(R.string.more_menu_user_administration_action_sheet_role_actions_remove_access));
        int red = context.getResources().getColor(R.color.closedRed);
        deleteItem.setColor(red);
        // The identifier is the localized label, so the click check compares it with the same
        // string resource.
        deleteItem.setIdentifier(deleteItem.getName());
        items.add(deleteItem);

        dialog.init(items, getString(R.string.more_menu_user_administration_action_sheet_role_actions));


        dialog.setListViewListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DialogItemModel item = (DialogItemModel) adapterView.getItemAtPosition(position);

                if (item.getIdentifier().equals(getString(R.string.more_menu_user_administration_action_sheet_role_actions_remove_access))) {
                    buildRoleUserDeleteDialog(itemPosition);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The confirmation used by both the swipe path and the tap action sheet; the row is removed
     * only when the positive button is pressed.
     */
    public void buildRoleUserDeleteDialog(final int itemPosition) {
        String title = getString(R.string.more_menu_user_administration_close_user_access);
        String message = context.getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_user_access);
        String acceptString = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_accept);
        String denyString = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_deny);

        AlertDialog.Builder dialog = new CustomMessageDialog(context, title, message);

        dialog.setPositiveButton(acceptString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearUserRole(mAdapter,itemPosition);
            }
        });

        dialog.setNegativeButton(denyString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On cancel, the row at itemPosition is rebound so it is drawn in place again
                // rather than left in its swiped state.
                mAdapter.notifyItemChanged(itemPosition);
            }
        });

        dialog.show();
    }

    /**
     * Removes the row right away, without waiting for the server's reply to the end request.
     * Afterwards the view model's list is replaced with the adapter's items and the empty image is
     * updated.
     */
    private void clearUserRole(GenericSwipeableAdapter<RoleUserModel> adapter, int itemPosition) {
        // The item is read before removeItem, because removing it shifts the later positions and
        // the same index would then point at another user.
        mUserAccessViewModel.endUserRole(adapter.getItem(itemPosition))
                .observe(getViewLifecycleOwner(), mEndUserRoleObserver);
        adapter.removeItem(itemPosition);
        adapter.notifyDataSetChanged();
        mUserAccessViewModel.setChildAssociatedRoles(adapter.getItems());
        setEmptyStatus();
    }

    private void switchToRoleAccessFormFragment() {
        // A new role user starts as a blank child-type model with id 0, for the selected child.
        RoleAccessFormFragment roleAccessFormFragment = RoleAccessFormFragment.newInstance(new RoleUserModel(0,"","","", "", "", new Date(), Gender.Unknown, UserRoleType.Child.toString(), new RoleUserLoginCredentialsModel("","")), mSelectedChild, RoleAccessManagementType.USER_ROLE_ACCESS);
        // The form replaces this fragment through the activity callback, and this fragment does
        // nothing more.
        activityCallback.switchFragment(roleAccessFormFragment);
    }

    private void initAdapter() {
        // The adapter gets its own LinkedList copy, so its removals do not change the view model's
        // list directly; clearUserRole copies the result back.
        mAdapter = new GenericSwipeableAdapter<RoleUserModel>(context, new LinkedList<RoleUserModel>(mUserAccessViewModel.getChildAssociatedRoles())){

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only swipes toward the start edge are allowed, and dragging is turned off
                // because the drag flags are 0.
                return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // While swiping, the row's main container follows the finger and the negative
                // background grows to match. For example, dX = -120 moves the container 120 px
                // toward the start and makes the background 120 px wide, aligned to the parent's
                // end.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    UserItemHolder userSelectionItemViewHolder =  (UserItemHolder) viewHolder;

                    userSelectionItemViewHolder.getMainContainer().setTranslationX(dX);
                    RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams((int)Math.abs(dX), userSelectionItemViewHolder.getMainContainer().getHeight());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    userSelectionItemViewHolder.getNegativeBackground().setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onItemClear(RecyclerView.ViewHolder viewHolder) {
                // Passes the clear on to the holder, which resets the row after the swipe gesture
                // ends.
                UserItemHolder userSelectionItemViewHolder =  (UserItemHolder) viewHolder;

                userSelectionItemViewHolder.onItemClear();
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int itemPosition, int swipeDir) {
                // A swipe does not remove anything by itself: it opens the confirmation, and
                // cancelling there rebinds the row.
                buildRoleUserDeleteDialog(itemPosition);
            }

            @Override
            public RecyclerView.ViewHolder setViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_selection_item, viewGroup,false);
                return new UserItemHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final RoleUserModel item, final int position) {
                UserItemHolder userSelectionItemHolder = (UserItemHolder) holder;

                userSelectionItemHolder.getDisplayName().setText(item.getDisplayName());
                userSelectionItemHolder.getMainView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position from bind time, which is what the remove confirmation
                        // later acts on.
                        onRoleItemClick(item, position);
                    }
                });
                // The profile picture shows initials taken from the display name instead of an
                // image.
                userSelectionItemHolder.getProfilePicture().setInitials(GeneralUtils.getInitials(item.getDisplayName()));
                userSelectionItemHolder.setArrowVisibility(false);
            }
        };

        mRecycleView.setAdapter(mAdapter);
    }

    private void initTouchHelper() {
        // The callback gets mAdapter, so initAdapter must run first; the swipe overrides in
        // initAdapter are the adapter methods this helper reaches.
        GenericSimpleItemTouchHelperCallback callback = new GenericSimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecycleView);
    }

    private void updateAdapter() {
        // Replaces the adapter's data with the view model's current list and refreshes the empty
        // image; it needs mAdapter from the first load.
        mAdapter.updateData(mUserAccessViewModel.getChildAssociatedRoles());
        setEmptyStatus();
    }


}
