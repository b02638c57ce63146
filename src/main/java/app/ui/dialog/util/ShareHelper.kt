package app.ui.dialog.util

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.ui.dialog.analytics.Analytics
import java.io.File

/** The last share: the file and the app picked (once the chooser reports it). */
data class ShareResult(val path: String, val target: String? = null)

/** Shares a file through the system chooser, which reports the picked app to [ACTION]. */
object ShareHelper {
    const val ACTION = "app_global_share_action"
    const val EXTRA_EVENT = "share_success_event"
    const val EXTRA_PATH = "share_path"

    val shareResult = MutableLiveData<ShareResult?>()

    fun uriFor(context: Context, file: File): Uri = try {
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    } catch (e: IllegalArgumentException) {
        Uri.fromFile(file)
    }

    fun share(context: Context, path: String, mime: String, successEvent: String): ShareResult? {
        val file = File(path)
        if (!file.isFile) return null
        return share(context, uriFor(context, file), mime, successEvent, path)
    }

    /** Shares a uri already handed out (the player's); no event is logged without [successEvent]. */
    fun share(context: Context, uri: Uri, mime: String, successEvent: String? = null, path: String = uri.toString()): ShareResult {
        val send = Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val report = Intent(ACTION).setPackage(context.packageName).putExtra(EXTRA_EVENT, successEvent).putExtra(EXTRA_PATH, path)
        // The system adds the picked component to the report, so it must stay mutable.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        val chooser = Intent.createChooser(send, null, PendingIntent.getBroadcast(context, 0, report, flags).intentSender)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        return ShareResult(path)
    }

    /** The chooser's report (AppGlobalShareBroadcastDelegate): logs the success event, keeps the picked app. */
    fun onShared(intent: Intent) {
        intent.getStringExtra(EXTRA_EVENT)?.let { Analytics.logEvent(it) }
        val path = intent.getStringExtra(EXTRA_PATH) ?: return
        shareResult.value = ShareResult(path, intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)?.packageName)
    }
}
