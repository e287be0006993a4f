/*
 * Binds each row model to a FormPickerStringDialogRow and wires the row's click to the listener
 * with that same model. The adapter holds whatever list it was last given and never changes it
 * itself. Every row is of one view type.
 */
package dk.velberel.bnet.area.genericform.dialogs.stringpicker

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the picker's choices as FormPickerStringDialogRow views and reports a tapped row's model.
 * The dialog hands over a fresh list with setRowModels after each selection change.
 */
class FormStringPickerAdaptor(
    val context: Context,
    private var rowModels: ArrayList<FormPickerStringDialogRow.Model>,
    val listener: OnFormStringPickerAdaptorClick
) : RecyclerView.Adapter<FormStringPickerAdaptor.RowHolder>() {

    /**
     * getItemViewType returns this value for every position.
     */
    enum class ROWTYPES(val identifier: Int) {
        ROW(0)
    }

    interface OnFormStringPickerAdaptorClick {
        fun OnClick(model: FormPickerStringDialogRow.Model)
    }

    /**
     * Only swaps the list; nothing here tells the RecyclerView, so rows on screen change after a
     * notify call on the adapter.
     */
    fun setRowModels(rowModels: ArrayList<FormPickerStringDialogRow.Model>) {
        this.rowModels = rowModels
    }

    override fun getItemCount() = rowModels.size

    override fun getItemViewType(position: Int): Int {
        return ROWTYPES.ROW.identifier
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // Made in code, not inflated from a parent, so these layout params are what make each row
        // span the list's width.
        val row = FormPickerStringDialogRow(context)
        row.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val model = rowModels[position]
        holder.row.setupRow(model)
        // The click handler is set again on each bind, so a recycled row reports the model it
        // shows now, not an earlier one.
        holder.row.setOnClickListener { listener.OnClick(model) }
    }

    class RowHolder(val row: FormPickerStringDialogRow) : RecyclerView.ViewHolder(row)
}
