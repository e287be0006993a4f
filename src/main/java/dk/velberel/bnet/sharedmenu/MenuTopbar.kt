package dk.velberel.bnet.sharedmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import dk.velberel.bnet.R

/**
 * A screen's top bar: a left button, a centred title and a right button. Both buttons stay hidden
 * until the screen registers them, so a bar only offers the actions its screen handles.
 */
class MenuTopbar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * A fun interface, so Kotlin callers can pass a lambda while Java callers keep using anonymous
     * classes.
     */
    fun interface OnMenuRightClicked {
        fun onMenuRightClick()
    }

    /**
     * This is not a fun interface, so Kotlin callers need an object expression here.
     */
    interface OnMenuLeftClicked {
        fun onMenuLeftClick()
    }

    /**
     * Decides the text a registered button shows.
     */
    enum class MenuButtonType {
        ACCEPT,
        CANCEL,
        ADD
    }

    private val leftButton: TextView
    private val rightButton: TextView
    private val titleView: TextView

    /**
     * For views made in code. They get the same defaults in init as inflated ones.
     */
    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_menu_topbar, this, true)
        leftButton = findViewById(R.id.menu_topbar_left_button)
        rightButton = findViewById(R.id.menu_topbar_right_button)
        titleView = findViewById(R.id.menu_topbar_title)

        // 56dp converted to pixels, e.g. 168 px at density 3.0.
        minimumHeight = (56 * resources.displayMetrics.density).toInt()
        // A background given in the including layout wins over the default bar colour.
        if (background == null) {
            setBackgroundResource(R.color.views_topbar_background)
        }
    }

    /**
     * This makes the button visible, and this class never hides it again. Register only when the
     * screen handles the tap.
     */
    fun registerRightButton(onClickListener: OnMenuRightClicked, typeOfButton: MenuButtonType) {
        showButton(rightButton, typeOfButton) { onClickListener.onMenuRightClick() }
    }

    fun registerLeftButton(onClickListener: OnMenuLeftClicked, typeOfButton: MenuButtonType) {
        showButton(leftButton, typeOfButton) { onClickListener.onMenuLeftClick() }
    }

    /**
     * A null title clears the text.
     */
    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Registering again replaces the earlier text and listener rather than adding a second one.
     */
    private fun showButton(button: TextView, type: MenuButtonType, onClick: () -> Unit) {
        button.setText(
            when (type) {
                MenuButtonType.ACCEPT -> R.string.views_menu_button_accept
                MenuButtonType.CANCEL -> R.string.views_menu_button_cancel
                MenuButtonType.ADD -> R.string.views_menu_button_add
            }
        )
        button.setOnClickListener { onClick() }
        // Visibility is set last, so the button never shows before it has its text and listener.
        button.visibility = View.VISIBLE
    }
}
