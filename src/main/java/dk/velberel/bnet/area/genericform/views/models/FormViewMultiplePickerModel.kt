/*
 * Model for a string picker that holds a nullable list of Choice objects, a single-selection flag,
 * a header title and the fragment manager, with getters and setters over them. The view it creates
 * gets the model in its constructor, and selection state lives on each Choice, where
 * getSelectedChoices reads it back.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog.Choice
import dk.velberel.bnet.area.genericform.views.FormViewMultiplePicker
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

// stringpicker view model
class FormViewMultiplePickerModel<T> (
   private var associatedDataModel: T,
   private var context: Context,
   private var choices: List<Choice>?,
   private var isSingleSelection: Boolean,
   private val fragmentManager: FragmentManager,
   private var headerTitle: String
    ) : BaseViewContainerModel<T>(){

    override fun getAssociatedDataModel(): T {
        return associatedDataModel
    }

    /**
     * Unlike the other form models here, this one lets the data model be replaced after
     * construction.
     */
    fun setAssociatedDataModel(associatedDataModel: T) {
        this.associatedDataModel = associatedDataModel
    }

    override fun getAssociatedView(): View {
        return FormViewMultiplePicker(context, this)
    }

    fun getChoices(): List<Choice>? {
        return choices
    }

    fun setChoices(list: List<Choice>) {
        this.choices = list
    }

    /**
     * Filters by each Choice's selected flag and keeps the list order. With null choices the
     * result is empty, and for three choices with only the second selected it holds just that one.
     */
    fun getSelectedChoices() : List<Choice>{
        val selectedChoices : MutableList<Choice> = mutableListOf<Choice>()
        choices?.let {
            for(c in it){
                if(c.selected) selectedChoices.add(c)
            }
        }
        return selectedChoices
    }
    fun getHeaderTitle() : String {
        return headerTitle
    }

    fun setHeaderTitle(headerTitle: String) {
        this.headerTitle = headerTitle
    }

    fun getContext() : Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun getFragmentManager() : FragmentManager {
        return fragmentManager
    }

    fun getSingleSelection() : Boolean {
        return isSingleSelection
    }

    fun isSingleSelection() : Boolean {
        return isSingleSelection
    }

    fun setSingleSelection(isSingleSelection: Boolean) {
        this.isSingleSelection = isSingleSelection
    }

    /**
     * True once at least one choice is selected.
     */
    override fun isRequiredfulfilled(): Boolean {
        return getSelectedChoices().size > 0
    }
}
