/*
 * Declares the base bindings for five editor layouts: the full editor screen, its tool panel, and
 * the subtitle style, trim and music panels. Each base takes its views as constructor properties
 * marked @JvmField, so Java callers read binding.view as a plain field instead of through a
 * getter. EditBinding and EditFragmentBinding also carry a protected view-model slot with an
 * abstract setter for a subclass to implement. The other three bases carry views only.
 */
package app.ui.binding

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.editor.ratio.EditViewModel
import app.editor.ratio.EditorViewModel
import com.synerix.android.lib.media.editor.widget.VidmaLoadingView
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.player.MediaView

/**
 * Base of the full editor screen's binding (layout edit_activity). The preview (mediaView) is also
 * its actionButton (a tap plays/pauses) and its player; overlayView is the text over the preview.
 */
abstract class EditBinding protected constructor(
    bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int, @JvmField val backIv: ImageView, @JvmField val container: FrameLayout,
    @JvmField val cropImageView: CustomCropView, @JvmField val overlayView: TextView, @JvmField val rootLayout: ConstraintLayout,
    @JvmField val leftTime: TextView, @JvmField val previewButton: ImageView, @JvmField val mediaView: MediaView,
    @JvmField val playerLayout: RelativeLayout, @JvmField val loadingView: VidmaLoadingView, @JvmField val deleteWatermarkButton: ImageView,
    @JvmField val rightTime: TextView, @JvmField val stickerFl: FrameLayout, @JvmField val stickerView: StickerView,
    @JvmField val subtitleStyleContainer: FrameLayout, @JvmField val testBitmapIv: ImageView, @JvmField val videoControlContainer: LinearLayout,
    @JvmField val videoSeek: SeekBar, @JvmField val videoWatermark: ImageView, @JvmField val watermarkLayout: RelativeLayout
) : ViewDataBinding(bindingComponent, root, localFieldCount) {
    /**
     * Both actionButton and player are set during construction from the mediaView parameter. They
     * are the same object as mediaView, so a listener or visibility change applied through any of
     * the three names affects that single view.
     */
    @JvmField val actionButton: View = mediaView
    @JvmField val player: View = mediaView
    /**
     * Nullable and protected; it holds null at construction, and only this class and its
     * subclasses can assign it.
     */
    @JvmField protected var editorViewModel: EditorViewModel? = null

    /**
     * The parameter is nullable, so callers can detach the model by passing null.
     */
    abstract fun setEditorViewModel(editorViewModel: EditorViewModel?)
}

/** Base of the tool panel's binding (layout edit_fragment): eight tool items in two rows. */
abstract class EditFragmentBinding protected constructor(
    bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int, @JvmField val item3TextView: TextView, @JvmField val rootLayout: ConstraintLayout,
    @JvmField val line1: LinearLayout, @JvmField val line2: LinearLayout, @JvmField val item5TextView: TextView,
    @JvmField val item2TextView: TextView, @JvmField val item6TextView: TextView, @JvmField val item7TextView: TextView,
    @JvmField val item8TextView: TextView, @JvmField val item4TextView: TextView, @JvmField val item1TextView: TextView
) : ViewDataBinding(bindingComponent, root, localFieldCount) {
    /**
     * The item TextViews reach the constructor in a mixed order, with item3TextView first and
     * item1TextView last. A subclass must follow the parameter list rather than the item
     * numbering. This slot starts out null.
     */
    @JvmField protected var panelViewModel: EditViewModel? = null

    /**
     * Takes a nullable model; how storing it updates the views is left to the subclass.
     */
    abstract fun setPanelViewModel(panelViewModel: EditViewModel?)
}

/** Base of the subtitle style panel's binding (layout fragment_subtitle_style). */
abstract class SubtitleBindingBase protected constructor(
    bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int, @JvmField val alignBottomSpace: Space,
    @JvmField val alignCenterImageView: ImageView, @JvmField val alignGroup: Group, @JvmField val alignImageView: ImageView,
    @JvmField val alignLeftImageView: ImageView, @JvmField val alignRightImageView: ImageView, @JvmField val alignTopSpace: Space,
    @JvmField val cancelImageView: ImageView, @JvmField val colorBottomSpace: Space, @JvmField val colorGroup: Group,
    @JvmField val colorImageView: ImageView, @JvmField val colorRecyclerView: RecyclerView, @JvmField val keyboardImageView: ImageView,
    @JvmField val opacitySeekBar: SeekBar, @JvmField val opacityTextView: TextView, @JvmField val opacityValueTextView: TextView,
    @JvmField val saveImageView: ImageView, @JvmField val subtitleEditText: EditText, @JvmField val typefaceImageView: ImageView,
    @JvmField val typefaceRecyclerView: RecyclerView
) : ViewDataBinding(bindingComponent, root, localFieldCount)

/** Base of the trim panel's binding (layout trim_fragment). */
abstract class TrimBindingBase protected constructor(
    bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int, @JvmField val editCancelIv: ImageView, @JvmField val editOkIv: ImageView,
    @JvmField val editorTrimActionLl: LinearLayout, @JvmField val rootLayout: RelativeLayout, @JvmField val playIv: ImageView,
    @JvmField val removeMiddleBt: TextView, @JvmField val removeSideBt: TextView, @JvmField val seekBarLayout: LinearLayout,
    @JvmField val topLl: RelativeLayout, @JvmField val videoFramesLayout: FrameLayout, @JvmField val videoFramesLl: LinearLayout
) : ViewDataBinding(bindingComponent, root, localFieldCount)

/** Base of the music panel's binding (layout music_fragment, whose root is the panel). */
abstract class MusicBindingBase protected constructor(bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int, @JvmField val bgmView: FullVideoBGMView) :
    ViewDataBinding(bindingComponent, root, localFieldCount)
