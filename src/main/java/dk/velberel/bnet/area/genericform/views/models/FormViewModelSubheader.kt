package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.views.FormViewSubheader
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

/**
 * A subheader row between groups of form rows; it shows text only.
 */
class FormViewModelSubheader<T>(
    var title: String,
    private val associatedDataModel: T,
    var context: Context
) : BaseViewContainerModel<T>() {

    /**
     * The data model is fixed at construction. Unlike the Custom*Model rows, this row has no
     * setter for it.
     */
    override fun getAssociatedDataModel(): T {
        return associatedDataModel
    }

    /**
     * A new view is built on every call, so a caller that needs the same view must keep the one it
     * got.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAssociatedView(): View {
        // The view only reads the title, so the type argument does not matter to it.
        return FormViewSubheader(context, this as FormViewModelSubheader<Any>)
    }

    /**
     * Takes no input, so it never blocks a required check.
     */
    override fun isRequiredfulfilled(): Boolean {
        return true
    }
}
