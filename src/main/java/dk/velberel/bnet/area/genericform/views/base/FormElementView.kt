/*
 * Abstract base for form element views: a RelativeLayout subclass that each concrete element
 * extends, exposing its backing model and a setupView hook that binds a model to the view.
 */
package dk.velberel.bnet.area.genericform.views.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

abstract class FormElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle) {

    lateinit var thisview: View

    abstract val model : BaseViewContainerModel<*>
    abstract fun setupView(model: BaseViewContainerModel<*>)


}
