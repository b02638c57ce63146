/*
 * Connects the editor preview layout to an EditorViewModel. Twenty views are looked up once. After
 * that, the loading, preview-button and overlay views follow three Boolean LiveData on the model,
 * and clicks on three buttons go back to the model. Change callbacks and the setter only OR bits
 * into dirtyFlags. executeBindings later takes and clears those bits under the lock and updates
 * only the views whose bits are set. The constructor has to end with invalidateAll so the first
 * pass reads every LiveData, registers for its changes and attaches the click listeners.
 */
package app.ui.binding;

import android.util.SparseIntArray;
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
import androidx.lifecycle.LiveData;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;
import com.synerix.android.lib.media.player.MediaView;

import app.editor.ratio.EditorViewModel;
import app.ui.callback.ClickListenerImpl;
import app.ui.dialog.analytics.Analytics;

import androidx.lifecycle.MutableLiveData;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

public class EditorPreviewBinding extends EditBinding implements ClickListenerImpl.BindingCallback {

    // Maps view ids to their slots in the bindings array
    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        // Slots 6–19 are found by view id; slots 0–5 are not listed here. The 20 given to
        // mapBindings must stay one above the highest slot (19), and each number must agree with
        // the cast applied to that slot in the private constructor.
        VIEW_ID_INDICES.put(R.id.playerLayout, 6);
        VIEW_ID_INDICES.put(R.id.watermark_layout, 7);
        VIEW_ID_INDICES.put(R.id.video_watermark, 8);
        VIEW_ID_INDICES.put(R.id.sticker_fl, 9);
        VIEW_ID_INDICES.put(R.id.sticker_view, 10);
        VIEW_ID_INDICES.put(R.id.cropImageView, 11);
        VIEW_ID_INDICES.put(R.id.test_bitmap_iv, 12);
        VIEW_ID_INDICES.put(R.id.video_control_container, 13);
        VIEW_ID_INDICES.put(R.id.left_time, 14);
        VIEW_ID_INDICES.put(R.id.video_seek, 15);
        VIEW_ID_INDICES.put(R.id.right_time, 16);
        VIEW_ID_INDICES.put(R.id.back_iv, 17);
        VIEW_ID_INDICES.put(R.id.container, 18);
        VIEW_ID_INDICES.put(R.id.subtitleStyleContainer, 19);
    }

    /**
     * Bits 0x1, 0x2 and 0x4 mark a change in showPreviewBut, showOverlay and showLoading, 0x8
     * marks a new model, and 0x10 is a full invalidation that also attaches listeners. Starting at
     * -1 sets every bit, so hasPendingBindings is true before the constructor's invalidateAll
     * narrows the value to 0x10.
     */
    public long dirtyFlags = -1L;
    /**
     * mCallback5 (id 3) goes on previewButton, mCallback3 (id 1) on actionButton and mCallback4
     * (id 2) on deleteWatermarkButton. The id given to ClickListenerImpl is the sourceId that
     * onClickCallback switches on.
     */
    public final View.OnClickListener mCallback5;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback4;

    public EditorPreviewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, VIEW_ID_INDICES));
    }

    private EditorPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable slots, matching local ids 0–2 used with
        // updateLiveDataRegistration in executeBindings and dispatched by onFieldChange.
        super(bindingComponent, root, 3, (ImageView) bindings[17], (FrameLayout) bindings[18],
                (CustomCropView) bindings[11], (TextView) bindings[5], (ConstraintLayout) bindings[0],
                (TextView) bindings[14], (ImageView) bindings[4], (MediaView) bindings[1],
                (RelativeLayout) bindings[6], (VidmaLoadingView) bindings[3], (ImageView) bindings[2],
                (TextView) bindings[16], (FrameLayout) bindings[9], (StickerView) bindings[10],
                (FrameLayout) bindings[19], (ImageView) bindings[12], (LinearLayout) bindings[13],
                (SeekBar) bindings[15], (ImageView) bindings[8], (RelativeLayout) bindings[7]);
        // Tags are cleared on these six views, and root stores this binding under R.id.dataBinding
        // so the binding can be retrieved from the view.
        this.loadingView.setTag(null);
        this.rootLayout.setTag(null);
        this.previewButton.setTag(null);
        this.actionButton.setTag(null);
        this.overlayView.setTag(null);
        this.deleteWatermarkButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.mCallback5 = new ClickListenerImpl(this, 3);
        this.mCallback3 = new ClickListenerImpl(this, 1);
        this.mCallback4 = new ClickListenerImpl(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR is enough here because 0x10 is part of every mask
            // executeBindings tests. All three values are then re-read and the listeners
            // re-attached.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only editorViewModel is accepted and any other id returns false. A value of the wrong
        // type fails the cast.
        if (BR.editorViewModel == variableId) {
            setEditorViewModel((EditorViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
        synchronized (this) {
            // 0x8 is in all three read masks but not equal to 0x10, so a new model re-reads the
            // three LiveData and moves the registrations to them without re-attaching listeners.
            // The listeners read editorViewModel at click time, so they follow the new model
            // anyway.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.editorViewModel);
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateLiveDataRegistration: 0 is showPreviewBut, 1 is
        // showOverlay and 2 is showLoading. Any other slot returns false and marks nothing dirty.
        switch (localFieldId) {
            case 0:
                return onChangeEditorViewModelShowPreviewBut((MutableLiveData) object, fieldId);
            case 1:
                return onChangeEditorViewModelShowOverlay((MutableLiveData) object, fieldId);
            case 2:
                return onChangeEditorViewModelShowLoading((MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long flags;
        // Taking and zeroing under the lock means a change that arrives while views are being
        // updated sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        EditorViewModel editorViewModel = this.editorViewModel;
        int previewButtonVisibility;
        int overlayVisibility;
        int loadingVisibility;

        // Each mask is the value's own change bit plus 0x8 and 0x10, e.g. 0x1c = 0x4 | 0x8 | 0x10
        // for showLoading. Example: showLoading turns true and onFieldChange sets 0x4, so only the
        // loading branch reads its LiveData, gets VISIBLE, and only loadingView is updated below.
        if ((flags & 0x1fL) != 0) {
            long showPreviewButDirty = flags & 0x19L;
            if (showPreviewButDirty != 0) {
                LiveData editorViewModelShowPreviewBut;
                // With no model the LiveData is null: registration for slot 0 is dropped and
                // safeUnbox turns the missing value into false, giving GONE. A LiveData with no
                // value yet also yields GONE.
                if (editorViewModel != null) {
                    editorViewModelShowPreviewBut = editorViewModel.showPreviewBut;
                } else {
                    editorViewModelShowPreviewBut = null;
                }
                updateLiveDataRegistration(0, editorViewModelShowPreviewBut);
                boolean showPreviewBut = ViewDataBinding.safeUnbox(editorViewModelShowPreviewBut != null
                        ? (Boolean) editorViewModelShowPreviewBut.getValue() : null);
                if (showPreviewButDirty != 0) {
                    flags |= showPreviewBut ? 0x40L : 0x20L;
                }
                previewButtonVisibility = showPreviewBut ? View.VISIBLE : View.GONE;
            } else {
                // This VISIBLE fallback never reaches a view. The setVisibility below is guarded
                // by the same 0x19 mask, and the bits ORed into flags in these branches (0x20 to
                // 0x400) lie outside all three masks. The same holds for the other fallbacks.
                previewButtonVisibility = View.VISIBLE;
            }

            long showOverlayDirty = flags & 0x1aL;
            if (showOverlayDirty != 0) {
                LiveData editorViewModelShowOverlay;
                if (editorViewModel != null) {
                    editorViewModelShowOverlay = editorViewModel.showOverlay;
                } else {
                    editorViewModelShowOverlay = null;
                }
                updateLiveDataRegistration(1, editorViewModelShowOverlay);
                boolean showOverlay = ViewDataBinding.safeUnbox(editorViewModelShowOverlay != null
                        ? (Boolean) editorViewModelShowOverlay.getValue() : null);
                if (showOverlayDirty != 0) {
                    flags |= showOverlay ? 0x400L : 0x200L;
                }
                overlayVisibility = showOverlay ? View.VISIBLE : View.GONE;
            } else {
                overlayVisibility = View.VISIBLE;
            }

            long showLoadingDirty = flags & 0x1cL;
            if (showLoadingDirty != 0) {
                LiveData editorViewModelShowLoading;
                if (editorViewModel != null) {
                    editorViewModelShowLoading = editorViewModel.showLoading;
                } else {
                    editorViewModelShowLoading = null;
                }
                updateLiveDataRegistration(2, editorViewModelShowLoading);
                boolean showLoading = ViewDataBinding.safeUnbox(editorViewModelShowLoading != null
                        ? (Boolean) editorViewModelShowLoading.getValue() : null);
                if (showLoadingDirty != 0) {
                    flags |= showLoading ? 0x100L : 0x80L;
                }
                loadingVisibility = showLoading ? View.VISIBLE : View.GONE;
            } else {
                loadingVisibility = View.VISIBLE;
            }
        } else {
            previewButtonVisibility = View.VISIBLE;
            overlayVisibility = View.VISIBLE;
            loadingVisibility = View.VISIBLE;
        }
        if ((flags & 0x1cL) != 0) {
            this.loadingView.setVisibility(loadingVisibility);
        }
        if ((flags & 0x10L) != 0) {
            this.previewButton.setOnClickListener(this.mCallback5);
            this.actionButton.setOnClickListener(this.mCallback3);
            this.deleteWatermarkButton.setOnClickListener(this.mCallback4);
        }
        if ((flags & 0x19L) != 0) {
            this.previewButton.setVisibility(previewButtonVisibility);
        }
        if ((flags & 0x1aL) != 0) {
            this.overlayView.setVisibility(overlayVisibility);
        }
    }

    @Override
    public final void onClickCallback(int sourceId, View callbackArg0) {

        // actionButton (1) and previewButton (3) both hand the clicked view to
        // editorViewModel.onClick, which sees only that view to tell them apart.
        // deleteWatermarkButton (2) is handled here. With no model set, every click is dropped.
        switch (sourceId) {
            case 1: {
                boolean androidxDatabindingViewDataBindingEditorViewModelNotNull = false;
                androidxDatabindingViewDataBindingEditorViewModelNotNull = this.editorViewModel != null;

                if (androidxDatabindingViewDataBindingEditorViewModelNotNull) {

                    this.editorViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 2: {
                boolean androidxDatabindingViewDataBindingEditorViewModelNotNull = false;
                androidxDatabindingViewDataBindingEditorViewModelNotNull = this.editorViewModel != null;

                if (androidxDatabindingViewDataBindingEditorViewModelNotNull) {
                    // Hides the watermark and records the removal
                    EditBinding binding = this.editorViewModel.binding;
                    // The layout hidden is the one held by the model's binding field, not
                    // necessarily this binding's. If either is null, only the hide is skipped;
                    // hasWatermark is still cleared and the event still logged.
                    if (binding != null) {
                        RelativeLayout watermarkLayout = binding.watermarkLayout;
                        if (watermarkLayout != null) {
                            watermarkLayout.setVisibility(View.GONE);
                        }
                    }
                    this.editorViewModel.hasWatermark = false;
                    Analytics.logEvent("r_6_5video_editpage_mark_del");
                }
                break;
            }
            case 3: {
                boolean androidxDatabindingViewDataBindingEditorViewModelNotNull = false;
                androidxDatabindingViewDataBindingEditorViewModelNotNull = this.editorViewModel != null;

                if (androidxDatabindingViewDataBindingEditorViewModelNotNull) {

                    this.editorViewModel.onClick(callbackArg0);
                }
                break;
            }
        }
    }

    /**
     * fieldId 0 is the whole-value change reported for a LiveData. It sets 0x1 so the next pass
     * re-reads only showPreviewBut, and other field ids are ignored. The two handlers below do the
     * same with 0x2 and 0x4.
     */
    private boolean onChangeEditorViewModelShowPreviewBut(MutableLiveData editorViewModelShowPreviewBut, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEditorViewModelShowOverlay(MutableLiveData editorViewModelShowOverlay, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEditorViewModelShowLoading(MutableLiveData editorViewModelShowLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
}
