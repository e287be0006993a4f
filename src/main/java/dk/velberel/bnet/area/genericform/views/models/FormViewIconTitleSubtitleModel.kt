/*
 * Model for a display row with an icon resource id, a title and a subtitle. It builds a
 * FormViewIconTitleSubtitle that receives the model both in its constructor and through setupView.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.views.FormViewIconTitleSubtitle
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewIconTitleSubtitleModel<T>(var iconId: Int,
                                        var title: String,
                                        var subTitle: String,
                                        private val associatedDataModel: T,
                                        var context: Context
    ) : BaseViewContainerModel<T>(){

    override fun getAssociatedDataModel(): T {
        return associatedDataModel
    }

    override fun getAssociatedView(): View {
        val formView = FormViewIconTitleSubtitle(context, this)
        formView.setupView(this)
        return formView
    }

    /**
     * This row holds no user input, so it never blocks a required check.
     */
    override fun isRequiredfulfilled(): Boolean {
        return true
    }
}
