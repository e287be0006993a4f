/*
 * The form is laid out in fragment_role_access_form. Its view model is made and given the child
 * when the view is built, and the top bar's accept button is the only trigger for sending.
 * sendRoleUser reads every field at the moment of the press into a new RoleUserModel, which keeps
 * the object id and role type of the model passed to newInstance. It then observes the view
 * model's create call, and one observer handles progress, success and errors.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.accessmanagement.helpers.UserAccessErrorHelper;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;

import java.util.GregorianCalendar;

/**
 * The details of a new role user for a child, opened from UserRoleAccessListFragment. Once the
 * server has created the user, the list is shown again and reloads.
 */
public class RoleAccessFormFragment extends BaseFragment {
    /**
     * Held as fields, like UserRoleAccessListFragment holds its child.
     */
    private RoleUserModel mRoleUser;
    /**
     * The child the role user is created for; it is passed to the view model before any request is
     * made.
     */
    private Child mChild;

    private View mMainView;
    private UserAccessViewModel mUserAccessViewModel;

    public static RoleAccessFormFragment newInstance(RoleUserModel roleUser, Child child, RoleAccessManagementType managementType) {
        RoleAccessFormFragment fragment = new RoleAccessFormFragment();
        fragment.mRoleUser = roleUser;
        fragment.mChild = child;
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_role_access_form, container, false);
        // ViewModelProviders.of(this) ties the view model to this fragment, so a view rebuilt
        // while the fragment lives gets the same instance back; init and setSelectedChild run
        // again on it.
        mUserAccessViewModel = ViewModelProviders.of(this).get(UserAccessViewModel.class);
        mUserAccessViewModel.init();
        mUserAccessViewModel.setSelectedChild(mChild);

        MenuTopbar toolbar = mMainView.findViewById(R.id.toolbar_fragment_role_access_form);
        toolbar.setTitle(getString(R.string.more_menu_user_administration));
        toolbar.registerRightButton(this::sendRoleUser, MenuTopbar.MenuButtonType.ACCEPT);
        return mMainView;
    }

    /**
     * Reads the current text of one EditText in the form; an empty field gives an empty string.
     */
    private String text(int editTextId) {
        return ((EditText) mMainView.findViewById(editTextId)).getText().toString();
    }

    private void sendRoleUser() {
        // DatePicker months run from 0 to 11, as GregorianCalendar expects, so they pass through
        // unchanged: 5 March gives month 2, which is read as March. The time of day is midnight.
        DatePicker birthDate = mMainView.findViewById(R.id.role_access_form_birth_date);
        Spinner gender = mMainView.findViewById(R.id.role_access_form_gender);
        RoleUserModel roleUser = new RoleUserModel(mRoleUser.getObjectId(), text(R.id.role_access_form_first_name),
                text(R.id.role_access_form_last_name), text(R.id.role_access_form_email), text(R.id.role_access_form_phone),
                text(R.id.role_access_form_address),
                new GregorianCalendar(birthDate.getYear(), birthDate.getMonth(), birthDate.getDayOfMonth()).getTime(),
                // The spinner's entries are in the order of Gender's constants.
                Gender.values()[gender.getSelectedItemPosition()], mRoleUser.getUserRoleType(),
                new RoleUserLoginCredentialsModel(text(R.id.role_access_form_username), text(R.id.role_access_form_password)));

        // The observer is tied to the view's lifecycle, so it stops once the view is destroyed.
        mUserAccessViewModel.createUserRole(roleUser).observe(getViewLifecycleOwner(), resource -> {
            // Hiding first means every status except LOADING leaves the progress hidden; LOADING
            // turns it back on.
            activityCallback.setProgressVisibility(false);
            switch (resource.getStatus()) {
                case SUCCESS:
                    // Removing this form returns to the list it was opened from.
                    activityCallback.removeLastFragment();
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
        });
    }
}
