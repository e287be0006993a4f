/*
 * Shows the model's choices as rows in a RecyclerView, in a dialog sized to 85% of the screen
 * width. onCreateView only finds the views. onStart closes a dialog that has no model, and
 * otherwise calls setupView, which connects Done and Cancel and builds the list from the current
 * Choice flags. A row click flips its Choice, rebuilds every row, then calls onChange. Done and
 * Cancel hand back the same model object, which holds whatever flags were set.
 */
package dk.velberel.bnet.area.genericform.dialogs.stringpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R

/**
 * Dialog showing a list of string choices; selection state is kept on the Choice objects in model,
 * which are mutated in place. A dialog that the system rebuilds with the no-argument constructor has
 * no model and listener, and closes.
 */
class FormPickerStringDialog():DialogFragment() {

    lateinit var ctx:Context
    lateinit var model:Model
    lateinit var listener:OnStringPickerEvent

    constructor(ctx:Context, model:Model, listener:OnStringPickerEvent) : this() {
        this.ctx = ctx
        this.model = model
        this.listener = listener
    }

    private lateinit var btnDone: TextView
    private lateinit var btnCancel: TextView
    private lateinit var recyclePickerItems:RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapterPickerDialogRow: FormStringPickerAdaptor

    interface OnStringPickerEvent {
        fun onChange(model: Model, dialog: DialogFragment)
        fun OnCancel(model: Model, dialog: DialogFragment)
        fun OnDone(model: Model, dialog: DialogFragment)
    }
    class Model(var isSingleSelection:Boolean, var choices:List<Choice>, var additionalObject:Any)
    class Choice(var title:String, var selected:Boolean, var additionalObject: Any )

    private fun cancelClicked(){
        listener.OnCancel(model, this)
    }
    private fun doneClicked(){
        listener.OnDone(this.model, this)
    }

    /**
     * Each row carries its Choice as the additional payload, so rowClicked can map a tap back to
     * it; an empty choice list yields an empty row list.
     */
    private fun makeDataForRecycleView():List<FormPickerStringDialogRow.Model>{
        val items:MutableList<FormPickerStringDialogRow.Model> = mutableListOf()
        if(this.model.choices.size > 0 ){
            for(choice in this.model.choices){
                val row = FormPickerStringDialogRow.Model(choice.title, selected = choice.selected, additional = choice)
                items.add(row)
            }
        }
        return items
    }
    private fun rowClicked(model: FormPickerStringDialogRow.Model){
        // A row whose payload is not a Choice is ignored.
        if(model.additionalObject is Choice){
            // In single selection mode every other choice is cleared before toggling
            if(this.model.isSingleSelection){
                for(choice in this.model.choices){
                    choice.selected = false
                }
            }
            // Example with single selection: A is selected and the user taps B, so A is cleared
            // and B becomes selected. Tapping B again clears it too, leaving nothing selected.
            val clickedChoice : Choice = model.additionalObject
            clickedChoice.selected = !clickedChoice.selected
            val items = makeDataForRecycleView()
            // Every row is rebuilt and redrawn, since the adapter gets a fresh copy of the whole
            // list.
            adapterPickerDialogRow.setRowModels(ArrayList(items))
            adapterPickerDialogRow.notifyDataSetChanged()
            // onChange is called after the flags and rows are updated, so the listener sees the
            // new state.
            listener.onChange(this.model, this)
        }
    }

    private fun setupRecycleView(rowModels:List<FormPickerStringDialogRow.Model>){
        // A new layout manager and adapter are made on each call, which happens on every onStart;
        // the rows always come from the current Choice flags, so selections survive a restart.
        linearLayoutManager = LinearLayoutManager(context)
        this.recyclePickerItems.layoutManager = linearLayoutManager
        this.adapterPickerDialogRow = FormStringPickerAdaptor(ctx, ArrayList(rowModels), object: FormStringPickerAdaptor.OnFormStringPickerAdaptorClick{
            override fun OnClick(model: FormPickerStringDialogRow.Model) { rowClicked(model) }
        })
        this.recyclePickerItems.adapter = adapterPickerDialogRow
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val root = inflater.inflate(R.layout.form_picker_string_dialog, container, false)


        recyclePickerItems = root.findViewById(R.id.form_string_picker_dialog_recycleview)
        btnCancel = root.findViewById(R.id.txtCancel)
        btnDone = root.findViewById(R.id.txtDone)

        return root
    }

    override fun onStart() {
        super.onStart()
        // This returns before setupView, which would read the uninitialized model and listener.
        if (!::model.isInitialized) {
            dismiss()
            return
        }
        // For example, a screen 1080 px wide gives a dialog 918 px wide.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window?.setLayout(width, height)
        setupView()
    }

    fun setupView() {
        this.btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doneClicked()
            }
        })
        this.btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClicked()
            }
        })

        // Rows are built from model.choices as they are now, including changes made before the
        // dialog stopped.
        val items = makeDataForRecycleView()
        setupRecycleView(items)
    }

}
