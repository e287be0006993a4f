package dk.velberel.bnet.area.genericform.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.image.NemBornMediaType;
import dk.velberel.bnet.area.genericform.GenericFormBuilderEngine;
import dk.velberel.bnet.area.genericform.GenericFormViewModel;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.GenericFormField;
import dk.velberel.bnet.area.genericform.models.GenericFormFieldType;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a form the server defines, lets the user fill it in and sends it. A form that was sent
 * before (it has a FormId) is sent as an update when the screen has an update path.
 * <p>
 * It is the rows' OnGetContainerModelListener: picture buttons open the system image picker,
 * signature and contract buttons open the signature screen, and a picked picture offers to be
 * deleted.
 */
public class GenericFormFragment extends BaseFragment implements OnGetContainerModelListener {

    /**
     * Lets onActivityResult tell the picker's result apart from others.
     */
    private static final int REQUEST_PICK_IMAGE = 4201;
    private static final String SIGNATURE_MIME_TYPE = "image/png";
    /**
     * The part that tells the server which stored form an update is for.
     */
    private static final String FORM_ID_MULTIPART_KEY = "FormId";
    private static final String FORM_ID_MIME_TYPE = "text/plain";

    protected Model formModel;
    private GenericFormViewModel viewModel;
    /**
     * Set only by a successful load. sendForm needs it, with a FormId, to send an update.
     */
    private GenericForm loadedForm;

    private MenuTopbar mToolbar;
    private LinearLayout mFormContainer;

    /**
     * What a form screen opens and where it sends: the request paths (filled from formatters),
     * the media type of the form's pictures, extra parts sent with every submission (may be
     * null), whether the user may send the form at all, and the top bar title (null for the
     * default title).
     */
    public class Model {
        private final UrlHandler.RequestPath getPath;
        private final UrlHandler.RequestPath postPath;
        private final UrlHandler.RequestPath postUpdatePath;
        private final Map<UrlHandler.FormatTypes, String> formatters;
        private final NemBornMediaType mediaType;
        private final List<MultipartSection> additionalMultipartSections;
        private final boolean canSubmit;
        private final String title;

        public Model(UrlHandler.RequestPath getPath,
                     UrlHandler.RequestPath postPath,
                     @Nullable UrlHandler.RequestPath postUpdatePath,
                     Map<UrlHandler.FormatTypes, String> formatters,
                     NemBornMediaType mediaType,
                     @Nullable List<MultipartSection> additionalMultipartSections,
                     boolean canSubmit,
                     @Nullable String title) {
            this.getPath = getPath;
            this.postPath = postPath;
            this.postUpdatePath = postUpdatePath;
            // A copy, because filling a path writes the base URL into the map.
            this.formatters = new HashMap<>(formatters);
            this.mediaType = mediaType;
            this.additionalMultipartSections = additionalMultipartSections;
            this.canSubmit = canSubmit;
            this.title = title;
        }
    }

    /**
     * The model only holds data, so it may have been built on another instance of this class.
     */
    public static GenericFormFragment newInstance(Model model) {
        GenericFormFragment fragment = new GenericFormFragment();
        fragment.formModel = model;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the fragment itself rather than its view, so a signature that comes back
        // while the view is gone is delivered once the form is started again.
        getParentFragmentManager().setFragmentResultListener(SignatureFragment.RESULT_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String path = result.getString(SignatureFragment.RESULT_FILE_PATH);
                // A result without a path is ignored.
                if (path != null) {
                    onSignatureSaved(path);
                }
            }
        });
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic_form, container, false);
        mToolbar = view.findViewById(R.id.generic_form_topbar);
        mFormContainer = view.findViewById(R.id.generic_form_container);
        // The rows are built again from the view model, which holds what was entered; the saved
        // view state must not be restored over them, as the text rows share one EditText id.
        mFormContainer.setSaveFromParentEnabled(false);
        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the fragment, not its view, so rows and the chosen row outlive the view while
        // the signature screen or picker is shown.
        viewModel = ViewModelProviders.of(this).get(GenericFormViewModel.class);

        if (viewModel.getFormsLiveData() != null) {
            // The view was built again (e.g. back from another screen): show the rows the view
            // model holds, with what the user entered, instead of loading the form again.
            showForm(viewModel.getForms());
            observeForms();
        } else {
            initViewModel();
            loadForm();
        }
    }

    private void initViewModel() {
        // Filled from this screen's own copy of the formatters.
        String getUrl = formModel.getPath.getFormattedUrl(formModel.formatters);
        String postUrl = formModel.postPath.getFormattedUrl(formModel.formatters);
        String postUpdateUrl = formModel.postUpdatePath != null ? formModel.postUpdatePath.getFormattedUrl(formModel.formatters) : null;

        viewModel.init(getUrl, postUrl, postUpdateUrl, formModel.mediaType, getChildFragmentManager());
        // Always set, also to null: sending reads these sections.
        viewModel.setAdditionalMultipartSections(formModel.additionalMultipartSections);
    }

    private void setupToolbar() {
        mToolbar.setTitle(formModel.title != null ? formModel.title : getString(R.string.generic_form_title));
        // Without canSubmit there is no accept button, so sendForm is never reached.
        if (formModel.canSubmit) {
            mToolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                @Override
                public void onMenuRightClick() {
                    sendForm();
                }
            }, MenuTopbar.MenuButtonType.ACCEPT);
        }
    }

    private void loadForm() {
        viewModel.getGenericForm().observe(getViewLifecycleOwner(), new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(RequestResponseResource<GenericForm> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.getStatus()) {
                    case LOADING:
                        setProgressVisibility(true);
                        break;
                    case SUCCESS:
                        setProgressVisibility(false);
                        GenericForm form = resource.getData();
                        // A form without fields counts as an error, like a failed request.
                        if (form == null || form.getFields() == null) {
                            showGeneralError();
                        } else {
                            loadedForm = form;
                            // Only after this does onViewCreated take the form as loaded, and
                            // sendForm act, since both test getFormsLiveData for null.
                            viewModel.setupGenericModelFieldList(form.getFields());
                            observeForms();
                        }
                        break;
                    case ERROR:
                        setProgressVisibility(false);
                        showGeneralError();
                        break;
                }
            }
        });
    }

    /**
     * Every change of the rows (a picture added, a button turned into a picture, ...) builds the
     * form's views again.
     */
    private void observeForms() {
        viewModel.getFormsLiveData().observe(getViewLifecycleOwner(), new Observer<List<BaseViewContainerModel>>() {
            @Override
            public void onChanged(List<BaseViewContainerModel> models) {
                if (models != null) {
                    showForm(models);
                }
            }
        });
    }

    /**
     * Builds a row for each of the view model's models.
     */
    private void showForm(List<BaseViewContainerModel> models) {
        // Rows are rebuilt from scratch on every change, so old views are dropped first.
        mFormContainer.removeAllViews();
        // This fragment is the listener, so row taps come to onContainerModelGet.
        List<View> views = new GenericFormBuilderEngine(context, this).getViewForModels(models);
        for (View view : views) {
            // A model the builder makes no view for is skipped.
            if (view != null) {
                mFormContainer.addView(view);
            }
        }
    }

    private void sendForm() {
        // Nothing to send before the form has loaded.
        if (viewModel == null || viewModel.getFormsLiveData() == null) {
            return;
        }

        // Null counts as not complete.
        if (!Boolean.TRUE.equals(viewModel.isAllRequiredFieldsCompleted())) {
            Toast.makeText(context, getString(R.string.generic_form_required_fields_missing), Toast.LENGTH_SHORT).show();
            return;
        }

        // An update needs all three: an update path, a loaded form, and a non-empty FormId.
        boolean isUpdate = formModel.postUpdatePath != null && loadedForm != null
                && loadedForm.getFormId() != null && !loadedForm.getFormId().isEmpty();

        if (isUpdate) {
            // A new list, so formModel's sections are left as they are. Each send starts from them
            // again, and FormId is never added twice. For example, two extra sections plus FormId
            // gives three parts.
            List<MultipartSection> sections = new ArrayList<>();
            if (formModel.additionalMultipartSections != null) {
                sections.addAll(formModel.additionalMultipartSections);
            }
            sections.add(new MultipartSection(FORM_ID_MULTIPART_KEY, loadedForm.getFormId(), FORM_ID_MIME_TYPE));
            viewModel.setAdditionalMultipartSections(sections);

            observeSending(viewModel.postGenericFormUpdate());
        } else {
            observeSending(viewModel.postGenericForm());
        }
    }

    private <T> void observeSending(LiveData<RequestResponseResource<T>> result) {
        result.observe(getViewLifecycleOwner(), new Observer<RequestResponseResource<T>>() {
            @Override
            public void onChanged(RequestResponseResource<T> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.getStatus()) {
                    case LOADING:
                        setProgressVisibility(true);
                        break;
                    case SUCCESS:
                        setProgressVisibility(false);
                        // Only a successful send closes the form. On error the user stays with
                        // what was entered.
                        closeScreen();
                        break;
                    case ERROR:
                        setProgressVisibility(false);
                        showGeneralError();
                        break;
                }
            }
        });
    }

    @Override
    public void onContainerModelGet(BaseViewContainerModel containerModel) {
        // Rows not tied to a GenericFormField give nothing to act on.
        if (containerModel == null || !(containerModel.getAssociatedDataModel() instanceof GenericFormField)) {
            return;
        }
        GenericFormField field = (GenericFormField) containerModel.getAssociatedDataModel();
        GenericFormFieldType fieldType = field.getFieldType();

        if (containerModel instanceof CustomSimpleTextButtonModel) {
            if (fieldType == GenericFormFieldType.InputImage || fieldType == GenericFormFieldType.InputImages) {
                // The row is kept in the view model, not here, so the picker's or the signature
                // screen's result finds it after the view is rebuilt.
                viewModel.setCurrentContainerModel(containerModel);
                openImagePicker();
            } else if (fieldType == GenericFormFieldType.InputSignature || fieldType == GenericFormFieldType.InputContract) {
                viewModel.setCurrentContainerModel(containerModel);
                openSignatureScreen();
            }
        } else if (containerModel instanceof CustomGenericIconValueModel && !containerModel.isReadOnly()) {
            // Only pictures the user can pick again are offered for deletion. A signature's file is
            // already collected for sending and stays even if its row goes, and pictures of
            // display fields are not the user's to remove.
            if (fieldType == GenericFormFieldType.InputImage || fieldType == GenericFormFieldType.InputImages) {
                askToDeletePicture(containerModel);
            }
        }
        // Other rows (text typed, dates shown) report changes the model already holds.
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void openSignatureScreen() {
        SignatureFragment signatureFragment = new SignatureFragment();
        // Without an activity callback the signature screen is not opened.
        if (activityCallback != null) {
            activityCallback.switchFragment(signatureFragment);
        }
    }

    private void askToDeletePicture(final BaseViewContainerModel pictureModel) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.generic_form_delete_picture_title))
                .setMessage(getString(R.string.generic_form_delete_picture_message))
                .setPositiveButton(getString(R.string.generic_form_delete_picture_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the accept button deletes; cancel just closes the dialog.
                        viewModel.deletePictureModel(pictureModel);
                    }
                })
                .setNegativeButton(getString(R.string.generic_form_delete_picture_cancel), null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty result changes nothing.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }

        String path = MediaUtil.Companion.getPathFromImagePIcker(context, data.getData());
        BaseViewContainerModel current = viewModel.getCurrentContainerModel();
        // The kept row must still be a button row; otherwise the user only gets a message.
        if (path == null || !(current instanceof CustomSimpleTextButtonModel)) {
            Toast.makeText(context, getString(R.string.generic_form_picture_not_read), Toast.LENGTH_SHORT).show();
            return;
        }

        // The picture is sent from its file, so the row gets a file URI.
        Uri pictureUri = Uri.fromFile(new File(path));
        // The cast holds because onContainerModelGet only keeps rows whose data is a
        // GenericFormField.
        GenericFormField field = (GenericFormField) current.getAssociatedDataModel();
        if (field.getFieldType() == GenericFormFieldType.InputImage) {
            // One picture: it takes the button's place.
            viewModel.switchPictureModel(pictureUri);
        } else {
            // Several pictures: each is added and the button stays for the next one.
            viewModel.addPictureModel(pictureUri);
        }
    }

    /**
     * The signature file is sent with the form and shown in place of the button that asked for
     * it.
     */
    private void onSignatureSaved(String path) {
        BaseViewContainerModel current = viewModel.getCurrentContainerModel();
        // A signature with no waiting button row is dropped.
        if (!(current instanceof CustomSimpleTextButtonModel)) {
            return;
        }
        GenericFormField field = (GenericFormField) current.getAssociatedDataModel();
        File file = new File(path);

        // The file is collected first, then the row is switched. The loop below finds the new
        // picture row by the field's multipart key, so it must come after the switch.
        viewModel.addSignatureFile(field.getMultiPartKey(), path, SIGNATURE_MIME_TYPE);
        viewModel.switchSignatureModel(Uri.fromFile(file));

        // The file collected above is what is sent. Its row only shows it, so it is made read-only
        // and the picture part of the sending skips it; otherwise the signature would go twice.
        for (BaseViewContainerModel model : viewModel.getModels(field.getMultiPartKey())) {
            if (model instanceof CustomGenericIconValueModel) {
                model.setReadOnly(true);
            }
        }
    }

    private void closeScreen() {
        // Without an activity callback the screen is popped from the parent manager.
        if (activityCallback != null) {
            activityCallback.removeLastFragment();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    private void setProgressVisibility(boolean visible) {
        // Without an activity callback no progress is shown.
        if (activityCallback != null) {
            activityCallback.setProgressVisibility(visible);
        }
    }

    private void showGeneralError() {
        Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
    }
}
