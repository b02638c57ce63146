/*
 * Holds the crop panel's views and its CropViewModel for a concrete binding subclass. The cancel
 * and save icons, ten option labels in two LinearLayout rows and the ConstraintLayout root are
 * stored as public final fields. The model is read through getModel and assigned only through the
 * subclass's setModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.ratio.CropViewModel;

/** Base of the crop panel's binding (layout crop_fragment): ten ratio options, cancel and save. */
public abstract class BaseConstraintBinding extends ViewDataBinding {
    public final ImageView cancel, save;
    public final TextView option1, option2, option3, option4, option5, option6, option7, option8,
            option9, option10;
    public final ConstraintLayout rootLayout;
    public final LinearLayout line1, line2;
    protected CropViewModel model;

    /**
     * The parameters are not in numeric order: after line2 come option2, option4, option10,
     * option9, and so on. Each one is stored by name, so a subclass must follow this parameter
     * order rather than the option numbering.
     */
    protected BaseConstraintBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView cancel, TextView option1, ConstraintLayout rootLayout, LinearLayout line1,
            LinearLayout line2, TextView option2, TextView option4, TextView option10,
            TextView option9, TextView option6, TextView option5, TextView option8,
            TextView option7, TextView option3, ImageView save) {
        super(bindingComponent, root, localFieldCount);
        this.cancel = cancel;
        this.save = save;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        this.option6 = option6;
        this.option7 = option7;
        this.option8 = option8;
        this.option9 = option9;
        this.option10 = option10;
        this.rootLayout = rootLayout;
        this.line1 = line1;
        this.line2 = line2;
    }

    /**
     * Returns null until a subclass has stored a model.
     */
    public CropViewModel getModel() {
        return model;
    }

    public abstract void setModel(CropViewModel model);
}
