package core.app.recorder.base.app

/** The recordings and screenshots made in this run (uri strings), newest last. */
object PicUrlStore {
    val videoUrls = linkedSetOf<String>()
    val snapshotUrls = linkedSetOf<String>()
}
