package app.main.core.studio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.main.core.studio.app.ui.debug.DebugViewModel;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binds debug_test_activity to a DebugViewModel: the recorder-engine spinner lists the view
 * model's engines and shows its stored choice. The three switches are only looked up here; the
 * activity restores and stores them itself.
 */
public class DebugTestActivityBinding extends ViewDataBinding {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        // The root is slot 0 (tag layout/debug_test_activity_0) and the spinner slot 1
        // (tag binding_1); the switches have no expressions and take slots 2 to 4.
        VIEW_ID_INDICES.put(R.id.recorder_engine_switch, 2);
        VIEW_ID_INDICES.put(R.id.lite_full_switch, 3);
        VIEW_ID_INDICES.put(R.id.full_edit_text_switch, 4);
    }

    public final LinearLayout rootLayout;
    public final AppCompatSpinner recorderEngineSp;
    public final SwitchCompat recorderEngineSwitch;
    public final SwitchCompat liteFullSwitch;
    public final SwitchCompat fullEditTextSwitch;
    protected DebugViewModel mViewModel;

    /**
     * Starts all ones so the binding counts as pending before invalidateAll. Bit 0x1 marks a new
     * view model, 0x2 a full rebind.
     */
    public long dirtyFlags = -1L;

    public DebugTestActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_ID_INDICES));
    }

    private DebugTestActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.recorderEngineSp = (AppCompatSpinner) bindings[1];
        this.recorderEngineSwitch = (SwitchCompat) bindings[2];
        this.liteFullSwitch = (SwitchCompat) bindings[3];
        this.fullEditTextSwitch = (SwitchCompat) bindings[4];
        // Clears the layout tags that mapBindings used to find these views.
        this.rootLayout.setTag(null);
        this.recorderEngineSp.setTag(null);
        setRootTag(root);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((DebugViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(DebugViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public DebugViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        DebugViewModel viewModel = mViewModel;
        // A null view model leaves the spinner empty.
        if ((flags & 0x3L) != 0 && viewModel != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(recorderEngineSp.getContext(),
                    android.R.layout.simple_spinner_item, viewModel.getEngines());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            recorderEngineSp.setAdapter(adapter);
            recorderEngineSp.setSelection(viewModel.getSelectedEngine(), false);
        }
    }
}
