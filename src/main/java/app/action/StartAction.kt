package app.action

/**
 * What kind of app start Navigator.start records: after the splash screen (the default
 * constructor, used by SplashActivity.openMain) or straight past it (DEFAULT, the fast path of a
 * returning user).
 */
class StartAction(val viaSplash: Boolean = true) {
    companion object {
        val DEFAULT = StartAction(viaSplash = false)
    }
}
