/*
 * Binds the ratio panel by hand. The secondary constructor maps 15 view slots by id. The init
 * block wires cancel and save to source 1 and each child of the two option rows to source 2, and
 * onClick forwards clicks to the current RatioViewModel. executeBindings does nothing, so the
 * model only routes clicks.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.editor.ratio.RatioViewModel
import app.ui.binding.listener.ClickListenerImpl
import screen.recorder.video.edit.pro.BR
import screen.recorder.video.edit.pro.R

/** Ratio panel binding (ratio_fragment = the crop panel's layout): options to onRatioClick, cancel/save to onToolbarClick. */
class RatioFragmentBinding private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) :
    ViewDataBinding(bindingComponent, root, 0), ClickListenerImpl.Listener {
    /**
     * mapBindings fills a 15-slot array at the indices given in IDS; this class reads only slots
     * 11 to 14.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, IDS))

    val line1 = bindings[13] as LinearLayout
    val line2 = bindings[14] as LinearLayout
    var model: RatioViewModel? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.model)
        }

    init {
        // Tags the root with this binding so that DataBindingUtil.getBinding(root) can find it.
        root.setTag(R.id.dataBinding, this)
        (bindings[11] as View).setOnClickListener(ClickListenerImpl(this, 1))
        (bindings[12] as View).setOnClickListener(ClickListenerImpl(this, 1))
        // Only the children present at construction get a listener; option views added later
        // receive none.
        for (line in listOf(line1, line2)) for (i in 0 until line.childCount) line.getChildAt(i).setOnClickListener(ClickListenerImpl(this, 2))
    }

    override fun onClick(sourceId: Int, v: View) {
        // Clicks that arrive before a model is set are ignored.
        val m = model ?: return
        if (sourceId == 1) m.onToolbarClick(v) else m.onRatioClick(v)
    }

    /**
     * Returns true only for BR.model; any other variable id is left unset and reported as not
     * handled.
     */
    override fun setVariable(variableId: Int, value: Any?) = (variableId == BR.model).also { if (it) model = value as RatioViewModel? }
    override fun hasPendingBindings() = false
    override fun invalidateAll() = Unit
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun executeBindings() = Unit

    companion object {
        private val IDS = SparseIntArray().apply {
            put(R.id.cancel, 11)
            put(R.id.save, 12)
            put(R.id.line1, 13)
            put(R.id.line2, 14)
        }
    }
}
