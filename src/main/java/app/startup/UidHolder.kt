package app.startup

/**
 * Holds the install id. The provider is asked once and its answer kept, so a provider that falls
 * back to a random UUID still gives one id for the whole process.
 */
object UidHolder {
    @Volatile
    private var provider: IdProvider? = null

    @Volatile
    private var cached: String? = null

    fun setProvider(p: IdProvider) {
        provider = p
        cached = null
    }

    /** The install id, or "" while no provider is registered. */
    val id: String
        get() = cached ?: synchronized(this) {
            cached ?: provider?.getId()?.also { cached = it } ?: ""
        }
}
