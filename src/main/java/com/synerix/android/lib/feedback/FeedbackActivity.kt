/*
 * Collects a written feedback message, optional contact text and optional image paths, plus a star
 * count from the launch intent, and passes them with app and device details to FeedbackRepository.
 * Launch extras set the submit URL, the colors, whether images can be attached and how many, and
 * whether submit appears as a bottom button or as a toolbar menu item. Image paths are held in
 * FeedbackModel's imgList and imgListLiveData. The selector result replaces them, and ImageAdapter
 * reads them to draw a horizontal strip that can start with an add tile. Submitting or backing out
 * posts a flag to SubmitFlagStore, and backing out also calls FeedbackCallback.onClose.
 */
package com.synerix.android.lib.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.feedback.databinding.FeedbackActivityBinding
import com.synerix.android.lib.feedback.databinding.ViewImgItemBinding
import permissions.dispatcher.PermissionUtils
import screen.recorder.video.edit.pro.BR
import screen.recorder.video.edit.pro.R
import java.util.Locale

/**
 * The screen state below is filled from intent extras in onCreate and read later by the adapter
 * and by submit.
 */
class FeedbackActivity : AppCompatActivity() {

    /**
     * Star count taken from the "stars" extra; it is sent as text with the feedback.
     */
    private var stars: Int = 0
    private lateinit var style: FeedbackStyle
    /**
     * Image limit; it stays 0 unless image upload is enabled, and at 0 the adapter shows no add
     * tile.
     */
    private var maxImageCount: Int = 0
    private var showCamera: Boolean = false
    /**
     * True moves submit into the toolbar menu and hides the bottom button.
     */
    private var submitAction: Boolean = false
    /**
     * Matched in onActivityResult so that only the image selector's result is handled.
     */
    private val imageRequestCode = 101

    /**
     * Copies the base resources configuration over the override, restoring only the incoming
     * uiMode, so the other settings follow the base context.
     */
    override fun applyOverrideConfiguration(config: Configuration?) {
        config?.apply {
            val uiMode = uiMode
            setTo(baseContext.resources.configuration)
            //保留夜间模式
            this.uiMode = uiMode
        }
        super.applyOverrideConfiguration(config)
    }

    /**
     * Looks up the selector activity by class name at runtime; if the class is absent it returns
     * silently without showing anything.
     */
    fun openImageSelector() {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName("com.synerix.lib.imgselector.ImageSelectorActivity")
        } catch (e: Exception) {
            return
        }

        val intent = Intent(this, clazz)
        intent.putExtra("show_camera", showCamera)
        intent.putExtra("max_select_count", maxImageCount)
        intent.putExtra("select_count_mode", 1)
        // Passes the current selection so the selector can start with those paths already chosen.
        intent.putStringArrayListExtra("default_list", modelView.imgListLiveData.value)
        try {
            startActivityForResult(intent, imageRequestCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "you have to include imgselector module", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * A RESULT_OK from the selector replaces the whole selection rather than appending to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing "select_result" list keeps the old selection, but the strip is still
            // refreshed.
            val imgPathList = data?.getStringArrayListExtra("select_result")
            imgPathList?.let {
                modelView.imgList.clear()
                modelView.imgList.addAll(imgPathList)
                modelView.imgListLiveData.value = modelView.imgList
            }
            findViewById<RecyclerView>(R.id.imgRv).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Resolved through ViewModelProvider, so the selection kept in the model can outlive the
     * activity across configuration changes.
     */
    private val modelView: FeedbackModel by lazy {
        ViewModelProvider(this).get(FeedbackModel::class.java)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is data-bound to modelView; lifecycleOwner lets LiveData changes update the
        // bound views.
        val binding = DataBindingUtil.setContentView<FeedbackActivityBinding>(this, R.layout.activity_feedback)
        binding.model = modelView
        binding.lifecycleOwner = this
        stars = intent.getIntExtra("stars", 0)
        // Stored on the shared repository object before any submit call uses it.
        FeedbackRepository.feedbackUrl = intent.getStringExtra("feedback_submit_url")
        // Each color extra falls back to this module's theme color when it is absent.
        val primaryColor = intent.getIntExtra("primary_color", ContextCompat.getColor(this, R.color.colorPrimary))
        val accentColor = intent.getIntExtra("accent_color", ContextCompat.getColor(this, R.color.colorAccent))
        val textPrimaryColor = intent.getIntExtra("text_primary_color", ContextCompat.getColor(this, R.color.textColorPrimary))
        style = FeedbackStyle(primaryColor, textPrimaryColor, accentColor)

        supportActionBar?.title = getString(R.string.suggestion_feedback)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val allowUploadImage = intent.getBooleanExtra("key_upload_image", false)
        submitAction = intent.getBooleanExtra("feedback_action_submit", false)
        modelView.uploadImageEnabled.value = allowUploadImage
        // The limit text and the camera option are read only when upload is allowed.
        if (allowUploadImage) {
            intent?.let {
                maxImageCount = it.getIntExtra("key_img_max_count", 0)
                findViewById<TextView>(R.id.imgNumTv).text = String.format(resources.getString(R.string.fb_maximum_pictures), maxImageCount)
                showCamera = it.getBooleanExtra("key_img_show_camera", false)
            }
        }

        // In toolbar mode no click listener is set and the button is hidden.
        if (!submitAction) {
            findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
                submitFeedback(stars)
            }
        } else {
            findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
        }

        // Styled in both modes, even when the button is hidden.
        findViewById<TextView>(R.id.btnSubmit).setTextColor(style.textPrimaryColor)
        findViewById<TextView>(R.id.btnSubmit).setBackgroundColor(style.primaryColor)

        val rv = findViewById<RecyclerView>(R.id.imgRv)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // 10dp converted to pixels
        val spacing = (Resources.getSystem().displayMetrics.density * 10.0f + 0.5f).toInt()
        findViewById<RecyclerView>(R.id.imgRv).addItemDecoration(ItemSpacingDecoration(spacing))
        findViewById<RecyclerView>(R.id.imgRv).adapter = ImageAdapter(modelView)

    }

    /**
     * Adds the submit item only in toolbar mode; that item is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (submitAction) {
            menuInflater.inflate(R.menu.feedback_submit, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // For request code 0, the selector opens only when every result is granted; otherwise
            // a toast explains that permission is missing.
            0 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                openImageSelector()
            } else {
                Toast.makeText(this@FeedbackActivity, R.string.fb_error_no_permission, Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Builds the request from the form and the device, starts the upload, and then posts
     * SubmitFinishedRunnable.
     */
    private fun submitFeedback(stars: Int) {
        val strFeedbackContent = findViewById<EditText>(R.id.etFeedbackContent).text.toString()
        // Empty content stops here with a prompt, so nothing is posted to SubmitFlagStore.
        if (TextUtils.isEmpty(strFeedbackContent)) {
            Toast.makeText(this, R.string.write_your_suggestions, Toast.LENGTH_SHORT).show()
            return
        }
        val strContact = findViewById<EditText>(R.id.etContact).text.toString()
        val appContext = applicationContext
        // Any lookup failure yields an empty version name rather than aborting the submit.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        // Example shape: "Android13-Api33-REL".
        val osInfo = "Android${Build.VERSION.RELEASE}-Api${Build.VERSION.SDK_INT}-${Build.VERSION.CODENAME}"
        // From API 23 Process.is64Bit is used; on older releases the first supported ABI counts as
        // 64-bit only if it contains "arm64".
        val bits = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Process.is64Bit()) "64bit" else "32bit"
        } else {
            val abis = Build.SUPPORTED_ABIS
            val abi = if (abis != null && abis.isNotEmpty()) abis[0] else null
            if (abi != null && abi.contains("arm64")) "64bit" else "32bit"
        }
        val deviceInfo = "${Build.MANUFACTURER}-${Build.BRAND}-${Build.MODEL}-$bits"
        // From API 24 the first locale in the list is used; older releases use the single
        // deprecated locale field.
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
        // From API 28 longVersionCode is read; earlier releases widen the int versionCode. A
        // missing package gives 0.
        val versionCode = try {
            val info = packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }
        // Form field keys paired with contact, content, stars, version name, OS, device, locale,
        // package name and version code.
        val data = mapOf(
            "entry.675474846" to strContact,
            "entry.1870863101" to strFeedbackContent,
            "entry.963381535" to stars.toString(),
            "entry.1001397669" to versionName,
            "entry.1086974626" to osInfo,
            "entry.190780136" to deviceInfo,
            "entry.325081672" to locale.toString(),
            "entry.1641605667" to applicationContext.packageName,
            "entry.2073631984" to versionCode.toString()
        )
        // True here posts true and uploads the text with the selected image paths; otherwise false
        // is posted.
        if (data["entry.1870863101"]?.isNotEmpty() == true) {
            SubmitFlagStore.submitted.postValue(true)
            FeedbackRepository.submit(data, modelView.imgListLiveData.value, appContext)
        } else {
            SubmitFlagStore.submitted.postValue(false)
        }
        // Runs after the upload call is made on both branches.
        runOnUiThread(SubmitFinishedRunnable(this))
    }

    /**
     * Closing without submitting posts false and notifies the close callback before finishing.
     */
    override fun onBackPressed() {
        SubmitFlagStore.submitted.postValue(false)
        FeedbackCallback.onClose()
        finish()
    }

    /**
     * Sends the back key to onBackPressed and consumes the event, so the default key handling does
     * not run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The up arrow behaves like back; the menu submit item sends the same star count as the
     * button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.submit -> {
                submitFeedback(stars)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds the data binding so the adapter can set the path variable and reach the image views.
     */
    class ImageViewHolder(val binding: ViewImgItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * An inner class, so it can read the activity's maxImageCount.
     */
    inner class ImageAdapter(val model: FeedbackModel) : RecyclerView.Adapter<ImageViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val binding = DataBindingUtil.inflate<ViewImgItemBinding>(LayoutInflater.from(parent.context),
                R.layout.view_img_item,
                parent,
                false)
            return ImageViewHolder(binding)
        }

        /**
         * Adds one slot for the add tile while the limit is not reached. Example: limit 3 with 2
         * paths gives 3 items; with 3 paths it also gives 3.
         */
        override fun getItemCount(): Int {
            val pathList = model.imgListLiveData.value
            val pathSize = pathList?.size ?: 0
            return if (pathSize >= maxImageCount) {
                pathSize
            } else {
                pathSize + 1
            }
        }

        /**
         * Decides both whether position 0 is the add tile and whether later positions shift down
         * by one.
         */
        fun canAddImage(): Boolean {
            return (model.imgListLiveData.value?.size ?: 0) < maxImageCount
        }

        /**
         * The add tile hides the delete icon and opens the selector through AddImageClickListener.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            var p = position
            if (canAddImage() && p == 0) {
                //去添加图片
                holder.binding.deleteIv.visibility = View.GONE
                holder.binding.imgIv.setImageResource(R.drawable.feedback_add_pics)
                holder.binding.imgIv.setOnClickListener(AddImageClickListener(this))
            } else {
                // Example: limit 3 with paths [a, b]: position 1 becomes index 0 and shows a.
                if (canAddImage()) {
                    p -= 1
                }

                holder.binding.deleteIv.visibility = View.VISIBLE
                // executePendingBindings applies the new path at once instead of on the next
                // frame, so a recycled row does not keep its old image.
                holder.binding.setVariable(BR.path, model.imgListLiveData.value?.get(p) ?: "")
                holder.binding.executePendingBindings()
                // Clears any add-tile listener left on a recycled holder; deletion goes through
                // ImageClickListener with the shifted index.
                holder.binding.imgIv.setOnClickListener(null)
                holder.binding.deleteIv.setOnClickListener(ImageClickListener(this, p))
            }
        }

    }
}
