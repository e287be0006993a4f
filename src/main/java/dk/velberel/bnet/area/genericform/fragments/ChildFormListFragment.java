/*
 * Lists one child's forms and opens the generic form screen for a new form or a stored one.
 * setChild has to run before any click, because onClick reads the child's ids through
 * getChildFormatters. onViewCreated registers the add button and then observes one list request,
 * whose status drives the progress indicator, the adapter and the empty view. The add button and
 * every row both go through onClick, which passes the constructor's paths on to
 * GenericFormFragment.
 */
package dk.velberel.bnet.area.genericform.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.image.NemBornMediaType;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.views.CustomIconValueView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A child's forms of one kind that has no types: the add button opens a new form, a row opens its
 * form by id. Subclasses name the list request and the form paths.
 */
public abstract class ChildFormListFragment extends BaseGenericFormListFragment implements ChildConsumer {

    /**
     * Null until setChild runs, and getChildFormatters dereferences it without a check.
     */
    protected UserObjectModel<?> selectedUserObjectModel;
    private final UrlHandler.RequestPath newFormPath;
    private final UrlHandler.RequestPath openFormPath;
    private final UrlHandler.RequestPath sendPath;
    private final UrlHandler.RequestPath updatePath;

    /**
     * updatePath may be null; GenericFormFragment sends an update only when this path is set and
     * the loaded form has a FormId.
     */
    protected ChildFormListFragment(UrlHandler.RequestPath newFormPath, UrlHandler.RequestPath openFormPath,
                                    UrlHandler.RequestPath sendPath, @Nullable UrlHandler.RequestPath updatePath) {
        this.newFormPath = newFormPath;
        this.openFormPath = openFormPath;
        this.sendPath = sendPath;
        this.updatePath = updatePath;
    }

    /**
     * The list request; a new one is sent on every call.
     */
    protected abstract LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems();

    /**
     * The child and its institution, as the list and form paths take them.
     */
    protected Map<UrlHandler.FormatTypes, String> getChildFormatters() {
        // A new map on each call, so the FormId that onClick adds for a row does not carry over to
        // later clicks.
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(selectedUserObjectModel.getUserObjectId()));
        formatters.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(selectedUserObjectModel.getInstitutionObjectId()));
        return formatters;
    }

    @Override
    public void setChild(@NotNull Child child) {
        selectedUserObjectModel = new UserObjectModel<>(child);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        initViewModels();
    }

    @Override
    public void setupToolbar() {
        // Passing null makes onClick take the new-form path.
        mToolbar.registerRightButton(() -> onClick(null), MenuTopbar.MenuButtonType.ADD);
    }

    @Override
    public void initViewModels() {
        // getFormItems sends a new request on each call, so each call of initViewModels starts its
        // own request, observed for the life of the view.
        getFormItems().observe(getViewLifecycleOwner(), resource -> {
            // Progress shows only while LOADING and is hidden for every other status.
            activityCallback.setProgressVisibility(resource.getStatus() == RepoRequestStatusType.LOADING);
            if (resource.getStatus() == RepoRequestStatusType.ERROR) {
                resetFormWithError();
            } else if (resource.getStatus() == RepoRequestStatusType.SUCCESS && resource.getData() != null) {
                initAdapter(resource.getData());
                emptyListView.setModel(new CustomEmptyListModel<>(resource.getData().isEmpty()));
            }
        });
    }

    /**
     * A row (a CustomIconValueView) opens its form by id; null, the add button, opens a new form.
     */
    @Override
    public void onClick(View view) {
        Map<UrlHandler.FormatTypes, String> formatters = getChildFormatters();
        UrlHandler.RequestPath formPath = newFormPath;
        // Any other view, including null from the add button, keeps newFormPath and adds no
        // FormId.
        if (view instanceof CustomIconValueView) {
            // The row's container model carries the FormListItemModel the row was built from, and
            // its id fills FormId in openFormPath.
            FormListItemModel item = (FormListItemModel) ((CustomIconValueView) view).getContainerModel().getAssociatedDataModel();
            formatters.put(UrlHandler.FormatTypes.FormId, item.getId());
            formPath = openFormPath;
        }
        // The form can be sent, has no extra multipart sections and uses the default title. Model
        // copies the formatters map.
        activityCallback.switchFragment(GenericFormFragment.newInstance(new GenericFormFragment().new Model(
                formPath, sendPath, updatePath, formatters, NemBornMediaType.GenericForm, null, true, null)));
    }
}
