package app.editor.ratio

/**
 * What happens to a subtitle while it is edited (the one enum for EditAction and TrimState).
 * DOING_MODIFY previews a change, FINISH_* ends an edit, REMOVE_FROM_OTHER drops the subtitle
 * and its sticker, IDLE resets the channel.
 */
enum class EditAction { DOING_MODIFY, FINISH_MODIFY, FINISH_NEW, REMOVE_FROM_OTHER, IDLE }
