/*
 * Confirmation dialog for deleting a media item. It shows an image-specific or generic title,
 * sends delete, cancel and close taps to callbacks set by the caller, and in portrait may show a
 * native ad, limited by a cooldown. The caller must set onDeleteClick before the fragment is
 * created. These callbacks are plain fields and are not kept in saved state, so a recreated
 * instance finds it null, turns showsDialog off in onCreate and dismisses itself in onStart. The
 * cooldown timestamp lives in the companion and is shared by every instance. An ad is kept only
 * when it is shown, and it is released in onDestroy.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import core.app.recorder.ad.nativead.NativeAdHolder
import com.synerix.android.recorder.base.ad.AdShow
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.json.JSONObject
import screen.recorder.video.edit.pro.R

class ConfirmDeleteDialog : DialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Shared across all instances, so the cooldown spans separate dialogs. It starts at 0,
         * which makes the first check pass, and it is set as soon as a ready ad is found, before
         * show, so a failed show still starts the cooldown.
         */
        var lastAdShowTime = 0L
    }

    /**
     * Assigned only when show returned true; onDestroy detaches and destroys it, then clears the
     * reference.
     */
    var nativeAd: NativeAdHolder? = null

    var adContainer: FrameLayout? = null

    /**
     * Null at onCreate means the dialog is suppressed and dismissed on start.
     */
    public var onDeleteClick: (() -> Unit)? = null
    public var onCancelClick: (() -> Unit)? = null
    /**
     * Only the exact value "image" selects the image title; null or any other value uses the
     * generic file text.
     */
    public var mediaType: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            Dialog(
                requireContext(),
                theme,
            )
        dialog.setCanceledOnTouchOutside(false)
        // Sizing waits until the window is shown. The isAdded guard keeps resources from being
        // read after detachment. Width is screen width times the fraction resource, for example
        // 1080 px × 0.8 = 864 px.
        dialog.setOnShowListener {
            val params = WindowManager.LayoutParams()
            dialog.window?.let { window ->
                if (isAdded) {
                    // dialog size
                    params.copyFrom(window.attributes)
                    params.width = (resources.displayMetrics.widthPixels *
                            resources.getFraction(R.fraction.confirm_dialog_fraction,
                                1,
                                1)).toInt()

                    // Removing the window's default background leaves only what the inflated
                    // layout draws.
                    window.setBackgroundDrawable(null)

                    window.attributes = params
                }
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default theme; this runs before onCreateDialog reads theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        if (onDeleteClick == null) {
            showsDialog = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onDestroy() {
        nativeAd?.let { nativeAdHolder ->
            nativeAdHolder.detach()
            nativeAdHolder.destroy()
        }
        nativeAd = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Completes the onCreate check: a dialog without a delete callback is closed as soon as it
        // starts.
        if (onDeleteClick == null) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.deleteButton).setOnClickListener(this)
        view.findViewById<View>(R.id.cancelButton).setOnClickListener(this)
        view.findViewById<View>(R.id.ivCloseDialog).setOnClickListener(this)
        adContainer = view.findViewById(R.id.ad_container)
        val titleView = view.findViewById<TextView>(R.id.titleTextView)
        if ("image" == mediaType) {
            titleView.text = resources.getText(R.string.delete_img_from_device)
        } else {
            titleView.text = resources.getText(R.string.delete_file_from_device)
        }
        // native ad
        // 判断界面拉取广告
        // 横屏时不显示广告
        // 检测广告cd
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            && System.currentTimeMillis() - lastAdShowTime >
            nativeAdDeltaSecond * 1000
        ) {
            // cd之外
            val readyAd = AdShow(requireActivity(),
                listOf("confirm_dialog"),
                listOf(1)).getReadyAd()
            if (readyAd != null) {
                lastAdShowTime = System.currentTimeMillis()
                readyAd.setAdListener(ConfirmAdListener())
                // The !! relies on ad_container existing in dialog_confirm; it throws if the
                // layout lacks it.
                if (readyAd.show(adContainer!!,
                        R.layout.general_native_ad_layout)
                ) {
                    nativeAd = readyAd
                }
            }
        }
    }

    /**
     * Re-read from remote config on every access. It falls back to 60 when the config is blank,
     * when the JSON fails to parse (the catch yields null, which the elvis replaces) or when the
     * key is missing (optInt default). For example, {"confirm_native_ad_delta_seconds":30} gives
     * 30.
     */
    private val nativeAdDeltaSecond: Int
        get() = Firebase.remoteConfig
            .getString("ad_show_frequency_config")
            .takeIf { content ->
                content.isNotBlank()
            }
            ?.let { content ->
                try {
                    JSONObject(content)
                        .optInt("confirm_native_ad_delta_seconds", 60)
                } catch (t: Throwable) {
                    LogUtil.e(t, "exception", t)
                    null
                }
            } ?: 60

    override fun onClick(view: View?) {
        // The callback runs before dismiss; clicks from any other id are ignored.
        when (view?.id) {
            R.id.deleteButton -> {
                onDeleteClick?.invoke()
                dismiss()
            }

            // The close icon behaves exactly like the cancel button.
            R.id.cancelButton, R.id.ivCloseDialog -> {
                onCancelClick?.invoke()
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
