package dk.velberel.bnet.area.genericform

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormAdaptor(
    val context: Context,
    var rowModels: ArrayList<BaseViewContainerModel<*>>,
    val listener: OnFormClicked
) : RecyclerView.Adapter<FormAdaptor.RowHolder>() {


    override fun getItemCount() = rowModels.size

    /**
     * Every row reports its own position as view type, so its holder is built for its own model.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = rowModels[position]
        holder.bindRow(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // The row's view is built as the form builds it; a row that reports its model reports it
        // as clicked.
        val engine = GenericFormBuilderEngine(context) { model -> listener.onFormClicked(model) }
        return RowHolder(engine.getConvertedView(rowModels[viewType]), listener)

    }


    class RowHolder(
        val v: View,
        val listener: OnFormClicked
    ) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * Assigned only when the holder's view is a FormElementView; otherwise bindRow and onClick
         * throw on the uninitialized lateinit.
         */
        private lateinit var rowView: FormElementView

        init {
            if (v is FormElementView) {
                rowView = v
            }
            v.setOnClickListener(this)
        }

        fun bindRow(model: BaseViewContainerModel<*>) {
            rowView.setupView(model)
        }

        override fun onClick(v: View?) {
            // Reports the model last bound through setupView, not the adapter position.
            listener.onFormClicked(rowView.model)
        }


    }
    interface OnFormClicked{
        fun onFormClicked(model: BaseViewContainerModel<*>)
    }

}
