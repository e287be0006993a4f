/*
 * Turns a server-described list of form fields into view-model rows for a form screen, keeps those
 * rows in one live-data list, and turns the filled-in rows back into multipart sections for
 * posting. init must run first, because it sets the repository, the get, post and update URLs, the
 * media type and the fragment manager that the row builders and the posts read.
 * setupGenericModelFieldList maps each field through getModelForField. The picture and signature
 * helpers then swap or append rows keyed by a field's multipart key, using the row stored by
 * setCurrentContainerModel. isAllRequiredFieldsCompleted checks the list, and postGenericForm or
 * postGenericFormUpdate walks it in order, adds the extra sections and signature files, and hands
 * the result to the repository.
 */
package dk.velberel.bnet.area.genericform;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.UrlHandler.FormatTypes;
import dk.velberel.bnet.api.image.CacheImageSize;
import dk.velberel.bnet.api.image.NemBornMediaType;
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.GenericFormField;
import dk.velberel.bnet.area.genericform.models.GenericFormFieldType;
import dk.velberel.bnet.area.genericform.models.GenericFormPickerValue;
import dk.velberel.bnet.area.genericform.models.MultiPartFile;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.bnet.area.genericform.views.models.CustomAvatarModel;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomMultipleIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.repositories.genericform.GenericFormRepository;
import dk.velberel.bnet.repositories.genericform.IGenericFormRepository;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.LocaleUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.SingleLiveEvent;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GenericFormViewModel extends AndroidViewModel {

    /**
     * Application context, used for string resources, raw resources and translated labels. Because
     * it is the Application, holding it does not tie the view model to one activity.
     */
    private Context context;
    private IGenericFormRepository genericFormRepository;
    /**
     * Each URL holder is created lazily by its private setter, which init calls. getGenericForm
     * and the two post methods read the current value, so init must have run before any of them.
     */
    private MutableLiveData<String> getUrlLiveData;
    private MutableLiveData<String> postUpdateUrlLiveData;
    private MutableLiveData<String> postUrlLiveData;
    /**
     * Only read by getShowIconValueModel, which writes its name into both image URLs; set once per
     * init call.
     */
    private NemBornMediaType mediaType;

    /**
     * The rows shown on screen, in display order. Every change builds a new list and sets it
     * rather than editing the held list, so observers see a new value. The holder is created by
     * setupGenericModelFieldList or updateGenericModelFieldList.
     */
    private SingleLiveEvent<List<BaseViewContainerModel>> genericModelFieldListLiveData;
    /**
     * The row the user last acted on. addPictureModel, switchPictureModel and switchSignatureModel
     * read it to learn which field a new image or signature belongs to.
     * updateGenericModelFieldList clears it.
     */
    private MutableLiveData<BaseViewContainerModel> currentSelectedGenericModel;
    /**
     * Sections supplied from outside; both posts place them ahead of every field section.
     */
    private MutableLiveData<List<MultipartSection>> additionalMultipartSectionLiveData;

    /**
     * Handed to date and picker rows when they are built, so those rows get whatever init stored
     * at that time.
     */
    private FragmentManager fragmentManager;

    /**
     * Signature files gathered by addSignatureFile. postGenericForm appends them after all field
     * sections; postGenericFormUpdate does not read this list.
     */
    private ArrayList<MultiPartFile> additionalMultipartFiles;

    public GenericFormViewModel(@NonNull Application application) {
        super(application);
        context = application;
    }

    /**
     * Appends one row at the end of the current list; the list holder must already exist.
     */
    private void appendGenericModelFieldMap(BaseViewContainerModel genericModel) {
        // work on new instance of the array to ensure that any listeners get notified of the change
        ArrayList<BaseViewContainerModel> newList = new ArrayList<>();
        newList.addAll(genericModelFieldListLiveData.getValue());
        newList.add(genericModel);
        // notify listeners of the change
        genericModelFieldListLiveData.setValue(newList);
    }

    /**
     * Returns true as soon as any icon/value row carries a data model with the same multipart key,
     * meaning a picture row exists for that field. multipartKey must be non-null, which the only
     * caller checks.
     */
    private boolean doesMultipartKeyHasImage(String multipartKey){
        Boolean doesMultipartKeyhasImage = false;
        List<BaseViewContainerModel> baseViewContainerModelList = getForms();
        for(BaseViewContainerModel viewModel : baseViewContainerModelList){

            GenericFormField checkField = (GenericFormField)(viewModel.getAssociatedDataModel());
            boolean hasIcon = viewModel instanceof CustomGenericIconValueModel;
            if(hasIcon && multipartKey.equals(checkField.getMultiPartKey())){
                doesMultipartKeyhasImage = true;
                break;
            }
        }

        return doesMultipartKeyhasImage;
    }

    /**
     * Builds a date picker row. The default value and the optional min and max bounds are parsed
     * as JSON date strings, and absent bounds stay null.
     */
    private FormViewDatePickerModel<GenericFormField> getDatePicker(GenericFormField model) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);

        //Metadata default values
        FormFieldInputDateMeta meta = FormFieldInputDateMeta.Companion.instance(model.getMetadata());
        Date defaultSelectedDate = DateUtil.ParseJSONDate(model.getDefaultValue());
        //TODO: Don't rely on parsing the min/max dates here
        Date maxDate = null;
        Date minDate = null;
        if (meta.getDateMax() != null)
            maxDate = DateUtil.ParseJSONDate(meta.getDateMax());


        if (meta.getDateMin() != null)
            minDate = DateUtil.ParseJSONDate(meta.getDateMin());

        // The picker type falls back to plain Date when the metadata gives none.
        FormFieldInputDateMeta.FormFieldInputDateType dateType = FormFieldInputDateMeta.FormFieldInputDateType.Date;

        if (meta.getType() != null)
            dateType = meta.getType();

        // A DateTime picker swaps in the date-time placeholder; every other type keeps the date
        // placeholder.
        String datePlaceholderText = context.getString(R.string.generic_form_date_picker_selcted_value_placeholder_text);
        if (dateType == FormFieldInputDateMeta.FormFieldInputDateType.DateTime)
            datePlaceholderText = context.getString(R.string.generic_form_datetime_picker_selcted_value_placeholder_text);

        FormViewDatePickerModel<GenericFormField> input = new FormViewDatePickerModel<>(labelValue, defaultSelectedDate, maxDate, minDate, dateType, datePlaceholderText, fragmentManager, model, context);

        input.setReadOnly(model.isReadOnly());
        return input;
    }

    /**
     * A plain button labelled with the field name, used for image, signature, multi-image and
     * contract fields that still wait for user action. The switch methods later replace it with an
     * icon row carrying the same data model.
     */
    private CustomSimpleTextButtonModel<GenericFormField> getInputSimpleTextButton(GenericFormField model) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);

        CustomSimpleTextButtonModel<GenericFormField> input = new CustomSimpleTextButtonModel<>(labelValue);
        
        input.setAssociatedDataModel(model);
        input.setReadOnly(model.isReadOnly());
        return input;
    }

    /**
     * inputType comes from getModelForField: TYPE_CLASS_TEXT, TYPE_TEXT_FLAG_MULTI_LINE or
     * TYPE_CLASS_NUMBER. The field's validation pattern goes to the row. A null default leaves the
     * text unset, and the posts then send "" for it.
     */
    private CustomGenericTextInputModel<GenericFormField> getInputTextModel(GenericFormField model, int inputType) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomGenericTextInputModel<GenericFormField> input = new CustomGenericTextInputModel<>(labelValue, inputType, model.getValidationPattern());

        if (model.getDefaultValue() != null) {
            input.setInputText(model.getDefaultValue());
        }

        input.setAssociatedDataModel(model);
        input.setReadOnly(model.isReadOnly());
        return input;
    }

    /**
     * Chooses a row builder by field type. Returns null for a null type, for any type not listed,
     * and for ShowImages or ShowFile without a default value; setupGenericModelFieldList drops
     * those nulls.
     */
    private BaseViewContainerModel getModelForField(GenericFormField model) {
        if (model.getFieldType() == null)
            return null;

        switch (model.getFieldType()){
            case InputText:
                return getInputTextModel(model, InputType.TYPE_CLASS_TEXT);
            case InputArea:
                return getInputTextModel(model, InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            case InputDate:
                return getDatePicker(model);
            case InputSingleSelect:
                return getStringPickerModel(model, true, fragmentManager);
            case InputMultiSelect:
                return getStringPickerModel(model, false, fragmentManager);
            case TextInfo:
                return getShowTextBodyModel(model);
            case InputNumber:
                return getInputTextModel(model, InputType.TYPE_CLASS_NUMBER);
            case InputSignature:
                // A non-empty default value is used as the image's object id, so the field shows
                // the stored picture read-only. An empty one shows the button to pick one.
                if(model.getDefaultValue() != null && !model.getDefaultValue().isEmpty())
                    return getShowIconValueModel(model);
                else
                    return getInputSimpleTextButton(model);
            case InputImage:
                if(model.getDefaultValue() != null && !model.getDefaultValue().isEmpty())
                    return getShowIconValueModel(model);
                else
                    return getInputSimpleTextButton(model);
            // Always starts as a button, even with a default value. addPictureModel can then
            // append each picked picture as its own row sharing this field's data model.
            case InputImages:
                return getInputSimpleTextButton(model);
            case TextHeading:
                return getShowHeaderModel(model);
            case ShowImage:
                return getShowIconValueModel(model);
            case ShowImages:
                if(model.getDefaultValue() != null && !model.getDefaultValue().isEmpty())
                    return getShowIconValueModel(model);
                else
                    return null;
            case ShowImageAvatar:
                return getShowAvatarModel(model);
            case TextHintDate:
                // Built read-only, so both posts skip the row in their hint-date branch.
                return getTextHintDateModel(model, true);
            case ShowFile:
                if(model.getDefaultValue() != null && !model.getDefaultValue().isEmpty())
                    return getShowFileModel(model);
                else
                    return null;
            case InputContract:
                return getInputSimpleTextButton(model);
        }


        return null;
    }

    /**
     * Uses the default value as the object id in the simple image URL. This does not need the
     * media type, and the row's read-only flag is left untouched.
     */
    private CustomAvatarModel<GenericFormField> getShowAvatarModel(GenericFormField model) {
        HashMap<FormatTypes, String> tokenToValueMap = new HashMap<>();
        tokenToValueMap.put(FormatTypes.ObjectId, model.getDefaultValue());
        String imageUrl = UrlHandler.RequestPath.GET_IMAGE_URL_SIMPLE.getFormattedUrl(tokenToValueMap);

        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomAvatarModel<GenericFormField> input = new CustomAvatarModel<>(labelValue, imageUrl);

        input.setAssociatedDataModel(model);
        return input;
    }

    /**
     * Shows a fixed download icon decoded from the app's drawable resource rather than the file
     * itself. The row is flagged local and made read-only, so the picture branch of
     * postGenericForm skips it.
     */
    private CustomGenericIconValueModel<GenericFormField> getShowFileModel(GenericFormField model) {
        InputStream inputStream = context.getResources().openRawResource(R.drawable.download_file_button);
        Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));

        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomGenericIconValueModel<GenericFormField> input = new CustomGenericIconValueModel<>(labelValue);

        input.setBitmap(bitmap);
        input.setIsLocal(true);

        input.setReadOnly(true);
        input.setAssociatedDataModel(model);
        return input;
    }

    /**
     * A header row carries only the translated label and the field as its data model.
     */
    private CustomGenericHeaderModel<GenericFormField> getShowHeaderModel(GenericFormField model) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomGenericHeaderModel<GenericFormField> input = new CustomGenericHeaderModel<>(labelValue);

        input.setAssociatedDataModel(model);
        return input;
    }

    /**
     * The image URL asks for the small cached size, and the thumbnail URI uses the max-resolution
     * path, both built from the field's default value as object id. setMediaType must have run,
     * because the media type name is part of the URL. The picture is already stored on the
     * server, so the row is read-only and posting does not send it.
     */
    private CustomGenericIconValueModel<GenericFormField> getShowIconValueModel(GenericFormField model) {
        HashMap<FormatTypes, String> tokenToValueMap = new HashMap<>();
        tokenToValueMap.put(FormatTypes.ObjectId, model.getDefaultValue());
        tokenToValueMap.put(FormatTypes.NemBornMediaType, this.mediaType.name());
        tokenToValueMap.put(FormatTypes.MaxResolution, CacheImageSize.SMALL.name());

        String imageUrl = UrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(tokenToValueMap);

        String imageUrlMaxRez = UrlHandler.RequestPath.MEDIA_IMAGE_URL_MAX_REZ.getFormattedUrl(tokenToValueMap);


        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomGenericIconValueModel<GenericFormField> input = new CustomGenericIconValueModel<>(labelValue);

        input.setImageUri(Uri.parse(imageUrl));
        input.setThumbnailUri(Uri.parse(imageUrlMaxRez));
        input.setReadOnly(true);
        input.setAssociatedDataModel(model);
        return input;
    }
    private List<CustomGenericIconValueModel<GenericFormField>> getShowIconValueModelList(GenericFormField model) {
        List<CustomGenericIconValueModel<GenericFormField>> input = new ArrayList<>();
        return input;
    }

    /**
     * A text body row carries only the translated label and the field as its data model.
     */
    private CustomGenericTextBodyModel<GenericFormField> getShowTextBodyModel(GenericFormField model) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomGenericTextBodyModel<GenericFormField> input = new CustomGenericTextBodyModel<>(labelValue);
        input.setAssociatedDataModel(model);
        return input;
    }

    /**
     * Builds one choice per dropdown value and keeps the GenericFormPickerValue inside each
     * choice, so the posts can read its key back. singleSelection is true for InputSingleSelect
     * and false for InputMultiSelect.
     */
    private FormViewMultiplePickerModel<GenericFormField> getStringPickerModel(GenericFormField model, Boolean singleSelection, FragmentManager fragmentManager) {
        ArrayList<FormPickerStringDialog.Choice> options = new ArrayList<>();
        if (model.getDropDownValues() != null) {
            for (GenericFormPickerValue picker : model.getDropDownValues()) {
                String label = TranslationManager.Companion.getDisplayNameForDropdownItem(picker, context);
                // A choice starts selected when its key appears among the default value split on
                // commas. With default "a,c" and keys a, b and c, a and c start selected. The
                // match is exact, so "a, c" would not select c, because the split keeps " c".
                Boolean isSelected = model.getDefaultValue() != null && (Arrays.asList(model.getDefaultValue().split(",")).contains(picker.getKey()));
                options.add(new FormPickerStringDialog.Choice(label, isSelected, picker));
            }
        }
        // The row's own label is the field's display name, separate from the option labels above.
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);

        FormViewMultiplePickerModel<GenericFormField> input = new FormViewMultiplePickerModel<>(model, context, options, singleSelection, fragmentManager, labelValue);
        input.setAssociatedDataModel(model);
        input.setReadOnly(model.isReadOnly());

        return input;
    }

    /**
     * Shows a server date as hint text while keeping the raw string as the value to post. With no
     * default value and an editable row, only the placeholder is set.
     */
    private CustomFormSelectableTextHintModel<GenericFormField> getTextHintDateModel(GenericFormField model, boolean isReadOnly) {
        String labelValue = TranslationManager.Companion.getDisplayNameForFormField(model, context);
        CustomFormSelectableTextHintModel<GenericFormField> input = new CustomFormSelectableTextHintModel<GenericFormField>(labelValue);

        input.setAssociatedDataModel(model);

        try{
            if (!TextUtils.isEmpty(model.getDefaultValue())){

                // The pattern has no zone marker, so the string is read in the default time zone.
                // parse reads from the start and ignores trailing text, so "2021-03-05T00:00:00Z"
                // is accepted too.
                SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Config.locale);

                Date dateObj = utcDateFormat.parse(model.getDefaultValue());
                // Printed in the app locale's medium style; for example "2021-03-05T00:00:00"
                // shows as "Mar 5, 2021" in an English locale.
                DateFormat printFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtils.getAppLocale());
                String printDateString = printFormat.format(dateObj);

                input.setButtonHint(printDateString);
                input.setValueData(model.getDefaultValue());
            }
            else {
                if(!isReadOnly){
                    Calendar calendarDate = Calendar.getInstance();
                    String dateValueString = DateUtil.getFormattedDateStringFromCalendar("yyyy-MM-dd'T'HH:mm:ss", Config.locale, calendarDate);
                    String dateText = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), calendarDate);
                    input.setPlaceholderText(context.getString(R.string.generic_form_date_picker_selcted_value_placeholder_text));
                }
            }
        }catch (ParseException e){
            e.printStackTrace();
        }

        // The read-only flag is applied after the value branches, whichever branch ran.
        input.setReadOnly(isReadOnly);

        return input;
    }

    /**
     * List.remove(Object) drops only the first row equal to the given one, then the new list is
     * published.
     */
    private void removeFromGenericModelFieldMap(BaseViewContainerModel genericModel) {
        // work on new instance of the array to ensure that any listeners get notified of the change
        ArrayList<BaseViewContainerModel> newList = new ArrayList<>(genericModelFieldListLiveData.getValue());
        newList.remove(genericModel);
        // notify listeners of the change
        genericModelFieldListLiveData.setValue(newList);
    }

    /**
     * The holder is created once and reused by later init calls, which only replace its value.
     */
    private void setGetUrlLiveData(String getUrl) {
        if (getUrlLiveData == null)
            getUrlLiveData = new SingleLiveEvent<>();

        getUrlLiveData.setValue(getUrl);
    }

    private void setMediaType(NemBornMediaType mediaType){
        this.mediaType = mediaType;
    }

    /**
     * Same lazy pattern as the get URL, read by postGenericFormUpdate.
     */
    private void setPostUpdateUrlLiveData(String postUpdateUrl) {
        if (postUpdateUrlLiveData == null)
            postUpdateUrlLiveData = new SingleLiveEvent<>();

        postUpdateUrlLiveData.setValue(postUpdateUrl);
    }

    /**
     * Same lazy pattern, read by postGenericForm.
     */
    private void setPostUrlLiveData(String postUrl) {
        if (postUrlLiveData == null)
            postUrlLiveData = new MutableLiveData<>();

        postUrlLiveData.setValue(postUrl);
    }

    /**
     * Wraps a picked image URI in a new icon row for the current row's field and appends it at the
     * end, leaving the button in place. The current row must be a CustomSimpleTextButtonModel, or
     * the cast throws.
     */
    public void addPictureModel(Uri imageUri){
        // Get Key
        CustomSimpleTextButtonModel activeElement = (CustomSimpleTextButtonModel) getCurrentContainerModel();

        String dateText = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(),  Calendar.getInstance());
        CustomGenericIconValueModel<GenericFormField> pictureUriModel = new CustomGenericIconValueModel<>(activeElement.getTitle());
        pictureUriModel.setAssociatedDataModel((GenericFormField) activeElement.getAssociatedDataModel());
        pictureUriModel.setImageUri(imageUri);
        // The label given to the constructor is replaced here by today's date in medium style, so
        // each picked picture is titled with the day it was added.
        pictureUriModel.setTitle(dateText);


        appendGenericModelFieldMap(pictureUriModel);
    }

    /**
     * Reads the whole file at path into memory now, so the bytes are fixed at this point. Repeated
     * keys are only numbered when postGenericForm runs.
     */
    public void addSignatureFile(String key, String path, String mimeType){
        if(additionalMultipartFiles == null){
            this.additionalMultipartFiles = new ArrayList<>();
        }

        byte[] fileData = GeneralUtils.ConvertFileToByteArray(new File(path));
        MultiPartFile file = new MultiPartFile(key, fileData, mimeType);
        this.additionalMultipartFiles.add(file);
    }

    /**
     * Undoes a picture row. For InputImage and InputSignature fields it swaps the row back to a
     * fresh button titled with the field name, found by multipart key. For any other type it
     * removes just this row.
     */
    public void deletePictureModel(BaseViewContainerModel model){

        CustomGenericIconValueModel iconValueModel = (CustomGenericIconValueModel) model;
        // The constructor label is replaced just below by the field's translated name.
        CustomSimpleTextButtonModel buttonModel = new CustomSimpleTextButtonModel(iconValueModel.getTitle());
        GenericFormField formField = (GenericFormField)iconValueModel.getAssociatedDataModel();
        buttonModel.setAssociatedDataModel(formField);

        buttonModel.setTitle(TranslationManager.Companion.getDisplayNameForFormField(formField, context));

        if (formField.getFieldType().equals(GenericFormFieldType.InputImage))
            this.updateGenericModelFieldMap(buttonModel);
        else if (formField.getFieldType().equals(GenericFormFieldType.InputSignature))
            this.updateGenericModelFieldMap(buttonModel);
        else
            this.removeFromGenericModelFieldMap(iconValueModel);

    }

    /* Accessors */
    public List<MultipartSection> getAdditionalMultipartSections() {
        // Reads the holder created by setAdditionalMultipartSections; a stored null makes both
        // posts add nothing from it.
        return additionalMultipartSectionLiveData.getValue();
    }

    public BaseViewContainerModel getCurrentContainerModel() {
        // Returns the row last given to setCurrentContainerModel, or null after
        // updateGenericModelFieldList.
        return currentSelectedGenericModel.getValue();
    }

    /**
     * An empty list is returned only before the holder exists; afterwards the live list itself is
     * returned.
     */
    public List<BaseViewContainerModel> getForms() {
        if (genericModelFieldListLiveData == null)
            return new ArrayList<>();

        return genericModelFieldListLiveData.getValue();
    }

    public LiveData<List<BaseViewContainerModel>> getFormsLiveData() {
        return genericModelFieldListLiveData;
    }

    public LiveData<RequestResponseResource<GenericForm>> getGenericForm() {
        // Each call asks the repository again with the URL stored by init.
        return genericFormRepository.getGenericForm(getUrlLiveData.getValue());
    }

    /**
     * Collects every row whose data model is a form field with this multipart key, in list order.
     * Rows with another kind of data model are skipped, and a null key matches nothing.
     * updateGenericModelFieldList uses this to carry rows over.
     */
    public List<BaseViewContainerModel> getModels(String key){
        List<BaseViewContainerModel> returnList = new ArrayList<>();
        List<BaseViewContainerModel> baseViewModels = getForms();

        for(BaseViewContainerModel viewModel : baseViewModels){
            if (!(viewModel.getAssociatedDataModel() instanceof GenericFormField)) continue;
            GenericFormField checkField = (GenericFormField) viewModel.getAssociatedDataModel();

            if(checkField.getMultiPartKey() != null && (key != null & checkField.getMultiPartKey().equals(key))){
                returnList.add(viewModel);
            }

        }
        return returnList;
    }

    /**
     * Must run before rows are built or forms are posted. It takes the repository singleton and
     * stores the URLs, media type and fragment manager. A second call replaces them, and the
     * selected-row holder is only created if missing.
     */
    public void init(String getUrl, String postUrl, String postUpdateUrl, NemBornMediaType mediaType, FragmentManager fragmentManager) {

        // Repositories
        genericFormRepository = GenericFormRepository.getInstance();

        // set live data
        setGetUrlLiveData(getUrl);
        setPostUrlLiveData(postUrl);
        setPostUpdateUrlLiveData(postUpdateUrl);
        setMediaType(mediaType);
        // Fragments
        this.fragmentManager = fragmentManager;

        // Generic Models
        if (currentSelectedGenericModel == null)
            currentSelectedGenericModel = new MutableLiveData<>();

    }

    /**
     * Walks every row and keeps going after the first miss, returning false if any required field
     * lacks input.
     */
    public Boolean isAllRequiredFieldsCompleted() {

        Boolean isRequiredFieldsComplete = true;

        List<BaseViewContainerModel> baseViewModels = getForms();
        for (BaseViewContainerModel viewModel : baseViewModels) {

            GenericFormField checkField = (GenericFormField) (viewModel.getAssociatedDataModel());

            // Boolean.TRUE.equals treats a null required flag as not required.
            if (Boolean.TRUE.equals(checkField.isRequired())) {

                // For these types the field counts as done when some icon row shares its multipart
                // key, and it counts as done with a null key. For example, a required InputImage
                // with key "photo" passes only once a CustomGenericIconValueModel row for "photo"
                // is in the list, such as one made by switchPictureModel.
                boolean requiresImage = checkField.getFieldType() == GenericFormFieldType.InputImages || checkField.getFieldType() == GenericFormFieldType.InputImage || checkField.getFieldType() == GenericFormFieldType.InputContract;

                if (requiresImage) {
                    if (checkField.getMultiPartKey() != null && !doesMultipartKeyHasImage(checkField.getMultiPartKey()))
                        isRequiredFieldsComplete = false;
                } else {
                    // Every other type asks its own row whether its requirement is met.
                    if (!viewModel.isRequiredfulfilled())
                        isRequiredFieldsComplete = false;
                }

            }
        }

        return isRequiredFieldsComplete;
    }

    /**
     * Builds one multipart list: extra sections first, then the rows in list order, then signature
     * files, and posts it to the post URL. The kind checks are separate ifs, so a row matching
     * several kinds adds a section for each.
     */
    public LiveData<RequestResponseResource<String>> postGenericForm() {
        // text sections and files are sent together in one list
        ArrayList<MultipartSection> multiPartSections = new ArrayList<>();

        // One counter serves every InputImages picture row in this call, so each key gets a
        // running suffix. With key "img", three picture rows become "img0", "img1" and "img2". It
        // starts at 0 on each call.
        int imagesKey= 0;

        if (getAdditionalMultipartSections() != null){
            multiPartSections.addAll(getAdditionalMultipartSections());
        }

        for (BaseViewContainerModel model : genericModelFieldListLiveData.getValue()) {

            // Rows whose data model is not a form field send nothing.
            if (!(model.getAssociatedDataModel() instanceof GenericFormField)) continue;
            GenericFormField viewModelData = (GenericFormField) model.getAssociatedDataModel();

            // Section: Text Input (Single and MultiLine)
            if (model instanceof CustomGenericTextInputModel) {
                // A null text becomes "", so the key is still sent.
                String value = ((CustomGenericTextInputModel) model).getInputText() == null ? "" : ((CustomGenericTextInputModel) model).getInputText();
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
            } // Section: Spinner (Single Selection)
            if (model instanceof CustomGenericFormSpinnerModel) {

                // TextUtils.isEmpty is true for null, so a null or empty first element is sent as
                // "".
                String value = TextUtils.isEmpty((String) ((CustomGenericFormSpinnerModel) model).getSelectedEntry().first) ? "" : (String) ((CustomGenericFormSpinnerModel) model).getSelectedEntry().first;
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));

            }
            // Section: String Picker (Multi/Single Selection)
            if (model instanceof FormViewMultiplePickerModel) {
                List<FormPickerStringDialog.Choice> selectedValues = ((FormViewMultiplePickerModel) model).getSelectedChoices();
                if (selectedValues != null && selectedValues.size() > 0) {
                    // Keys of the chosen values are joined with commas in choice order, so choices
                    // with keys 2 and 5 send "2,5", the form getStringPickerModel splits back.
                    // Choices without a picker value are skipped.
                    String value = "";
                    for (FormPickerStringDialog.Choice choice : selectedValues) {
                        if (!(choice.getAdditionalObject() instanceof GenericFormPickerValue)) continue;

                        GenericFormPickerValue additionalObject = (GenericFormPickerValue) choice.getAdditionalObject();

                        if (value.length() > 0)
                            value = value + ",";

                        value = value + additionalObject.getKey();
                    }

                    // When no key is left, the field is not sent at all.
                    if (value.length() > 0)
                        multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
                }

            }
            // Section: Calender Picker
            if(model instanceof CustomFormSelectableTextHintModel && !model.isReadOnly()){
                String value = ((CustomFormSelectableTextHintModel) model).getValueData() == null ? "" : ((CustomFormSelectableTextHintModel) model).getValueData();
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
            }
            // Section: Image Picker
            if (model instanceof CustomGenericIconValueModel && !model.isReadOnly()) {
                String imagesRequestKey = viewModelData.getMultiPartKey();
                // Only InputImages keys get the running numeric suffix; single-image keys stay as
                // they are.
                if (viewModelData.getFieldType().equals(GenericFormFieldType.InputImages)){
                    imagesRequestKey = imagesRequestKey + imagesKey;
                    imagesKey++;
                }

                // The URI's path part is read as a local file, and the whole file goes into
                // memory.
                byte[] imageData = GeneralUtils.ConvertFileToByteArray(new File(((CustomGenericIconValueModel) model).getImageUri().getPath()));

                multiPartSections.add(new MultiPartFile(imagesRequestKey, imageData, viewModelData.getMimeType()));
            }

            // Section: Image Picker (multible images)
            if (model instanceof CustomMultipleIconValueModel) {
                // Each multiple-icon row numbers its own pictures from 0, independent of
                // imagesKey.
                int imagesKey2 = 0;

                List<CustomGenericIconValueModel<GenericFormField>> imagesModelList = ((CustomMultipleIconValueModel) model).getIconValueModels();
                for (CustomGenericIconValueModel imageModel : imagesModelList) {

                    byte[] imageData = GeneralUtils.ConvertFileToByteArray(new File(imageModel.getImageUri().getPath()));

                    multiPartSections.add(new MultiPartFile(viewModelData.getMultiPartKey() + imagesKey2, imageData, viewModelData.getMimeType()));
                    imagesKey2++;
                }
            }

            //Date Picker
            if(model instanceof FormViewDatePickerModel){
                // Sent with the same pattern that the hint-date rows parse.
                String dateString = DateUtil.datePickerDateString(((FormViewDatePickerModel)model).getDateSelected(), "yyyy-MM-dd'T'HH:mm:ss");
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), dateString, viewModelData.getMimeType()));
            }
        }

        // One signature file keeps its key unchanged. Two or more each get a suffix in the order
        // they were added, so "sig" twice becomes "sig0" and "sig1".
        if(this.additionalMultipartFiles != null && this.additionalMultipartFiles.size() > 0){
            if(this.additionalMultipartFiles.size() == 1){
                multiPartSections.add(this.additionalMultipartFiles.get(0));
            } else {
                int signatureKey = 0;
                for(MultiPartFile file : this.additionalMultipartFiles){
                    multiPartSections.add(new MultiPartFile(file.getKey() + signatureKey , file.getFileData(), file.getMimeType()));
                    signatureKey++;
                }
            }

        }

        // Posts to the URL stored by init; the response is observed through the returned live
        // data.
        return genericFormRepository.postGenericForm(postUrlLiveData.getValue(), multiPartSections);
    }

    /**
     * Follows the same row walk as postGenericForm for text, spinner, picker, hint-date and date
     * rows. It sends no image or signature files, posts to the update URL and returns the
     * refreshed form.
     */
    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate() {
        ArrayList<MultipartSection> multiPartSections = new ArrayList<>();

        if (getAdditionalMultipartSections() != null){
            multiPartSections.addAll(getAdditionalMultipartSections());
        }

        for (BaseViewContainerModel model : genericModelFieldListLiveData.getValue()) {

            if (!(model.getAssociatedDataModel() instanceof GenericFormField)) continue;
            GenericFormField viewModelData = (GenericFormField) model.getAssociatedDataModel();

            // Section: Text Input (Single and MultiLine)
            if (model instanceof CustomGenericTextInputModel) {
                String value = ((CustomGenericTextInputModel) model).getInputText() == null ? "" : ((CustomGenericTextInputModel) model).getInputText();
                // A null text becomes "", so the key is still sent.
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
            } // Section: Spinner (Single Selection)
            if (model instanceof CustomGenericFormSpinnerModel) {
                if (((CustomGenericFormSpinnerModel) model).getSelectedEntry() != null) {
                    String value = TextUtils.isEmpty((String) ((CustomGenericFormSpinnerModel) model).getSelectedEntry().first) ? "" : (String) ((CustomGenericFormSpinnerModel) model).getSelectedEntry().first;
                    multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
                }

            }
            // Section: String Picker (Multi/Single Selection)
            if (model instanceof FormViewMultiplePickerModel) {
                List<FormPickerStringDialog.Choice> selectedValues = ((FormViewMultiplePickerModel) model).getSelectedChoices();
                if (selectedValues != null && selectedValues.size() > 0) {
                    // Joined with commas in choice order, exactly as in postGenericForm.
                    String value = "";
                    for (FormPickerStringDialog.Choice choice : selectedValues) {
                        if (!(choice.getAdditionalObject() instanceof GenericFormPickerValue)) continue;

                        GenericFormPickerValue additionalObject = (GenericFormPickerValue) choice.getAdditionalObject();

                        if (value.length() > 0)
                            value = value + ",";

                        value = value + additionalObject.getKey();
                    }

                    if (value.length() > 0)
                        multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
                }

            }
            // Section: Calender Picker
            if(model instanceof CustomFormSelectableTextHintModel && !model.isReadOnly()){
                // Read-only hint rows are skipped, and a null value is sent as "".
                String value = ((CustomFormSelectableTextHintModel) model).getValueData() == null ? "" : ((CustomFormSelectableTextHintModel) model).getValueData();
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), value, viewModelData.getMimeType()));
            }

            //Date Picker
            if(model instanceof FormViewDatePickerModel){
                // Same pattern as postGenericForm for the selected date.
                String dateString = DateUtil.datePickerDateString(((FormViewDatePickerModel)model).getDateSelected(), "yyyy-MM-dd'T'HH:mm:ss");
                multiPartSections.add(new MultipartSection(viewModelData.getMultiPartKey(), dateString, viewModelData.getMimeType()));
            }

        }
        // Posts to the update URL stored by init.
        return genericFormRepository.postGenericFormUpdate(postUpdateUrlLiveData.getValue(), multiPartSections);
    }
    /* Mutators */

    public void setAdditionalMultipartSections(List<MultipartSection> additionalMultipartSections) {
        // The holder is created on first use; a null list is stored as is.
        if (additionalMultipartSectionLiveData == null)
            additionalMultipartSectionLiveData = new MutableLiveData<>();

        additionalMultipartSectionLiveData.setValue(additionalMultipartSections);
    }

    public void setCurrentContainerModel(BaseViewContainerModel containerModel) {
        if (currentSelectedGenericModel == null)
            currentSelectedGenericModel = new MutableLiveData<>();

        // Passing null clears the selection.
        currentSelectedGenericModel.setValue(containerModel);
    }

    /**
     * Each field that shows something yields one entry, in server order. The whole list is
     * published as one event.
     */
    public LiveData<List<BaseViewContainerModel>> setupGenericModelFieldList(List<GenericFormField> genericFormFieldList) {
        // Creating the holder here is what lets the list helpers and posts work. The list is
        // replaced whole, so earlier rows, picked pictures included, are dropped.
        if (genericModelFieldListLiveData == null)
            genericModelFieldListLiveData = new SingleLiveEvent<>();

        List<BaseViewContainerModel> containerModels = new ArrayList<>();

        for (GenericFormField data : genericFormFieldList) {
            BaseViewContainerModel model = getModelForField(data);

            if (model != null)
                containerModels.add(model);
        }

        genericModelFieldListLiveData.setValue(containerModels);

        return genericModelFieldListLiveData;
    }

    /**
     * Replaces every row of the current button's field, matched by multipart key, with one icon
     * row for the picked image, titled with today's date. The current row must be a
     * CustomSimpleTextButtonModel.
     */
    public void switchPictureModel(Uri imageUri) {
        // Get Key
        CustomSimpleTextButtonModel buttonModel = (CustomSimpleTextButtonModel) getCurrentContainerModel();

        String dateText = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), Calendar.getInstance());
        CustomGenericIconValueModel<GenericFormField> iconValueModel = new CustomGenericIconValueModel<>(buttonModel.getTitle());
        iconValueModel.setAssociatedDataModel((GenericFormField) buttonModel.getAssociatedDataModel());
        iconValueModel.setImageUri(imageUri);
        iconValueModel.setTitle(dateText);

        this.updateGenericModelFieldMap(iconValueModel);
    }

    /**
     * The same swap as switchPictureModel, for a signature file URI; the icon row shows the
     * signature under the field's key.
     */
    public void switchSignatureModel(Uri fileUri) {
        // Get Key
        CustomSimpleTextButtonModel buttonModel = (CustomSimpleTextButtonModel) getCurrentContainerModel();

        String dateText = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), Calendar.getInstance());
        CustomGenericIconValueModel<GenericFormField> iconValueModel = new CustomGenericIconValueModel<>(buttonModel.getTitle());

        iconValueModel.setAssociatedDataModel((GenericFormField) buttonModel.getAssociatedDataModel());
        iconValueModel.setImageUri(fileUri);
        iconValueModel.setTitle(dateText);

        this.updateGenericModelFieldMap(iconValueModel);
    }

    /**
     * Rebuilds the rows after a refreshed form arrives. The selection is cleared first, so a later
     * switch does not act on a row from the old list.
     */
    public LiveData<List<BaseViewContainerModel>> updateGenericModelFieldList(List<GenericFormField> genericFormFields) {
        setCurrentContainerModel(null);

        if (genericModelFieldListLiveData == null)
            genericModelFieldListLiveData = new SingleLiveEvent<>();

        List<BaseViewContainerModel> updatedList = new ArrayList<>();
        // For these field types the existing rows with the same multipart key are carried over as
        // they are, in place of a fresh row. A kept type with no existing rows contributes
        // nothing.
        List<GenericFormFieldType> fieldTypesToKeep = Arrays.asList(GenericFormFieldType.Companion.typesToKeepWhenFormRefresh());

        for (GenericFormField field : genericFormFields) {

            if(fieldTypesToKeep.contains(field.getFieldType())){
                updatedList.addAll(this.getModels(field.getMultiPartKey()));
                continue;
            }

            // Every other field gets a new row from getModelForField, in server order.
            updatedList.add(getModelForField(field));
        }

        genericModelFieldListLiveData.setValue(updatedList);


        return genericModelFieldListLiveData;
    }

    /**
     * Puts the given row in place of every row whose data model has the same multipart key,
     * keeping the list positions. For example, [text "name", button "photo"] with a new icon row
     * for "photo" becomes [text "name", icon "photo"]. Rows whose data model is not a form field
     * are left out of the new list. If two rows share the key, both slots get the same new row.
     */
    public void updateGenericModelFieldMap(BaseViewContainerModel genericModel) {

        // work on new instance of the array to ensure that any listeners get notified of the change
        ArrayList<BaseViewContainerModel> newList = new ArrayList<>();
        // The given row's data model must be a form field, or this cast throws before the list is
        // touched.
        String key = ((GenericFormField) genericModel.getAssociatedDataModel()).getMultiPartKey();

        List<BaseViewContainerModel> baseViewModels = genericModelFieldListLiveData.getValue();
        for (BaseViewContainerModel model : baseViewModels) {
            if (!(model.getAssociatedDataModel() instanceof GenericFormField)) continue;

            GenericFormField viewModelData = (GenericFormField) model.getAssociatedDataModel();
            if (viewModelData.getMultiPartKey() != null && viewModelData.getMultiPartKey().equals(key)) {
                newList.add(genericModel);
            } else {
                newList.add(model);
            }
        }

        // notify listeners of the change
        genericModelFieldListLiveData.setValue(newList);
    }
}
