/*
 * Shows a row with an icon, a title and a subtitle taken from a FormViewIconTitleSubtitleModel.
 * The constructor only stores the model. The layout is inflated and filled in setupView, so the
 * text and icon views are unset until it runs.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewIconTitleSubtitle<T> : FormElementView {
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView
    private lateinit var icon: ImageView
    var elementModel: FormViewIconTitleSubtitleModel<T>

    constructor(context: Context, elementModel: FormViewIconTitleSubtitleModel<T>) : super(context) {
        this.elementModel = elementModel
    }

    private fun initView() {
        // Replaces the layout of an earlier call.
        removeAllViews()
        thisview = LayoutInflater.from(context).inflate(R.layout.form_view_icon_title_subtitle, this)
        txtTitle = thisview.findViewById(R.id.form_view_icon_title_subtitle_title)
        txtSubtitle = thisview.findViewById(R.id.form_view_icon_title_subtitle_subtitle)
        icon = thisview.findViewById(R.id.form_view_icon_title_subtitle_imageview)
    }

    override val model: BaseViewContainerModel<*>
        get() = elementModel

    override fun setupView(model: BaseViewContainerModel<*>) {
        // The model argument is not read: the views always show elementModel from the constructor,
        // with iconId used as a drawable resource id.
        initView()
        txtTitle.text = elementModel.title
        txtSubtitle.text = elementModel.subTitle
        icon.setImageResource(elementModel.iconId)
    }
}
