/* Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime): layout id -> binding. */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding for a root view inflated from layoutId, or null when the layout has none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
