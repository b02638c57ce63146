package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Base of the subtitle style panel's binding (layout fragment_subtitle_style). */
public abstract class SubtitleBindingBase extends ViewDataBinding {
    public final Space alignBottomSpace, alignTopSpace, colorBottomSpace;
    public final ImageView alignCenterImageView, alignImageView, alignLeftImageView,
            alignRightImageView, cancelImageView, colorImageView, keyboardImageView, saveImageView,
            typefaceImageView;
    public final Group alignGroup, colorGroup;
    public final RecyclerView colorRecyclerView, typefaceRecyclerView;
    public final SeekBar opacitySeekBar;
    public final TextView opacityTextView, opacityValueTextView;
    public final EditText subtitleEditText;

    protected SubtitleBindingBase(DataBindingComponent c, View root, int localFieldCount,
            Space alignBottomSpace, ImageView alignCenterImageView, Group alignGroup,
            ImageView alignImageView, ImageView alignLeftImageView, ImageView alignRightImageView,
            Space alignTopSpace, ImageView cancelImageView, Space colorBottomSpace, Group colorGroup,
            ImageView colorImageView, RecyclerView colorRecyclerView, ImageView keyboardImageView,
            SeekBar opacitySeekBar, TextView opacityTextView, TextView opacityValueTextView,
            ImageView saveImageView, EditText subtitleEditText, ImageView typefaceImageView,
            RecyclerView typefaceRecyclerView) {
        super(c, root, localFieldCount);
        this.alignBottomSpace = alignBottomSpace;
        this.alignCenterImageView = alignCenterImageView;
        this.alignGroup = alignGroup;
        this.alignImageView = alignImageView;
        this.alignLeftImageView = alignLeftImageView;
        this.alignRightImageView = alignRightImageView;
        this.alignTopSpace = alignTopSpace;
        this.cancelImageView = cancelImageView;
        this.colorBottomSpace = colorBottomSpace;
        this.colorGroup = colorGroup;
        this.colorImageView = colorImageView;
        this.colorRecyclerView = colorRecyclerView;
        this.keyboardImageView = keyboardImageView;
        this.opacitySeekBar = opacitySeekBar;
        this.opacityTextView = opacityTextView;
        this.opacityValueTextView = opacityValueTextView;
        this.saveImageView = saveImageView;
        this.subtitleEditText = subtitleEditText;
        this.typefaceImageView = typefaceImageView;
        this.typefaceRecyclerView = typefaceRecyclerView;
    }
}
