/*
 * Shows a form selector row with a header text, a hint line and an arrow, filled from a
 * CustomFormSelectableTextHintModel. Each constructor and setupView first inflate the layout
 * through initViews, then set the text and hint. A click either runs a listener that was passed in
 * or hands the model to the model's own listener. containerModel stays unset in the constructors
 * that take no model, so model and setButtonHint need a constructor with a model or a setupView
 * call first.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class CustomFormSelectableTextHintView : FormElementView {
    private var mTvButtonText: TextView? = null
    private var mTvButtonHint: TextView? = null
    private lateinit var mIvHintArrow: ImageView
    private var mLinearLayout: LinearLayout? = null
    private lateinit var containerModel: CustomFormSelectableTextHintModel<*>

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, buttonText: String, listener: View.OnClickListener?) : super(context) {
        initViews()
        setButtonText(buttonText)
        setOnClickListener(listener)
    }

    /**
     * Unlike the constructor below, this one attaches the given listener even when the model is
     * read-only.
     */
    constructor(context: Context, containerModel: CustomFormSelectableTextHintModel<*>, listener: View.OnClickListener?) : super(context) {
        initViews()
        this.containerModel = containerModel
        setButtonText(containerModel.buttonText)
        setButtonHint(containerModel.buttonHint)
        setOnClickListener(listener)
    }

    constructor(context: Context, containerModel: CustomFormSelectableTextHintModel<*>) : super(context) {
        initViews()
        this.containerModel = containerModel
        setButtonText(containerModel.buttonText)
        setButtonHint(containerModel.buttonHint)
        // Read-only models get no click listener, so tapping the row does nothing.
        if (!containerModel.isReadOnly) {
            setOnClickListener { containerModel.getListener().onContainerModelGet(containerModel) }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Inflates into this view, replacing the layout of an earlier call, as setupView makes.
     */
    private fun initViews() {
        removeAllViews()
        View.inflate(context, R.layout.form_selector_view, this)
        mTvButtonText = findViewById(R.id.textview_header_form_selector_view)
        mTvButtonHint = findViewById(R.id.textview_hint_form_selector_view)
        mIvHintArrow = findViewById(R.id.imageview_arrow_form_selector_view)
        mLinearLayout = findViewById(R.id.form_selector_view_vertical)
        setupUI()
    }

    fun setupUI() {}
    private fun setButtonText(buttonText: String) {
        // Throws NullPointerException if the inflated layout lacked the header view.
        mTvButtonText!!.text = buttonText
    }

    fun setButtonHint(buttonHint: String?) {
        // A null or empty hint shows the model's placeholder as hint text instead; this reads
        // containerModel, so it must be set first.
        if (TextUtils.isEmpty(buttonHint)) {
            mTvButtonHint?.hint = containerModel.getPlaceholderText()
        } else {
            mTvButtonHint!!.text = buttonHint
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if no model was given yet.
     */
    override val model: BaseViewContainerModel<*>
        get() = containerModel

    override fun setupView(model: BaseViewContainerModel<*>) {
        // Models of other types are ignored, leaving the view as it was.
        if (model is CustomFormSelectableTextHintModel<*>) {
            containerModel = model
            initViews()
            setButtonText(containerModel.getButtonText())
            setButtonHint(containerModel.getButtonHint())
            if (!containerModel.isReadOnly) {
                setOnClickListener { containerModel.getListener().onContainerModelGet(containerModel) }
            }
        }
    }
}
