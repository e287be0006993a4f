package dk.velberel.bnet.fragments

import androidx.fragment.app.Fragment

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Profile

/**
 * Lets the user pick which child a screen is about, then hands the child to that screen and shows
 * it.
 */
class ChildPickerFragment : ChildListFragment() {

    private var consumer: Fragment? = null

    override fun onUserItemClick(userModel: UserObjectModel<*>) {
        // A tap does nothing when the id matches no child of the profile or when the picker has no
        // consumer.
        val child = Profile.getInstance().getChildById(userModel.userObjectId) ?: return
        val target = consumer ?: return
        (target as ChildConsumer).setChild(child)
        // The consumer gets its child before it is shown.
        activityCallback.switchFragment(target)
    }

    companion object {
        /**
         * The screen must be a ChildConsumer; it is shown once a child is picked.
         */
        fun newInstance(consumer: Fragment): ChildPickerFragment =
            ChildPickerFragment().apply { this.consumer = consumer }
    }
}
