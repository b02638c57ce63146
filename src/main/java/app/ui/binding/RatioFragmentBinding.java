package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.ratio.RatioViewModel;
import app.ui.binding.listener.ClickListenerImpl;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binding of the ratio panel (layout ratio_fragment): the ratio options in line1/line2 go to
 * RatioViewModel.onRatioClick, cancel and save to onToolbarClick.
 */
public class RatioFragmentBinding extends ViewDataBinding implements ClickListenerImpl.Listener {
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.cancel, 1);
        IDS.put(R.id.save, 2);
        IDS.put(R.id.line1, 3);
        IDS.put(R.id.line2, 4);
    }

    public final View cancel, save;
    public final LinearLayout line1, line2;
    protected RatioViewModel model;
    private boolean dirty = true;

    public RatioFragmentBinding(DataBindingComponent c, View root) {
        this(c, root, ViewDataBinding.mapBindings(c, root, 5, null, IDS));
    }

    private RatioFragmentBinding(DataBindingComponent c, View root, Object[] b) {
        super(c, root, 0);
        cancel = (View) b[1];
        save = (View) b[2];
        line1 = (LinearLayout) b[3];
        line2 = (LinearLayout) b[4];
        ((View) b[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        cancel.setOnClickListener(new ClickListenerImpl(this, 1));
        save.setOnClickListener(new ClickListenerImpl(this, 1));
        for (ViewGroup line : new ViewGroup[]{line1, line2}) {
            for (int i = 0; i < line.getChildCount(); i++) {
                line.getChildAt(i).setOnClickListener(new ClickListenerImpl(this, 2));
            }
        }
        invalidateAll();
    }

    public RatioViewModel getModel() {
        return model;
    }

    public void setModel(RatioViewModel model) {
        this.model = model;
        notifyPropertyChanged(BR.model);
        requestRebind();
    }

    @Override
    public void onClick(int sourceId, View v) {
        RatioViewModel model = this.model;
        if (model == null) return;
        if (sourceId == 1) model.onToolbarClick(v);
        else model.onRatioClick(v);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.model) return false;
        setModel((RatioViewModel) variable);
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
    }
}
