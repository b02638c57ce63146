package app.editor.ratio

/** What happens to a subtitle being edited. */
enum class EditAction { DOING_MODIFY, FINISH_MODIFY, FINISH_NEW, REMOVE_FROM_OTHER, IDLE }
