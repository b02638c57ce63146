/*
 * Keeps a result screen's views in step with a GlanceViewModel: a bitmask of dirty flags records
 * what changed, requestRebind schedules a pass, and executeBindings reads and clears the mask,
 * then refreshes the name and thumbnail from videoUri and, on a full rebind, wires the tips' close
 * button. The videoUri field is watched through local observer slot 0, so a change in its value
 * sets bit 0x1 through onFieldChange.
 */
package core.app.recorder.lib.screen.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;

import core.app.recorder.lib.screen.GlanceSettings;
import core.app.recorder.lib.screen.ui.glance.GlanceViewModel;
import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binds activity_video_glance to a GlanceViewModel: the saved video's first frame and name follow
 * viewModel.videoUri; the tips' close button hides the tips for good.
 */
public class VideoGlanceBinding extends ViewDataBinding {

    /**
     * Maps layout ids to slots of the array that mapBindings fills; the constructor casts slots 1
     * to 4 to their views.
     */
    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        // slot 0 is the root, found by its layout tag
        VIEW_ID_INDICES.put(R.id.ivGlanceThumb, 1);
        VIEW_ID_INDICES.put(R.id.tvGlanceName, 2);
        VIEW_ID_INDICES.put(R.id.tips_fl, 3);
        VIEW_ID_INDICES.put(R.id.ivTipsClose, 4);
    }

    public final ImageView ivGlanceThumb;
    public final TextView tvGlanceName;
    public final FrameLayout tipsFl;
    public final ImageView ivTipsClose;

    public GlanceViewModel viewModel;

    /** 0x1 videoUri changed, 0x2 view model replaced, 0x4 full rebind. */
    public long dirtyFlags = -1L;

    public VideoGlanceBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_ID_INDICES));
    }

    private VideoGlanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field observer, slot 0, which executeBindings points at videoUri.
        super(bindingComponent, root, 1);
        ivGlanceThumb = (ImageView) bindings[1];
        tvGlanceName = (TextView) bindings[2];
        tipsFl = (FrameLayout) bindings[3];
        ivTipsClose = (ImageView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks a full rebind so the first pass sets the text, the image and the click listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: 0x4 alone already runs both blocks of executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((GlanceViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(GlanceViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // With only 0x2 set, flags & 0x7 is 2, so the uri block reruns, while flags & 0x4 is
            // 0, so the click listener is not set again.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    public GlanceViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            // Returning true lets the base class schedule a rebind for this change.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            // Taking and clearing the mask under the lock means a change arriving during this pass
            // sets fresh bits for the next one.
            dirtyFlags = 0;
        }
        if ((flags & 0x7L) != 0) {
            ObservableField<Uri> videoUri = viewModel != null ? viewModel.getVideoUri() : null;
            // follows a replaced model's field instead of the old one
            updateRegistration(0, videoUri);
            // A null uri empties the name but leaves the last loaded thumbnail in place.
            Uri uri = videoUri != null ? videoUri.get() : null;
            tvGlanceName.setText(uri != null ? uri.getLastPathSegment() : null);
            if (uri != null) {
                Glide.with(ivGlanceThumb).load(uri).into(ivGlanceThumb);
            }
        }
        if ((flags & 0x4L) != 0) {
            ivTipsClose.setOnClickListener(v -> {
                tipsFl.setVisibility(View.GONE);
                GlanceSettings.INSTANCE.hideTips();
            });
        }
    }
}
