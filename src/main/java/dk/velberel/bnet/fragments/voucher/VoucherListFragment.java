/*
 * Lists a child's vouchers and opens a generic form fragment to add a voucher or edit one. The
 * child arrives through newInstance or setChild, which keep only its id in the fragment arguments.
 * onViewCreated then sets up the toolbar and builds the list observer. In initViewModels it
 * rebuilds the child's user object from that id and subscribes the observer to the view model's
 * voucher items. Tapping a list item opens that voucher's form by id. The toolbar's add button
 * goes through onClick(null) to requestVoucherTypes, which opens the form at once for a single
 * voucher type or asks the user to pick one in a dialog. Both routes end in navigationToForm,
 * which builds the request paths and id map and switches to the form.
 */
package dk.velberel.bnet.fragments.voucher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.image.NemBornMediaType;
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment;
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.translation.TranslationManager;
import dk.velberel.bnet.viewmodels.voucher.VoucherViewModel;
import dk.velberel.bnet.views.CustomIconValueView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Renders main screen for vouchers.
 * Possibility to add new and view existing vouchers.
 */
public class VoucherListFragment extends BaseGenericFormListFragment implements ChildConsumer {
    /**
     * Argument key for the child's user object id; init writes it and initViewModels reads it
     * back.
     */
    private static final String ARG_CHILD_ID = "childId";
    /**
     * Set by newInstance or setChild before the view is created, and made again from the child id
     * in the arguments by initViewModels; navigationToForm reads it without a null check.
     */
    private UserObjectModel                                          selectedUserObjectModel;
    private VoucherViewModel                                         mViewModel;
    /**
     * Built anew on each call to requestVoucherTypes and handed to the view model's voucher types
     * data.
     */
    private Observer<RequestResponseResource<List<FormListItemModel>>> mVoucherTypesObserver;
    /**
     * Built in initObservers, which must run before initViewModels hands this observer to observe.
     */
    private Observer<RequestResponseResource<List<FormListItemModel>>> mVoucherListItemObserver;
    private Observer<CustomEmptyListModel>                           mEmptyModelObserver;

    @Override
    public void normalResume() {

    }

    /**
     * Keeps the model for immediate use but stores only its id in the arguments, which Android
     * keeps when it recreates the fragment; setArguments has to run before the fragment is added.
     */
    private void init(UserObjectModel userObjectModel) {
        this.selectedUserObjectModel = userObjectModel;
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CHILD_ID, userObjectModel.getUserObjectId());
        setArguments(arguments);
    }

    private void initObservers() {
        mVoucherListItemObserver = new Observer<RequestResponseResource<List<FormListItemModel>>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<List<FormListItemModel>> listResource) {
                // Progress is hidden on every change and turned back on only for LOADING, so ERROR
                // and SUCCESS both leave it hidden.
                activityCallback.setProgressVisibility(false);
                if (listResource != null) {
                    switch (listResource.getStatus()) {
                        case ERROR:
                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        case SUCCESS:
                            // A null or empty list only shows the empty view and leaves the
                            // adapter as it was; a filled list rebuilds the adapter and hides the
                            // empty view.
                            if (listResource.getData() == null || listResource.getData().isEmpty()) {
                                emptyListView.setModel(new CustomEmptyListModel<>(true));
                            } else {
                                initAdapter(listResource.getData());
                                emptyListView.setModel(new CustomEmptyListModel<>(false));
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Use this instead of the constructor: the child's id goes into the fragment arguments, from
     * which a fragment the system recreates makes its user object again.
     */
    public static VoucherListFragment newInstance(UserObjectModel userObjectModel) {
        VoucherListFragment voucherListFragment = new VoucherListFragment();
        voucherListFragment.init(userObjectModel);
        return voucherListFragment;
    }

    /**
     * Each call makes a fresh observer and adds it to the types data, bound to the view's
     * lifecycle, so it is dropped when the view is destroyed.
     */
    private void requestVoucherTypes() {
        mVoucherTypesObserver = new Observer<RequestResponseResource<List<FormListItemModel>>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<List<FormListItemModel>> listResource) {
                activityCallback.setProgressVisibility(false);
                if (listResource != null) {
                    switch (listResource.getStatus()) {
                        case ERROR:
                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                        case SUCCESS:
                            // One type skips the dialog and opens the add form for that type; two
                            // or more, say three, show a chooser with up to three names; an empty
                            // list does nothing.
                            if (listResource.getData().size() == 1) {
                                navigationToForm(listResource.getData().get(0).getId(), null);
                            } else if (listResource.getData().size() > 1) {
                                showChooseVoucherTypeDialog(listResource.getData());
                            }
                            break;
                    }
                }
            }
        };
        mViewModel.getVoucherTypes().observe(getViewLifecycleOwner(), mVoucherTypesObserver);
    }

    @Override
    public void initViewModels() {
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment must come from newInstance or setChild; the child is looked up by id in the
        // Profile singleton.
        this.selectedUserObjectModel = new UserObjectModel<>(Profile.getInstance().getChildById(requireArguments().getInt(ARG_CHILD_ID)));
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across configuration changes.
        this.mViewModel = ViewModelProviders.of(this).get(VoucherViewModel.class);
        this.mViewModel.init(this.selectedUserObjectModel);
        // Bound to the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and the next onViewCreated adds it again without stacking.
        this.mViewModel.getVoucherItems().observe(getViewLifecycleOwner(), mVoucherListItemObserver);
    }

    /**
     * A null voucherId means add mode and uses voucherType; any non-null voucherId means edit mode
     * and voucherType is ignored. For example, an item tap passes (null, id) and gets
     * GET_VOUCHER_FORM_WITH_ID with FormId set.
     */
    public void navigationToForm(String voucherType, String voucherId) {
        //MUST SEND childObjectId and institutionObjectId and formId or voucherType
        UrlHandler.RequestPath formRequestPath;
        UrlHandler.RequestPath formSendRequestPath = UrlHandler.RequestPath.SEND_VOUCHER_FORM_ITEM_MULTI_PART;
        UrlHandler.RequestPath formSendRequestPathResponse = UrlHandler.RequestPath.GET_VOUCHER_FORM;
        // Every request carries the child and institution object ids; the branch below adds either
        // VoucherType or FormId.
        Map<UrlHandler.FormatTypes, String> formatTypes = new HashMap<>();
        formatTypes.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(selectedUserObjectModel.getUserObjectId()));
        formatTypes.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(selectedUserObjectModel.getInstitutionObjectId()));

        if (voucherId == null) {
            formatTypes.put(UrlHandler.FormatTypes.VoucherType, voucherType);
            formRequestPath = UrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_TYPE;
        } else {
            formatTypes.put(UrlHandler.FormatTypes.FormId, voucherId);
            formRequestPath = UrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_ID;
        }
        // Model is an inner class, so an outer GenericFormFragment instance is needed to create
        // it; the fragment actually shown is the one newInstance returns.
        GenericFormFragment genericFormFragment = new GenericFormFragment();

        genericFormFragment = GenericFormFragment.newInstance(genericFormFragment.new Model(
                formRequestPath,
                formSendRequestPath,
                null,
                formatTypes,
                NemBornMediaType.Voucher, null
                , true
                , null));

        activityCallback.switchFragment(genericFormFragment);
    }

    /**
     * Item clicks are based on whether or not formId was found
     * if so this is in edit mode else it's addmode
     * @param view clicked - it's a custom component
     *             that holds data for the specific item pressed in the customIconValueView
     */
    @Override
    public void onClick(View view) {
        if(view instanceof CustomIconValueView){
            CustomIconValueView customIconValueView = (CustomIconValueView) view;
            CustomGenericIconValueModel icvModel = customIconValueView.getContainerModel();
            // Views whose associated model is not a FormListItemModel are ignored.
            if(icvModel.getAssociatedDataModel() instanceof FormListItemModel){
                navigationToForm(null, ((FormListItemModel)icvModel.getAssociatedDataModel()).getId());
            }
        }else if(view == null){
            requestVoucherTypes();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // Must come before initViewModels, which passes mVoucherListItemObserver to observe.
        initObservers();
        initViewModels();
    }

    @Override
    public void setChild(@NotNull Child child) {
        // Replaces the arguments with the new child's id; initViewModels reads them, so the change
        // shows when the view is next created.
        init(new UserObjectModel<>(child));
    }

    @Override
    public void setupToolbar() {
        // The add button reuses onClick with a null view, which leads to requestVoucherTypes.
        mToolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                onClick(null);
            }
        }, MenuTopbar.MenuButtonType.ADD);
    }

    public void showChooseVoucherTypeDialog(List<FormListItemModel> possibleVoucherList){
        String chooseType = getString(R.string.generic_form_voucher_choose_type_title);
        // Keyed by translated display name, so two types whose names translate the same collapse
        // into one entry, the later one winning.
        HashMap<String, FormListItemModel> typesByName = new HashMap<>();
        for (FormListItemModel item : possibleVoucherList) {
            typesByName.put(TranslationManager.Companion.getStringResourceByName(item.getDisplayName(),context), item);
        }
        // HashMap key order is not insertion order, so the dialog may list the types in a
        // different order than the server returned them.
        String[] typeNames = typesByName.keySet().toArray(new String[typesByName.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(chooseType);
        builder.setItems(typeNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which indexes typeNames, and typeNames was built from the same key set, so the
                // lookup below always finds a model.
                String key = typeNames[which];

                FormListItemModel model = typesByName.get(key);
                navigationToForm(model.getId(), null);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
