/*
 * Shows a date picker and a time picker in a dialog sized to 85% of the screen width. Once
 * selectedDate is set, the date picker starts at its date and the time picker at its time. onStart
 * then closes a dialog that has no model. Otherwise it calls setupView, which connects the
 * buttons, copies the shown time into the stored hour and minute, and sets up the pickers through
 * handlePickers. Done builds a Date from the date picker and the stored time. It writes that Date
 * into the model, then calls OnDone.
 */
package dk.velberel.bnet.area.genericform.dialogs.datepicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta
import java.util.Calendar
import java.util.Date

/**
 * Dialog that lets the user pick a date, and for DateTime fields also a time; the result is
 * written back into model.selectedDate and reported through listener. A dialog that the system
 * rebuilds with the no-argument constructor has no model and listener, and closes.
 */
class FormPickerDateDialog ():DialogFragment() {

    lateinit var ctx:Context
    lateinit var model: Model
    lateinit var listener: OnPickerDateEvent

    constructor(ctx:Context, model: Model, listener: OnPickerDateEvent) : this() {
        this.ctx = ctx
        this.model = model
        this.listener = listener
    }

    private lateinit var btnDone: TextView
    private lateinit var btnCancel: TextView
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    /**
     * Both stay null for Date fields, since only DateTime fields seed them or get a time listener;
     * doneClicked then falls back to 0.
     */
    private var timePickedHour:Int? = null
    private var timePickedMinute:Int? = null

    interface OnPickerDateEvent {
        fun onChange(model: Model, dialog:DialogFragment)
        fun OnCancel(model: Model, dialog:DialogFragment)
        fun OnDone(model: Model, dialog:DialogFragment)
    }

    class Model(var type: FormFieldInputDateMeta.FormFieldInputDateType,var selectedDate: Date?, var dateMax: Date?, var dateMin: Date?, var additionalObject:Any)

    private fun cancelClicked(){
        listener.OnCancel(model, this)
    }
    private fun doneClicked() {
        // The calendar starts at the current moment, and each field the pickers supply is
        // overwritten below.
        var calendar = Calendar.getInstance()

        var dayOfMonth = datePicker.getDayOfMonth()
        // DatePicker months and Calendar.MONTH both count from 0, so the value passes through
        // unchanged.
        var month = datePicker.getMonth()
        var year = datePicker.getYear()
        // For a Date field this gives hour 0 and minute 0, so the result is the start of the
        // picked day.
        var hour = timePickedHour ?: 0
        var minute = timePickedMinute ?: 0

        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.SECOND, 0)

        // The Date goes into the caller's own Model object, and OnDone receives that same
        // instance.
        this.model.selectedDate = calendar.time
        listener.OnDone(this.model, this)
    }
    private fun handlePickers(){
        when(this.model.type){
            FormFieldInputDateMeta.FormFieldInputDateType.Date -> this.timePicker.visibility = View.GONE
            FormFieldInputDateMeta.FormFieldInputDateType.DateTime ->{
                // This keeps the stored hour and minute equal to what the user turns the picker
                // to.
                timePicker.setOnTimeChangedListener(object:TimePicker.OnTimeChangedListener{
                    override fun onTimeChanged(
                        view: TimePicker?,
                        hourOfDay: Int,
                        minute: Int
                    ) {
                        this@FormPickerDateDialog.timePickedHour = hourOfDay
                        this@FormPickerDateDialog.timePickedMinute = minute
                    }
                })
            }
        }

        // A null bound leaves that side of the range open; Date.time is in epoch milliseconds,
        // which is the unit DatePicker expects.
        model.dateMax?.let {
            this.datePicker.maxDate = it.time
        }
        model.dateMin?.let {
            this.datePicker.minDate = it.time
        }
        // The clock style follows the device's 12/24-hour setting.
        var have24HourFormatInPhone = DateFormat.is24HourFormat(context)
        this.timePicker.setIs24HourView(have24HourFormatInPhone)
    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The default dialog window background is replaced with a transparent one.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val root = inflater.inflate(R.layout.form_picker_datetime_dialog, container, false)

        this.btnCancel = root.findViewById(R.id.form_picker_datetime_button_cancel)
        this.btnDone = root.findViewById(R.id.form_picker_datetime_button_done)
        this.timePicker = root.findViewById(R.id.form_picker_datetime_time)
        this.datePicker = root.findViewById(R.id.form_picker_datetime_date)

        // The pickers start at the field's date and time, when it has one.
        if (::model.isInitialized) model.selectedDate?.let {
            // No time listener is attached yet, so these writes do not change timePickedHour or
            // timePickedMinute; setupView copies them later.
            val cal = Calendar.getInstance()
            cal.time = it
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            timePicker.hour = cal.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = cal.get(Calendar.MINUTE)
        }

        return root
    }

    /**
     * setupView runs on every onStart.
     */
    override fun onStart() {
        super.onStart()
        // onStart runs after onCreateView; returning here keeps setupView from reading a model
        // that was never set.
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

    fun setupView () {
        // Each onStart replaces the click listeners set by the previous start.
        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doneClicked()
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelClicked()
            }
        })

        // Seeds the stored time with the time the picker shows, since onTimeChanged does not fire
        // until the user moves the time picker; a restarted dialog keeps the time picked.
        if(model.type==FormFieldInputDateMeta.FormFieldInputDateType.DateTime){
            this.timePickedMinute = timePicker.minute
            this.timePickedHour = timePicker.hour
        }

        // This runs after the seeding above, so the time listener only reports changes made from
        // here on.
        handlePickers()
    }



}
