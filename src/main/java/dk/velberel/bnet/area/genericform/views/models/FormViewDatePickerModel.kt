/*
 * Model for a date picker field that carries a title, the selected date, min and max bounds, a
 * picker type, placeholder text and a fragment manager, and produces a FormViewDatePicker bound to
 * itself.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta
import dk.velberel.bnet.area.genericform.views.FormViewDatePicker
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

import java.util.Date

class FormViewDatePickerModel<T>(
    var title: String,
    var dateSelected: Date?,
    var dateMax: Date?,
    var dateMin: Date?,
    var pickerType: FormFieldInputDateMeta.FormFieldInputDateType,
    var placeholderText: String,
    var fragmentManager: FragmentManager,
    private val associatedDataModel: T,
    var context: Context
    ) : BaseViewContainerModel<T>(){

    override fun getAssociatedDataModel(): T {
        return associatedDataModel
    }

    override fun getAssociatedView(): View {
        // A fresh view is built and bound on every call, so repeated calls yield separate views
        // over the same model.
        val formView = FormViewDatePicker(context)
        formView.setupView(this)
        return formView
    }

    /**
     * Only the presence of a date counts here, not whether it falls within the min or max bounds.
     */
    override fun isRequiredfulfilled(): Boolean {
        return dateSelected != null
    }
}
