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
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

/** Base of the subtitle style panel's binding (layout fragment_subtitle_style). */
abstract class SubtitleBindingBase protected constructor(
    c: DataBindingComponent?, root: View, n: Int, @JvmField val alignBottomSpace: Space,
    @JvmField val alignCenterImageView: ImageView, @JvmField val alignGroup: Group, @JvmField val alignImageView: ImageView,
    @JvmField val alignLeftImageView: ImageView, @JvmField val alignRightImageView: ImageView, @JvmField val alignTopSpace: Space,
    @JvmField val cancelImageView: ImageView, @JvmField val colorBottomSpace: Space, @JvmField val colorGroup: Group,
    @JvmField val colorImageView: ImageView, @JvmField val colorRecyclerView: RecyclerView, @JvmField val keyboardImageView: ImageView,
    @JvmField val opacitySeekBar: SeekBar, @JvmField val opacityTextView: TextView, @JvmField val opacityValueTextView: TextView,
    @JvmField val saveImageView: ImageView, @JvmField val subtitleEditText: EditText, @JvmField val typefaceImageView: ImageView,
    @JvmField val typefaceRecyclerView: RecyclerView
) : ViewDataBinding(c, root, n)

/** Base of the trim panel's binding (layout trim_fragment). */
abstract class TrimBindingBase protected constructor(
    c: DataBindingComponent?, root: View, n: Int, @JvmField val editCancelIv: ImageView, @JvmField val editOkIv: ImageView,
    @JvmField val editorTrimActionLl: LinearLayout, @JvmField val rootLayout: RelativeLayout, @JvmField val playIv: ImageView,
    @JvmField val removeMiddleBt: TextView, @JvmField val removeSideBt: TextView, @JvmField val seekBarLayout: LinearLayout,
    @JvmField val topLl: RelativeLayout, @JvmField val videoFramesLayout: FrameLayout, @JvmField val videoFramesLl: LinearLayout
) : ViewDataBinding(c, root, n)

/** Base of the music panel's binding (layout music_fragment, whose root is the panel). */
abstract class MusicBindingBase protected constructor(c: DataBindingComponent?, root: View, n: Int, @JvmField val bgmView: FullVideoBGMView) :
    ViewDataBinding(c, root, n)
