/*
 * Binds a player-controls layout to a ClipEditViewModel: it finds the layout's views into a
 * 36-slot array, hands them to the base class, and attaches click listeners to 28 of them. Each
 * listener is created with a number from 1 to 28, and onClick switches on that number to call one
 * of four group handlers on the view model, turn its rotation, or do nothing. The dirtyFlags word,
 * guarded by synchronizing on the binding, records pending work: invalidateAll sets bit 0x2, and
 * executeBindings clears the word and attaches the listeners when that bit was set. Setting the
 * view model only sets bit 0x1, because onClick reads the current view model at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.clip.ClipEditViewModel;
import app.ui.binding.listener.ClickListenerImpl;

import com.synerix.android.lib.media.player.MediaView;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

public class PlayerControlsBinding extends BaseBinding implements ClickListenerImpl.Listener {

    /**
     * Maps layout view ids to slots in the bindings array; only slots 29 to 35 are found by id,
     * while mapBindings fills slots 0 to 28 from the views the layout tags for binding.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        // Each slot number must match the index read in the private constructor, e.g. media_view
        // is slot 29 and is cast to MediaView there.
        viewIdToIndex.put(R.id.media_view, 29);
        viewIdToIndex.put(R.id.btm_layout, 30);
        viewIdToIndex.put(R.id.video_control_container, 31);
        viewIdToIndex.put(R.id.left_time, 32);
        viewIdToIndex.put(R.id.video_seek, 33);
        viewIdToIndex.put(R.id.right_time, 34);
        viewIdToIndex.put(R.id.test_tv, 35);
    }

    /**
     * The layout root, slot 0, is held here rather than passed to the base constructor.
     */
    public final RelativeLayout rootLayout;

    /**
     * One listener per clickable view, numbered 1 to 28; the number is the case onClick switches
     * on, so listener N must stay on the view whose case N holds the intended action.
     */
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener10;
    public final View.OnClickListener clickListener11;
    public final View.OnClickListener clickListener12;
    public final View.OnClickListener clickListener13;
    public final View.OnClickListener clickListener14;
    public final View.OnClickListener clickListener15;
    public final View.OnClickListener clickListener16;
    public final View.OnClickListener clickListener17;
    public final View.OnClickListener clickListener18;
    public final View.OnClickListener clickListener19;
    public final View.OnClickListener clickListener2;
    public final View.OnClickListener clickListener20;
    public final View.OnClickListener clickListener21;
    public final View.OnClickListener clickListener22;
    public final View.OnClickListener clickListener23;
    public final View.OnClickListener clickListener24;
    public final View.OnClickListener clickListener25;
    public final View.OnClickListener clickListener26;
    public final View.OnClickListener clickListener27;
    public final View.OnClickListener clickListener28;
    public final View.OnClickListener clickListener3;
    public final View.OnClickListener clickListener4;
    public final View.OnClickListener clickListener5;
    public final View.OnClickListener clickListener6;
    public final View.OnClickListener clickListener7;
    public final View.OnClickListener clickListener8;
    public final View.OnClickListener clickListener9;
    /**
     * Pending-binding bits, accessed under synchronized(this): 0x1 marks a new view model and 0x2
     * marks that listeners must be attached. The initial -1 sets every bit, and invalidateAll at
     * the end of the constructor overwrites it with 0x2.
     */
    public long dirtyFlags = -1;

    /**
     * 36 is the slot count, one past the highest index, 35, in viewIdToIndex.
     */
    public PlayerControlsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, null,
                viewIdToIndex));
    }

    private PlayerControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type the base class expects, so a layout change that moves
        // or retypes a view must update both the index and the cast here; a wrong type fails with
        // ClassCastException at construction.
        super(bindingComponent, root, 0
                , (Button) bindings[23]
                , (LinearLayout) bindings[30]
                , (Button) bindings[13]
                , (Button) bindings[14]
                , (Button) bindings[20]
                , (Button) bindings[21]
                , (Button) bindings[19]
                , (Button) bindings[18]
                , (Button) bindings[16]
                , (Button) bindings[17]
                , (Button) bindings[15]
                , (Button) bindings[25]
                , (Button) bindings[27]
                , (Button) bindings[26]
                , (Button) bindings[12]
                , (Button) bindings[24]
                , (TextView) bindings[32]
                , (MediaView) bindings[29]
                , (ImageView) bindings[1]
                , (Button) bindings[3]
                , (Button) bindings[4]
                , (Button) bindings[10]
                , (Button) bindings[11]
                , (Button) bindings[9]
                , (Button) bindings[8]
                , (Button) bindings[6]
                , (Button) bindings[7]
                , (Button) bindings[5]
                , (Button) bindings[2]
                , (TextView) bindings[34]
                , (Button) bindings[22]
                , (Button) bindings[28]
                , (TextView) bindings[35]
                , (LinearLayout) bindings[31]
                , (SeekBar) bindings[33]
        );
        // Clears the tag each view carried in the layout, now that mapBindings has used it to
        // place the view in its slot.
        this.rule.setTag(null);
        this.fb.setTag(null);
        this.podcast.setTag(null);
        this.shorts.setTag(null);
        this.live.setTag(null);
        this.more.setTag(null);
        this.all.setTag(null);
        this.music.setTag(null);
        this.gamming.setTag(null);
        this.movies.setTag(null);
        this.newstag.setTag(null);
        this.sports.setTag(null);
        this.trend.setTag(null);
        this.hint.setTag(null);
        this.learning.setTag(null);
        // The root is taken from slot 0 and its tag is cleared like the others.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.quan.setTag(null);
        this.re.setTag(null);
        this.rp.setTag(null);
        this.ry.setTag(null);
        this.section.setTag(null);
        this.slice.setTag(null);
        this.tc.setTag(null);
        this.text.setTag(null);
        this.trim.setTag(null);
        this.unit.setTag(null);
        this.volume.setTag(null);
        this.yd.setTag(null);
        this.test.setTag(null);
        // Storing the binding on the root under R.id.dataBinding lets code that holds only the
        // root view find this binding.
        root.setTag(R.id.dataBinding, this);
        // Creation order does not matter; what matters is that each number matches its field name
        // and its case in onClick.
        clickListener6 = new ClickListenerImpl(this, 6);
        clickListener14 = new ClickListenerImpl(this, 14);
        clickListener26 = new ClickListenerImpl(this, 26);
        clickListener2 = new ClickListenerImpl(this, 2);
        clickListener10 = new ClickListenerImpl(this, 10);
        clickListener22 = new ClickListenerImpl(this, 22);
        clickListener9 = new ClickListenerImpl(this, 9);
        clickListener17 = new ClickListenerImpl(this, 17);
        clickListener3 = new ClickListenerImpl(this, 3);
        clickListener15 = new ClickListenerImpl(this, 15);
        clickListener23 = new ClickListenerImpl(this, 23);
        clickListener11 = new ClickListenerImpl(this, 11);
        clickListener18 = new ClickListenerImpl(this, 18);
        clickListener16 = new ClickListenerImpl(this, 16);
        clickListener4 = new ClickListenerImpl(this, 4);
        clickListener12 = new ClickListenerImpl(this, 12);
        clickListener24 = new ClickListenerImpl(this, 24);
        clickListener19 = new ClickListenerImpl(this, 19);
        clickListener7 = new ClickListenerImpl(this, 7);
        clickListener27 = new ClickListenerImpl(this, 27);
        clickListener5 = new ClickListenerImpl(this, 5);
        clickListener25 = new ClickListenerImpl(this, 25);
        clickListener1 = new ClickListenerImpl(this, 1);
        clickListener13 = new ClickListenerImpl(this, 13);
        clickListener21 = new ClickListenerImpl(this, 21);
        clickListener8 = new ClickListenerImpl(this, 8);
        clickListener20 = new ClickListenerImpl(this, 20);
        clickListener28 = new ClickListenerImpl(this, 28);
        // Sets the pending bits to 0x2 and schedules a rebind, so the listeners are attached on
        // the first executeBindings.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing dirtyFlags under the lock takes the pending bits; a change made
        // while the bindings run sets new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Only bit 0x2 triggers work; bit 0x1 from setVariable alone attaches nothing, since no
        // listener depends on which view model is set.
        if ((dirtyFlags & 0x2L) != 0) {
            // Listener numbers do not follow view order, e.g. rule takes listener 23, which
            // onClick sends to onThirdGroupClick.
            this.rule.setOnClickListener(this.clickListener23);
            this.fb.setOnClickListener(this.clickListener13);
            this.podcast.setOnClickListener(this.clickListener14);
            this.shorts.setOnClickListener(this.clickListener20);
            this.live.setOnClickListener(this.clickListener21);
            this.more.setOnClickListener(this.clickListener19);
            this.all.setOnClickListener(this.clickListener18);
            this.music.setOnClickListener(this.clickListener16);
            this.gamming.setOnClickListener(this.clickListener17);
            this.movies.setOnClickListener(this.clickListener15);
            this.newstag.setOnClickListener(this.clickListener25);
            this.sports.setOnClickListener(this.clickListener27);
            this.trend.setOnClickListener(this.clickListener26);
            this.hint.setOnClickListener(this.clickListener12);
            this.learning.setOnClickListener(this.clickListener24);
            // quan takes listener 1 and test takes listener 28, whose cases do nothing beyond the
            // null check.
            this.quan.setOnClickListener(this.clickListener1);
            this.re.setOnClickListener(this.clickListener3);
            this.rp.setOnClickListener(this.clickListener4);
            this.ry.setOnClickListener(this.clickListener10);
            this.section.setOnClickListener(this.clickListener11);
            this.slice.setOnClickListener(this.clickListener9);
            this.tc.setOnClickListener(this.clickListener8);
            this.text.setOnClickListener(this.clickListener6);
            this.trim.setOnClickListener(this.clickListener7);
            this.unit.setOnClickListener(this.clickListener5);
            this.volume.setOnClickListener(this.clickListener2);
            // yd takes listener 22, the only case that changes a view model field directly instead
            // of calling a handler.
            this.yd.setOnClickListener(this.clickListener22);
            this.test.setOnClickListener(this.clickListener28);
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

    /**
     * Replaces the bits with 0x2 rather than OR-ing them in, so a pending 0x1 is dropped; no
     * binding step reads 0x1, so the outcome is the same.
     */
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

    /**
     * Accepts only the BR.viewModel id; any other id returns false and leaves the binding
     * unchanged. The value is cast to ClipEditViewModel, so a value of another type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // No listener is reattached: onClick reads this field on each click, so a new or null
            // model takes effect at the next click.
            this.viewModel = (ClipEditViewModel) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewModel);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Routes a click by listener number: 2 to 11 go to onFirstGroupClick, 12 to 21 to
     * onSecondGroupClick, 23 and 24 to onThirdGroupClick, 25 to 27 to onFourthGroupClick, 22 turns
     * the rotation, and 1 and 28 do nothing. While the view model is null, every click is ignored.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        boolean viewModelJavaLangObjectNull = false;
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if setVariable replaces the model during the click.
        ClipEditViewModel viewModel = this.viewModel;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // A sourceId with no case falls through and is ignored.
            switch(sourceId) {
                // Listener 12 is on hint, one of the ten views on listeners 12 to 21 that share
                // onSecondGroupClick; the clicked view is the only argument that differs between
                // them.
                case 12: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                // Listener 6 is on text; it shares onFirstGroupClick with the views on listeners 2
                // to 11, so the view argument is what separates them.
                case 6: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                // Listener 20 is on shorts.
                case 20: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                case 14: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                // Listener 28 is on test.
                case 28: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        // this button has no action
                    }
                    break;
                }
                case 8: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                case 4: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                // Listener 26 is on trend, one of the three views, on listeners 25 to 27, routed
                // to onFourthGroupClick.
                case 26: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFourthGroupClick(view);
                    }
                    break;
                }
                // Listener 24 is on learning; rule, on listener 23, is the only other view routed
                // to onThirdGroupClick.
                case 24: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onThirdGroupClick(view);
                    }
                    break;
                }
                case 2: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                case 18: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                case 13: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                // Listener 1 is on quan.
                case 1: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        // this button has no action
                    }
                    break;
                }
                case 21: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                case 10: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                // Listener 25 is on newstag.
                case 25: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFourthGroupClick(view);
                    }
                    break;
                }
                case 16: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                // Listener 22 is on yd.
                case 22: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    // Java's remainder keeps the sign of the left side, so starting from 0 the
                    // values run -90, -180, -270, then -360 % 360 = 0; from that start they stay
                    // within -270 to 0.
                    if (viewModelJavaLangObjectNull) {
                        // rotate a quarter turn counter-clockwise
                        viewModel.rotation = (viewModel.rotation - 90) % 360;
                    }
                    break;
                }
                case 11: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                case 27: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFourthGroupClick(view);
                    }
                    break;
                }
                case 9: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                case 17: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                case 7: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                // Listener 23 is on rule.
                case 23: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onThirdGroupClick(view);
                    }
                    break;
                }
                case 5: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                case 15: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
                case 3: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onFirstGroupClick(view);
                    }
                    break;
                }
                // Listener 19 is on more, the last case in the switch.
                case 19: {
                    // viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSecondGroupClick(view);
                    }
                    break;
                }
            }
        }
    }
}
