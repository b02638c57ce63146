/*
 * Base for media screens that sets the toolbar back arrow and deletes media. deleteMedia removes a
 * file uri from disk and a content uri through the content resolver. When Android 10 or later
 * throws a RecoverableSecurityException, it saves the uri and launches the system confirmation,
 * and onActivityResult retries the same delete once the user agrees. A done delete calls
 * onMediaDeleted; a failed one shows a toast.
 */
package app.media.decoder.core.ui

import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import screen.recorder.video.edit.pro.R
import java.io.File

/**
 * Base of the media screens: toolbar and the delete flow. A delete the system must confirm
 * (scoped storage) is asked for and retried on the answer; a done delete calls [onMediaDeleted].
 */
abstract class BaseMediaActivity : AppCompatActivity() {

    /**
     * Only one delete can wait for the system prompt; starting another before the answer
     * overwrites this uri.
     */
    private var pendingDeleteUri: Uri? = null

    open fun onMediaDeleted(uri: Uri) {
    }

    /** Back arrow on [toolbar]; without a listener it goes back. */
    fun initToolbar(toolbar: Toolbar, navListener: View.OnClickListener?) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener(navListener ?: View.OnClickListener { onBackPressed() })
    }

    fun deleteMedia(uri: Uri) {
        val deleted = try {
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                File(uri.path ?: "").delete()
            } else {
                // The result is the count of removed rows; 0 means nothing was removed and counts
                // as a failure.
                contentResolver.delete(uri, null, null) > 0
            }
        } catch (e: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                pendingDeleteUri = uri
                startIntentSenderForResult(
                    e.userAction.actionIntent.intentSender, REQUEST_DELETE, null, 0, 0, 0
                )
                // No toast here, because the outcome arrives later in onActivityResult.
                return
            }
            false
        }
        if (deleted) {
            onMediaDeleted(uri)
        } else {
            Toast.makeText(this, R.string.delete_media_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DELETE) {
            val uri = pendingDeleteUri
            // The uri is cleared before the retry, so a retry that again needs confirmation stores
            // it anew.
            pendingDeleteUri = null
            if (resultCode == RESULT_OK && uri != null) {
                deleteMedia(uri)
            }
        }
    }

    companion object {
        const val REQUEST_DELETE = 0x3d1
    }
}
