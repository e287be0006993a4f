package dk.velberel.bnet.Interfaces

import dk.velberel.bnet.models.profile.Child

/**
 * A screen that works on one child. The host hands it the child through setChild before the
 * screen is shown, either straight away or after the user picked one in a child list.
 */
interface ChildConsumer {
    /**
     * The parameter is non-null, so a Java caller that passes null throws.
     */
    fun setChild(child: Child)
}
