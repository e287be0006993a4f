/*
 * Hosts a generic form inside a fragment. When the view is created, it inflates the form layout,
 * lets the subclass set up the top bar, build the list of models and attach input callbacks, then
 * turns the models into views through GenericFormBuilderEngine and stacks them in the container.
 * Subclasses supply the three define hooks, and reloadForm repeats the model, callback and view
 * steps against the views found earlier.
 */
package dk.velberel.bnet.area.genericform.views.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.GenericFormBuilderEngine
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar

abstract class FormFragment : BaseFragment(), OnGetContainerModelListener {

    private lateinit var thisView: View
    lateinit var formView: LinearLayout
    lateinit var navigationBar: MenuTopbar
    private var formModels: List<BaseViewContainerModel<*>> = emptyList()

    private fun initViews(){
        navigationBar = thisView.findViewById<MenuTopbar>(R.id.form_topbar)
        formView = thisView.findViewById<LinearLayout>(R.id.form_container)
    }

    private fun loadForm(models: List<BaseViewContainerModel<*>>){
        // Clearing first lets reloadForm rebuild the form without duplicating earlier rows.
        formView.removeAllViews()
        val views = GenericFormBuilderEngine(context, this).getViewForModels(models)
        for(view in views){
            formView.addView(view)
        }
    }

    private fun setupInputCallback(models: List<BaseViewContainerModel<*>>){
        for(model in models){
            defineOnInput(model)
        }
    }

    /**
     * Order matters: initViews must fill the lateinit views before defineNavigationBar or loadForm
     * touch them, and a null inflater throws here.
     */
    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        thisView = inflater!!.inflate(R.layout.fragment_form, container, false)

        initViews()
        defineNavigationBar()
        formModels = defineForm()
        setupInputCallback(formModels)
        loadForm(formModels)

        return thisView

    }

    override fun normalResume() {}

    abstract fun defineNavigationBar()
    abstract fun defineForm(): List<BaseViewContainerModel<*>>
    abstract fun defineOnInput(model: BaseViewContainerModel<*>)
    /**
     * Only valid after getRealView has run, since formView is lateinit and would throw before
     * then.
     */
    fun reloadForm(){
        formModels = defineForm()
        setupInputCallback(formModels)
        loadForm(formModels)
    }
}
