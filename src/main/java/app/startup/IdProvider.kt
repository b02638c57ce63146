package app.startup

/** Supplies the id that identifies this install (analytics instance id or a fallback). */
interface IdProvider {
    fun getId(): String
}
