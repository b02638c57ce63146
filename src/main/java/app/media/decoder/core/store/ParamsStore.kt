package app.media.decoder.core.store

/** Hands objects from one screen to the next within the process (e.g. "save_media_params"). */
class ParamsStore private constructor() {
    val params: MutableMap<String, Any> = HashMap()

    companion object {
        private val instance = ParamsStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
