package app.ui.dialog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** The app's shared background executor (ad preloading and other short jobs). */
object ThreadPool {
    private val count = AtomicInteger()

    val executor: ExecutorService = Executors.newFixedThreadPool(
        Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
    ) { r -> Thread(r, "app-pool-${count.incrementAndGet()}").apply { isDaemon = true } }
}
