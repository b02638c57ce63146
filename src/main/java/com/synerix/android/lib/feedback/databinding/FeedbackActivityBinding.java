/*
 * Keeps the feedback screen's picture area in step with the model's uploadImageEnabled LiveData.
 * setModel and invalidateAll set dirty bits and ask for a rebind. executeBindings then takes and
 * clears those bits under the lock, registers the LiveData as local field 0 and sets the area's
 * visibility. When that LiveData later changes, onFieldChange marks bit 0x1, so the next pass
 * reads the new value.
 */
package com.synerix.android.lib.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.feedback.FeedbackModel;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binds activity_feedback to its variable `model`: the picture area (uploadImageLayout) shows
 * while model.uploadImageEnabled is true, observed as local field 0.
 */
public class FeedbackActivityBinding extends ViewDataBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slots 1 to 6 become the
     * public view fields.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.etFeedbackContent, 1);
        viewIdToIndex.put(R.id.etContact, 2);
        viewIdToIndex.put(R.id.uploadImageLayout, 3);
        viewIdToIndex.put(R.id.imgNumTv, 4);
        viewIdToIndex.put(R.id.imgRv, 5);
        viewIdToIndex.put(R.id.btnSubmit, 6);
    }

    public final EditText etFeedbackContent;
    public final EditText etContact;
    public final LinearLayout uploadImageLayout;
    public final TextView imgNumTv;
    public final RecyclerView imgRv;
    public final TextView btnSubmit;

    protected FeedbackModel mModel;
    /** Bit 0x1: uploadImageEnabled changed; 0x2: model set; 0x4: invalidateAll. */
    private long dirtyFlags = -1;

    public FeedbackActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 7 slots, one more than the highest index in viewIdToIndex.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdToIndex));
    }

    private FeedbackActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, matching the single registration at id 0 in executeBindings.
        super(bindingComponent, root, 1);
        this.etFeedbackContent = (EditText) bindings[1];
        this.etContact = (EditText) bindings[2];
        this.uploadImageLayout = (LinearLayout) bindings[3];
        this.imgNumTv = (TextView) bindings[4];
        this.imgRv = (RecyclerView) bindings[5];
        this.btnSubmit = (TextView) bindings[6];
        root.setTag(R.id.dataBinding, this);
        // Sets the bits to 0x4 before any model exists, so the first pass finds a null model and
        // hides the area.
        invalidateAll();
    }

    public FeedbackModel getModel() {
        return mModel;
    }

    public void setModel(FeedbackModel model) {
        this.mModel = model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.model == variableId) {
            setModel((FeedbackModel) variable);
            return true;
        }
        return false;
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
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0, the uploadImageEnabled LiveData, is registered; any other id reports no
        // change.
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Any of the three bits redoes the whole binding, e.g. 0x2 after setModel moves the
        // field-0 registration to the new model's LiveData.
        if ((flags & 0x7L) != 0) {
            FeedbackModel model = mModel;
            MutableLiveData<Boolean> enabled = model != null ? model.getUploadImageEnabled() : null;
            updateLiveDataRegistration(0, enabled);
            // A null model, null LiveData or null value all unbox to false, which gives GONE.
            boolean show = safeUnbox(enabled != null ? enabled.getValue() : null);
            uploadImageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
