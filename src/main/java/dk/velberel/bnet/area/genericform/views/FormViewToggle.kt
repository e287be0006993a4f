/*
 * Shows a labelled switch bound to a FormViewToggleModel. The constructor only stores the model.
 * setupView inflates the layout, shows the on state and title, then attaches the listener. After
 * that, each flip writes isOn back into the stored model and, if set, reports the new value to its
 * onInputChanged.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewToggleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewToggle<T> : FormElementView {
    private lateinit var toggleSwitch: SwitchCompat
    private lateinit var txtTitle: TextView
    /**
     * Narrows the base's model to the toggle type.
     */
    override var model: FormViewToggleModel<T>

    /**
     * Layout is inflated only in setupView, so toggleSwitch and txtTitle are unset until then.
     */
    constructor(context: Context, model: FormViewToggleModel<T>) : super(context) {
        this.model = model
    }

    private fun initView() {
        // Replaces the layout of an earlier call.
        removeAllViews()
        thisview = LayoutInflater.from(context).inflate(R.layout.form_view_toggle, this)
        toggleSwitch = thisview.findViewById(R.id.form_view_toggle_switch)
        txtTitle = thisview.findViewById(R.id.form_view_toggle_title)
    }

    private fun setupSwitch() {
        toggleSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            model.isOn = isChecked
            if (model.onInputChanged != null) {
                // The value is passed as the text "true" or "false", marked as a user change.
                model.onInputChanged.onUserInputChanged(model, isChecked.toString(), FormViewInputChangeType.USER)
            }
        }
    }

    override fun setupView(model: BaseViewContainerModel<*>) {
        if (model is FormViewToggleModel<*>) {
            initView()
            // Set before setupSwitch adds the listener, so restoring the state does not report a
            // change; a null isOn shows as off.
            toggleSwitch.isChecked = model.isOn ?: false
            txtTitle.text = model.title
            setupSwitch()
        }
    }
}
