package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.ratio.EditViewModel;

/** Base of the tool panel's binding (layout edit_fragment): eight tool items in two rows. */
public abstract class EditFragmentBinding extends ViewDataBinding {
    public final TextView item1TextView, item2TextView, item3TextView, item4TextView,
            item5TextView, item6TextView, item7TextView, item8TextView;
    public final ConstraintLayout rootLayout;
    public final LinearLayout line1, line2;
    protected EditViewModel panelViewModel;

    protected EditFragmentBinding(DataBindingComponent c, View root, int localFieldCount,
            TextView item3TextView, ConstraintLayout rootLayout, LinearLayout line1, LinearLayout line2,
            TextView item5TextView, TextView item2TextView, TextView item6TextView,
            TextView item7TextView, TextView item8TextView, TextView item4TextView,
            TextView item1TextView) {
        super(c, root, localFieldCount);
        this.item1TextView = item1TextView;
        this.item2TextView = item2TextView;
        this.item3TextView = item3TextView;
        this.item4TextView = item4TextView;
        this.item5TextView = item5TextView;
        this.item6TextView = item6TextView;
        this.item7TextView = item7TextView;
        this.item8TextView = item8TextView;
        this.rootLayout = rootLayout;
        this.line1 = line1;
        this.line2 = line2;
    }

    public EditViewModel getPanelViewModel() {
        return panelViewModel;
    }

    public abstract void setPanelViewModel(EditViewModel panelViewModel);
}
