/*
 * Connects a panel of eight text items to an EditViewModel by sending every click to its onClick;
 * the clicked view is the only thing that tells the items apart. Nothing is observed, so
 * dirtyFlags uses two bits: 0x1 when the model is replaced and 0x2 for a full invalidation. Only
 * 0x2 makes executeBindings attach the eight listeners, and the constructor's closing
 * invalidateAll is what attaches them on the first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.ratio.EditViewModel;
import app.ui.callback.ClickListenerImpl;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

public class EditorToolPanelBinding extends EditFragmentBinding implements ClickListenerImpl.BindingCallback {

    // Maps view ids to their slots in the bindings array
    public static final SparseIntArray ROW_VIEW_ID_INDICES = new SparseIntArray();

    static {
        // Only the two line views are found by id, in slots 9 and 10, and slots 0–8 are not
        // listed. The 11 given to mapBindings must stay one above slot 10.
        ROW_VIEW_ID_INDICES.put(R.id.line1, 9);
        ROW_VIEW_ID_INDICES.put(R.id.line2, 10);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    public long dirtyFlags = -1L;
    /**
     * Each listener's number is the sourceId handed to onClickCallback. The numbers 1–8 follow the
     * item names, though all eight cases behave the same.
     */
    public final View.OnClickListener item1ClickListener;
    public final View.OnClickListener item2ClickListener;
    public final View.OnClickListener item8ClickListener;
    public final View.OnClickListener item6ClickListener;
    public final View.OnClickListener item7ClickListener;
    public final View.OnClickListener item3ClickListener;
    public final View.OnClickListener item4ClickListener;
    public final View.OnClickListener item5ClickListener;

    public EditorToolPanelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, ROW_VIEW_ID_INDICES));
    }

    private EditorToolPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots: nothing here calls updateLiveDataRegistration, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ConstraintLayout) bindings[0],
                (LinearLayout) bindings[9], (LinearLayout) bindings[10], (TextView) bindings[5],
                (TextView) bindings[2], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8],
                (TextView) bindings[4], (TextView) bindings[1]);
        // Tags are cleared on the nine item and root views, and root stores this binding under
        // R.id.dataBinding so it can be retrieved from the view.
        this.item3TextView.setTag(null);
        this.rootLayout.setTag(null);
        this.item5TextView.setTag(null);
        this.item2TextView.setTag(null);
        this.item6TextView.setTag(null);
        this.item7TextView.setTag(null);
        this.item8TextView.setTag(null);
        this.item4TextView.setTag(null);
        this.item1TextView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.item1ClickListener = new ClickListenerImpl(this, 1);
        this.item2ClickListener = new ClickListenerImpl(this, 2);
        this.item8ClickListener = new ClickListenerImpl(this, 8);
        this.item6ClickListener = new ClickListenerImpl(this, 6);
        this.item7ClickListener = new ClickListenerImpl(this, 7);
        this.item3ClickListener = new ClickListenerImpl(this, 3);
        this.item4ClickListener = new ClickListenerImpl(this, 4);
        this.item5ClickListener = new ClickListenerImpl(this, 5);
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
            // Assignment drops any pending 0x1, which loses nothing because 0x1 drives no view
            // update.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only panelViewModel is accepted; other ids return false, and a value of the wrong type
        // fails the cast.
        if (BR.panelViewModel == variableId) {
            setPanelViewModel((EditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPanelViewModel(EditViewModel panelViewModel) {
        this.panelViewModel = panelViewModel;
        synchronized (this) {
            // This sets a bit executeBindings never tests, so a new model changes no view. The
            // listeners read panelViewModel on each click and so reach the new model without being
            // re-attached.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.panelViewModel);
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long flags;
        // Flags are taken and cleared under the lock. A later invalidateAll sets 0x2 again and
        // re-attaches the same listener objects.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // A pass triggered only by setPanelViewModel (flags 0x1) skips this block and does
        // nothing.
        if ((flags & 0x2L) != 0) {
            this.item3TextView.setOnClickListener(this.item3ClickListener);
            this.item5TextView.setOnClickListener(this.item5ClickListener);
            this.item2TextView.setOnClickListener(this.item2ClickListener);
            this.item6TextView.setOnClickListener(this.item6ClickListener);
            this.item7TextView.setOnClickListener(this.item7ClickListener);
            this.item8TextView.setOnClickListener(this.item8ClickListener);
            this.item4TextView.setOnClickListener(this.item4ClickListener);
            this.item1TextView.setOnClickListener(this.item1ClickListener);
        }
    }

    @Override
    public final void onClickCallback(int sourceId, View callbackArg0) {

        // All eight cases are identical: with a model set, the clicked view goes to its onClick;
        // with none, the click is dropped. The model therefore receives only the view to
        // distinguish item 3 from item 7.
        switch (sourceId) {
            case 1: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 2: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 3: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 4: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 5: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 6: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 7: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
            case 8: {
                boolean androidxDatabindingViewDataBindingPanelViewModelNotNull = false;
                androidxDatabindingViewDataBindingPanelViewModelNotNull = this.panelViewModel != null;

                if (androidxDatabindingViewDataBindingPanelViewModelNotNull) {

                    this.panelViewModel.onClick(callbackArg0);
                }
                break;
            }
        }
    }
}
