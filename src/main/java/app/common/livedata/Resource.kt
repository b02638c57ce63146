package app.common.livedata

/** A one-shot event value for LiveData: [data] always, [getContentIfNotHandled] once. */
open class Resource<out T>(val data: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return data
    }
}
