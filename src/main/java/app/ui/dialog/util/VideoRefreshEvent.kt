package app.ui.dialog.util

/** What a list reload asks of the video page (RefreshPositionObserver goes by the ordinal). */
enum class RefreshType { NONE, UPDATE, SCROLL_TOP, BADGE }

class VideoRefreshEvent(val type: RefreshType)
