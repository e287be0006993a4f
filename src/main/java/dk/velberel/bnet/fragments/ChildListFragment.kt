/*
 * Lists children in a RecyclerView, one row each with name, initials and profile picture, and
 * leaves the row-click handling to subclasses. The list comes from children passed in through
 * setChildrenToBePicked or, if none were passed, from the Profile singleton's child list.
 * getRealView inflates the layout, then initViews finds the views and initAdapter builds the
 * adapter; the views must exist before the adapter is attached. Subclasses can override
 * getChildList to change which rows are shown.
 */
package dk.velberel.bnet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.R
import dk.velberel.bnet.adapters.GenericAdapter
import dk.velberel.bnet.adapters.UserItemHolder
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.fragments.settings.listeners.OnUserItemClickListener
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.GeneralUtils

abstract class ChildListFragment : BaseFragment(),
    OnUserItemClickListener {

    /**
     * Set only through setChildrenToBePicked; null means fall back to Profile's children.
     */
    private var childrenToPresent : List<Child>? = null
    private lateinit var mMainView                  : View
    lateinit var mTopBar                     : MenuTopbar
    lateinit var mRecycleView                : RecyclerView

    override fun normalResume() {

    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is force-unwrapped, so a null inflater throws here.
        mMainView = inflater!!.inflate(R.layout.fragment_child_list, container, false)
        initViews()
        initAdapter()

        return mMainView
    }

    private fun initViews() {
        mTopBar = mMainView.findViewById(R.id.topbar_fragment_child_list)
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_child_list)
        mRecycleView.layoutManager = LinearLayoutManager(context)
    }

    private fun parseToUserObjectModel(children: List<Child>) : MutableList<UserObjectModel<*>>  {
        val list = mutableListOf<UserObjectModel<*>>()

        for (child in children) {
            // Each child becomes one row model carrying its id, display name and image URL, plus
            // its institution id.
            val userObjectModel = UserObjectModel<Child>(child.id, child.displayName, child.profileImageUrl)
            userObjectModel.institutionObjectId = child.institution.InstitutionId
            list.add(userObjectModel)
        }

        return list
    }

    /**
     * Only looks at explicitly set children, never the Profile fallback: one child returns it,
     * while zero, two or more, or none set returns null.
     */
    open fun getChildIfOnlyOne() : Child? {
        if(childrenToPresent == null) return null
        return if(childrenToPresent!!.size == 1) { childrenToPresent!![0] } else { null }
    }

    open fun getChildList(children: List<Child>) : List<UserObjectModel<*>>? {
        return parseToUserObjectModel(children)
    }

    private fun initAdapter() {
        // This value is read once when the view is created, so setChildrenToBePicked must be
        // called before that to take effect.
        val list = if(childrenToPresent != null) { childrenToPresent!! } else { Profile.getInstance().childList }
        val adapter = object :
            GenericAdapter<UserObjectModel<*>>(context, getChildList(list)) {
            override fun setViewHolder(
                viewGroup: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder? {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_selection_item, viewGroup, false)
                return UserItemHolder(view)
            }

            override fun onBindData(
                holder: RecyclerView.ViewHolder,
                item: UserObjectModel<*>,
                position: Int
            ) {
                val userSelectionItem = holder as UserItemHolder
                userSelectionItem.getDisplayName().text = item.getName()

                userSelectionItem.getMainView().setOnClickListener {
                    onUserItemClick(item)
                }

                // Initials are set first, then the image is requested through the Volley image
                // loader.
                userSelectionItem.profilePicture.setInitials(GeneralUtils.getInitials(item.name))
                userSelectionItem.profilePicture.setImageUrl(item.profileImageUrl, VolleySingleton.getInstance().imageLoader)
            }
        }
        mRecycleView.adapter = adapter
    }

    /**
     * Does not rebuild the adapter; calling it after the view is created only affects
     * getChildIfOnlyOne.
     */
    fun setChildrenToBePicked(children: List<Child>) {
        this.childrenToPresent = children
    }

    /**
     * Called with the tapped row's model; each subclass decides what selecting a child does.
     */
    abstract override fun onUserItemClick(userModel: UserObjectModel<*>)

}
