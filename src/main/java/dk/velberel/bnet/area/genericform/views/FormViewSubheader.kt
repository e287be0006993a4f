/*
 * Shows a single subheader title from a FormViewModelSubheader. The constructor inflates and fills
 * the view at once, and setupView repeats both steps for a new model of the same type.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewModelSubheader
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewSubheader : FormElementView {
    private lateinit var subheaderModel: FormViewModelSubheader<Any>
    private lateinit var txtTitle: TextView

    constructor(context: Context, model: FormViewModelSubheader<Any>) : super(context) {
        subheaderModel = model
        initView()
        setupUI()
    }

    private fun initView() {
        // Replaces the layout of an earlier call, as setupView makes.
        removeAllViews()
        // Inflating with this as root attaches the layout, and the returned view is this
        // container.
        val view = LayoutInflater.from(context).inflate(R.layout.form_view_subheader, this)
        txtTitle = view.findViewById(R.id.form_view_subheader_title)
    }

    private fun setupUI() {
        // Reads the current subheaderModel, so it must run after each assignment to it.
        txtTitle.text = subheaderModel.title
    }

    override val model: BaseViewContainerModel<*>
        get() = subheaderModel

    override fun setupView(model: BaseViewContainerModel<*>) {
        if (model is FormViewModelSubheader<*>) {
            // Generic types are erased at runtime, so this cast to Any is unchecked and cannot
            // fail after the is-check.
            subheaderModel = model as FormViewModelSubheader<Any>
            initView()
            setupUI()
        }
    }
}
