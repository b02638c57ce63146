package com.synerix.android.lib.feedback

import android.Manifest
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import screen.recorder.video.edit.pro.R

/** Colours of the form, taken from the intent. */
data class FeedbackStyle(val primaryColor: Int, val textPrimaryColor: Int, val accentColor: Int)

/** The form's state: the chosen picture paths and whether pictures may be added. */
class FeedbackModel : ViewModel() {
    val imgList = ArrayList<String>()
    val imgListLiveData = MutableLiveData<ArrayList<String>>(imgList)
    val uploadImageEnabled = MutableLiveData(false)
}

/** Whether the last form was sent (true) or closed without sending (false). */
object SubmitFlagStore {
    val submitted = MutableLiveData<Boolean>()
}

/** Tells the host app that the form closed; the host sets [listener]. */
object FeedbackCallback {
    var listener: (() -> Unit)? = null

    fun onClose() {
        listener?.invoke()
    }
}

/** After a submit: thanks the user and closes the form. */
class SubmitFinishedRunnable(private val activity: FeedbackActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        Toast.makeText(activity, R.string.fb_thanks, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}

/** Space between the picture tiles of the horizontal list. */
class ItemSpacingDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = spacingPx
    }
}

/** The add tile: opens the picture selector once the app may read pictures (request code 0). */
class AddImageClickListener(private val adapter: FeedbackActivity.ImageAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        var context = v.context
        while (context !is FeedbackActivity && context is ContextWrapper) context = context.baseContext
        val activity = context as? FeedbackActivity ?: return
        if (!adapter.canAddImage()) return
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            activity.openImageSelector()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
        }
    }
}

/** The delete icon of the picture at [index]. */
class ImageClickListener(
    private val adapter: FeedbackActivity.ImageAdapter,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val model = adapter.model
        if (index !in model.imgList.indices) return
        model.imgList.removeAt(index)
        model.imgListLiveData.value = model.imgList
        adapter.notifyDataSetChanged()
    }
}
