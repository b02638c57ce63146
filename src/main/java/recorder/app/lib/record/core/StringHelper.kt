package recorder.app.lib.record.core

/** Log-tag helper of the recorder screens. */
object StringHelper {
    private const val PREFIX = "Recorder-"

    /** The tag for a class name, cut to the 23 characters older Android allows. */
    fun makeTag(name: String): String = (PREFIX + name).take(23)
}
