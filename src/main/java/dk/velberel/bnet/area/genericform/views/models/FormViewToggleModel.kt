/*
 * Model for an on/off toggle row that builds a FormViewToggle bound to itself, holding a nullable
 * on/off state.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.views.FormViewToggle
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewToggleModel<T>(var title: String,
                             var isOn: Boolean?,
                             private val associatedDataModel: T,
                             var context: Context
    ) : BaseViewContainerModel<T>(){


    override fun getAssociatedDataModel(): T {
        return associatedDataModel
    }

    override fun getAssociatedView(): View {
        val formView = FormViewToggle(context, this)
        formView.setupView(this)
        return formView
    }

    /**
     * Null means unanswered, while false counts as a fulfilled answer just like true, so a toggle
     * switched off still passes.
     */
    override fun isRequiredfulfilled(): Boolean {
        return isOn != null
    }

}
