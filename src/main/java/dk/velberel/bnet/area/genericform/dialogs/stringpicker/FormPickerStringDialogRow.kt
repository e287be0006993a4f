package dk.velberel.bnet.area.genericform.dialogs.stringpicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import dk.velberel.bnet.R

/**
 * One choice in the string picker dialog: its title, with a check mark while it is selected.
 */
class FormPickerStringDialogRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * additional is the object the row stands for (the dialog's Choice); it is read back as
     * additionalObject when the row is clicked.
     */
    class Model(val title: String, var selected: Boolean, additional: Any) {
        /**
         * Kept as Any. The click handler has to cast it back to the type it put in.
         */
        val additionalObject: Any = additional
    }

    private val txtTitle: TextView
    private val txtCheckMark: TextView

    init {
        // Inflates into this row, so the ids below are found among its children.
        View.inflate(context, R.layout.form_picker_string_dialog_row, this)
        txtTitle = findViewById(R.id.form_picker_string_dialog_row_title)
        txtCheckMark = findViewById(R.id.form_picker_string_dialog_row_check)
    }

    fun setupRow(model: Model) {
        txtTitle.text = model.title
        // INVISIBLE keeps the mark's space, so titles do not shift when the selection changes.
        txtCheckMark.visibility = if (model.selected) View.VISIBLE else View.INVISIBLE
    }
}
