/*
 * Shows a settings form where the user picks the language used for Azure translations and saves it
 * to preferences. The chosen code lives in languageCodePicked, which is loaded from preferences in
 * getRealView and changed by the picker and toggle handlers in defineOnInput. Each handler then
 * calls reloadForm, and defineForm builds the form from that value. The top bar's accept button
 * writes the value back to preferences and closes the screen.
 */
package dk.velberel.bnet.area.translationlanguage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnFormViewInputChanged
import dk.velberel.bnet.area.genericform.views.base.FormFragment
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel
import dk.velberel.bnet.area.genericform.views.models.FormViewToggleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.PreferenceUtil
import dk.velberel.bnet.utils.translation.TranslationManager

class TranslationLanguageFragment : FormFragment() {
    companion object {
        fun newInstance(): TranslationLanguageFragment = TranslationLanguageFragment()
    }

    /**
     * Language code that defineForm marks as selected; null means no language is chosen, and then
     * the remember toggle is left out.
     */
    private var languageCodePicked : String? = null

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {  }

    override fun defineForm(): List<BaseViewContainerModel<*>> {
        val list = mutableListOf<BaseViewContainerModel<*>>()

        val languageCount = TranslationManager.AzureLanguage.values().count()

        // With no attached activity the template is empty, and the formatted message is empty too;
        // otherwise the %-placeholder receives languageCount.
        val message = activity?.getString(R.string.more_menu_settings_translation_language_explanation) ?: ""
        val finalMessage = String.format(message, languageCount)
        list.add(CustomGenericTextBodyModel<Any>(finalMessage))

        val pickerTitle = context.getString(R.string.more_menu_settings_translation_language_picker_title)
        val pickerChoices = mutableListOf<FormPickerStringDialog.Choice>()
        // take(languageCount) covers every AzureLanguage value, since languageCount is the full
        // count; each choice keeps its enum in additionalObject so the picker handler can read the
        // code back.
        for(language in TranslationManager.AzureLanguage.values().take(languageCount)) {
            // A missing localised name becomes an empty label, and only the language whose code
            // equals languageCodePicked starts selected.
            pickerChoices.add(FormPickerStringDialog.Choice(TranslationManager.getLokalisedString(language.lokaliseKey, context) ?: "", language.languageCode == languageCodePicked, language))
        }
        list.add(FormViewMultiplePickerModel(pickerTitle, context ,pickerChoices, true, parentFragmentManager, pickerTitle))

        // The toggle exists only while a language is picked, so clearing the choice also removes
        // the toggle on the next reload.
        if(languageCodePicked != null) {
            list.add(FormViewToggleModel(context.getString(R.string.more_menu_settings_translation_language_remember_selection), true, true, context))
        }

        return list.toList()
    }

    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        when(model) {
            is FormViewMultiplePickerModel<*> -> {
                model.onInputChanged = object: OnFormViewInputChanged {
                    override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                        // Takes the first selected choice and casts its additionalObject back to
                        // AzureLanguage; first() throws if nothing is selected.
                        val picked = (containerModel as FormViewMultiplePickerModel<*>).getSelectedChoices().first().additionalObject as TranslationManager.AzureLanguage
                        languageCodePicked = picked.languageCode
                        reloadForm()
                    }
                }
            }
            is FormViewToggleModel -> {
                model.onInputChanged = object: OnFormViewInputChanged {
                    override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                        //Any change of the toggle clears the picked language
                        languageCodePicked = null
                        // After the reload, defineForm marks no choice as selected and no longer
                        // adds this toggle.
                        reloadForm()
                    }
                }
            }
        }
    }

    override fun defineNavigationBar() {
        navigationBar.registerRightButton(object: MenuTopbar.OnMenuRightClicked{
            override fun onMenuRightClick() { saveLanguage() }
        }, MenuTopbar.MenuButtonType.ACCEPT)
    }

    private fun saveLanguage() {
        // Stores languageCodePicked even when it is null, so accepting after the toggle was
        // cleared saves a null code.
        PreferenceUtil.saveString(languageCodePicked, PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, context)
        // Closes through the activity callback when one is set, otherwise by popping the
        // activity's fragment back stack.
        if(activityCallback != null) { activityCallback?.removeLastFragment() }
        else { activity?.supportFragmentManager?.popBackStack() }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read before super.getRealView, so the saved code is already in place when the form is
        // built.
        languageCodePicked = PreferenceUtil.getString(PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, context)
        return super.getRealView(inflater, container, savedInstanceState)
    }

}
