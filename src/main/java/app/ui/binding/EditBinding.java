package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;
import com.synerix.android.lib.media.player.MediaView;

import app.editor.ratio.EditorViewModel;

/**
 * Base of the full editor screen's binding (layout edit_activity). The preview (mediaView) is also
 * its actionButton (a tap plays/pauses) and its player; overlayView is the text over the preview.
 */
public abstract class EditBinding extends ViewDataBinding {
    public final ImageView backIv;
    public final FrameLayout container;
    public final CustomCropView cropImageView;
    public final TextView overlayView;
    public final ConstraintLayout rootLayout;
    public final TextView leftTime;
    public final ImageView previewButton;
    public final MediaView mediaView;
    public final View actionButton;
    public final View player;
    public final RelativeLayout playerLayout;
    public final VidmaLoadingView loadingView;
    public final ImageView deleteWatermarkButton;
    public final TextView rightTime;
    public final FrameLayout stickerFl;
    public final StickerView stickerView;
    public final FrameLayout subtitleStyleContainer;
    public final ImageView testBitmapIv;
    public final LinearLayout videoControlContainer;
    public final SeekBar videoSeek;
    public final ImageView videoWatermark;
    public final RelativeLayout watermarkLayout;
    protected EditorViewModel editorViewModel;

    protected EditBinding(DataBindingComponent c, View root, int localFieldCount, ImageView backIv,
            FrameLayout container, CustomCropView cropImageView, TextView overlayView,
            ConstraintLayout rootLayout, TextView leftTime, ImageView previewButton, MediaView mediaView,
            RelativeLayout playerLayout, VidmaLoadingView loadingView, ImageView deleteWatermarkButton,
            TextView rightTime, FrameLayout stickerFl, StickerView stickerView,
            FrameLayout subtitleStyleContainer, ImageView testBitmapIv, LinearLayout videoControlContainer,
            SeekBar videoSeek, ImageView videoWatermark, RelativeLayout watermarkLayout) {
        super(c, root, localFieldCount);
        this.backIv = backIv;
        this.container = container;
        this.cropImageView = cropImageView;
        this.overlayView = overlayView;
        this.rootLayout = rootLayout;
        this.leftTime = leftTime;
        this.previewButton = previewButton;
        this.mediaView = mediaView;
        this.actionButton = mediaView;
        this.player = mediaView;
        this.playerLayout = playerLayout;
        this.loadingView = loadingView;
        this.deleteWatermarkButton = deleteWatermarkButton;
        this.rightTime = rightTime;
        this.stickerFl = stickerFl;
        this.stickerView = stickerView;
        this.subtitleStyleContainer = subtitleStyleContainer;
        this.testBitmapIv = testBitmapIv;
        this.videoControlContainer = videoControlContainer;
        this.videoSeek = videoSeek;
        this.videoWatermark = videoWatermark;
        this.watermarkLayout = watermarkLayout;
    }

    public EditorViewModel getEditorViewModel() {
        return editorViewModel;
    }

    public abstract void setEditorViewModel(EditorViewModel editorViewModel);
}
