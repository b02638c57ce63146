/*
 * Binds a save dialog layout to a CropViewModel: it finds 15 views into a slot array, passes them
 * to the base class, and attaches listeners numbered 1 to 10 to the ten option views. Every
 * listener reaches onClick, which calls model.onOptionClick with the clicked view, so the handler
 * can only tell which option was pressed from that view. The dirtyFlags word, guarded by
 * synchronizing on the binding, records pending work: invalidateAll sets 0x2, which makes
 * executeBindings attach the listeners, while setModel sets 0x1 and requests a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.ratio.CropViewModel;
import app.ui.binding.listener.ClickListenerImpl;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

public class SaveDialogBinding extends BaseConstraintBinding implements ClickListenerImpl.Listener {

    /**
     * Only cancel, save, line1 and line2 (slots 11 to 14) are found by id; mapBindings fills the
     * other slots from the views the layout tags for binding.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        // cancel (slot 11) and save (slot 12) are passed to the base class as ImageViews but get
        // no listener from this binding.
        viewIdToIndex.put(R.id.cancel, 11);
        viewIdToIndex.put(R.id.save, 12);
        viewIdToIndex.put(R.id.line1, 13);
        viewIdToIndex.put(R.id.line2, 14);
    }

    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener10;
    public final View.OnClickListener clickListener2;
    public final View.OnClickListener clickListener3;
    public final View.OnClickListener clickListener4;
    public final View.OnClickListener clickListener5;
    public final View.OnClickListener clickListener6;
    public final View.OnClickListener clickListener7;
    public final View.OnClickListener clickListener8;
    public final View.OnClickListener clickListener9;
    /**
     * The initial -1 sets every bit; invalidateAll at the end of the constructor overwrites it
     * with 0x2. Accessed under synchronized(this).
     */
    public long dirtyFlags = -1;

    public SaveDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots cover indices 0 to 14, the highest being line2 at 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null,
                viewIdToIndex));
    }

    private SaveDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout's view type for that slot, e.g. slot 0 is the
        // ConstraintLayout root and slots 13 and 14 are LinearLayouts; a mismatch throws
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (ImageView) bindings[11]
                , (TextView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[10]
                , (TextView) bindings[9]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[3]
                , (ImageView) bindings[12]
        );
        // Clears the tag each view carried in the layout, now that mapBindings has used it to
        // place the view in its slot.
        this.option1.setTag(null);
        this.rootLayout.setTag(null);
        this.option2.setTag(null);
        this.option4.setTag(null);
        this.option10.setTag(null);
        this.option9.setTag(null);
        this.option6.setTag(null);
        this.option5.setTag(null);
        this.option8.setTag(null);
        this.option7.setTag(null);
        this.option3.setTag(null);
        // Storing the binding on the root under R.id.dataBinding lets code that holds only the
        // root view find it.
        root.setTag(R.id.dataBinding, this);

        // Listener N is attached to optionN in executeBindings; since every case in onClick calls
        // the same handler, the number only has to be a case the switch lists.
        clickListener4 = new ClickListenerImpl(this, 4);
        clickListener2 = new ClickListenerImpl(this, 2);
        clickListener10 = new ClickListenerImpl(this, 10);
        clickListener6 = new ClickListenerImpl(this, 6);
        clickListener7 = new ClickListenerImpl(this, 7);
        clickListener5 = new ClickListenerImpl(this, 5);
        clickListener3 = new ClickListenerImpl(this, 3);
        clickListener1 = new ClickListenerImpl(this, 1);
        clickListener9 = new ClickListenerImpl(this, 9);
        clickListener8 = new ClickListenerImpl(this, 8);
        // Sets the pending bits to 0x2 and schedules a rebind, so the first executeBindings
        // attaches the listeners.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing dirtyFlags under the lock takes the pending bits; a change made
        // while the bindings run sets new bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Only 0x2 attaches listeners; a model change sets 0x1 alone and needs no reattachment,
        // because onClick reads the current model on each click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.option1.setOnClickListener(this.clickListener1);
            this.option2.setOnClickListener(this.clickListener2);
            this.option4.setOnClickListener(this.clickListener4);
            this.option10.setOnClickListener(this.clickListener10);
            this.option9.setOnClickListener(this.clickListener9);
            this.option6.setOnClickListener(this.clickListener6);
            this.option5.setOnClickListener(this.clickListener5);
            this.option8.setOnClickListener(this.clickListener8);
            this.option7.setOnClickListener(this.clickListener7);
            this.option3.setOnClickListener(this.clickListener3);
        }
    }

    /**
     * Reports pending work while any bit is set, including a lone 0x1 that executeBindings would
     * clear without acting on.
     */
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * No observable fields are tracked, so a field change never triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only the BR.model id and hands the value to setModel; any other id returns
        // false. A value that is not a CropViewModel throws ClassCastException on the cast.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((CropViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model, marks bit 0x1, notifies observers of BR.model and requests a rebind; a
     * null model is accepted and turns every click into a no-op.
     */
    @Override
    public void setModel(CropViewModel model) {
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Cases 1 to 10 all call onOptionClick with the clicked view; any other sourceId, or a null
     * model, does nothing.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        boolean modelJavaLangObjectNull = false;
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if setModel replaces it during the click.
        CropViewModel model = this.model;
        // model != null
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            // The switch lists exactly the ten listener numbers created in the constructor.
            switch (sourceId) {
                case 4: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 2: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 10: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 6: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 7: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 5: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 3: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 1: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 9: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
                case 8: {
                    // model != null
                    modelJavaLangObjectNull = (model) != (null);
                    if (modelJavaLangObjectNull) {
                        model.onOptionClick(view);
                    }
                    break;
                }
            }
        }
    }
}
