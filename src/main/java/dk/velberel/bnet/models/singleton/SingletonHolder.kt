package dk.velberel.bnet.models.singleton

/**
 * Base for a companion object that hands out one instance built lazily from an argument, for
 * classes with a private constructor: `companion object : SingletonHolder<X, Context>(::X)`.
 * The argument is used only by the first call; later calls return the same instance.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    /**
     * Nullable so it can be released after the first build; it is read only under the lock.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }

        // Checked again under the lock, so two threads racing here build only one instance.
        return synchronized(this) {
            val again = instance
            if (again != null) {
                again
            } else {
                // Not null here: creator is cleared only in the same locked block that sets
                // instance.
                val created = creator!!(arg)
                instance = created
                // The creator is dropped so it cannot hold on to anything it captured.
                creator = null
                created
            }
        }
    }
}
