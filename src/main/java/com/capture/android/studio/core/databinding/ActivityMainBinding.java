/*
 * Binds the home layout to a MainViewModel. Six observed fields and the vm variable each own a bit
 * of mDirtyFlags; a change sets its bit and requests a rebind. executeBindings then clears the
 * flags, moves the observers onto the current vm's fields and writes every view from their values,
 * while onClick forwards the listened views' clicks to the vm by view id. Nothing is written to
 * the views until a vm is set.
 */
package com.capture.android.studio.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.capture.android.studio.core.ui.home.MainViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binds activity_main to `vm` (MainViewModel): the record FAB's icon and enabled state, the
 * recording badge, the pager or the storage hint, the audio guide, and the clicks.
 */
public class ActivityMainBinding extends ViewDataBinding implements View.OnClickListener {

    public static final SparseIntArray viewIdToIndex;

    static {
        // The tab strip has no expression: slot 10, after the tagged views 0 to 9.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.tabLayout, 10);
    }

    public final ViewPager tabPager;
    public final View permissionContainer;
    public final FloatingActionButton fabControl;
    public final TextView recordBadge;
    public final View guideContainer;
    public final TabLayout tabLayout;

    private MainViewModel mVm;
    /**
     * Starts with every bit set, so the first check reports pending bindings; bits 0 to 5 are the
     * observed fields and bit 6 (0x40) is the vm.
     */
    private long mDirtyFlags = -1;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the 11 views: tagged views fill slots 0 to 9, and viewIdToIndex puts
        // the tab strip in slot 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdToIndex));
    }

    private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6);
        this.tabPager = (ViewPager) bindings[1];
        this.permissionContainer = (View) bindings[2];
        this.fabControl = (FloatingActionButton) bindings[6];
        this.recordBadge = (TextView) bindings[7];
        this.guideContainer = (View) bindings[8];
        this.tabLayout = (TabLayout) bindings[10];
        for (int i = 0; i <= 9; i++) {
            ((View) bindings[i]).setTag(null);
        }
        // grant button, both face-cam buttons, record FAB, the guide's "Got it"
        for (int i : new int[]{3, 4, 5, 6, 9}) {
            ((View) bindings[i]).setOnClickListener(this);
        }
        setRootTag(root);
        // The tabs follow the pager's adapter, which MainActivity sets after this.
        this.tabLayout.setupWithViewPager(this.tabPager);
        // Sets all seven dirty bits (0x7f) so the first rebind writes every view.
        invalidateAll();
    }

    public MainViewModel getVm() {
        return mVm;
    }

    public void setVm(MainViewModel vm) {
        this.mVm = vm;
        synchronized (this) {
            // Only the vm bit is set, but executeBindings still rewrites every view, because it
            // reads all values without checking the bits.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id does not belong to this layout; returning false tells the caller
        // it was ignored.
        if (BR.vm != variableId) return false;
        setVm((MainViewModel) variable);
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x7fL;
        }
        requestRebind();
    }

    /** Local fields 0-5: fabIcon, fabEnabled, tabBadge, grantedMedia, deniedMedia, guideVisible. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId < 0 || localFieldId > 5) return false;
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the values are read, so a change that arrives during the writes sets
            // its bit again for a later pass.
            mDirtyFlags = 0;
        }
        MainViewModel vm = mVm;
        // Registering again on each pass moves the observers to the new vm's fields after setVm
        // swaps it, and drops them when vm is null.
        updateRegistration(0, vm == null ? null : vm.getFabIcon());
        updateRegistration(1, vm == null ? null : vm.getFabEnabled());
        updateRegistration(2, vm == null ? null : vm.getTabBadge());
        updateRegistration(3, vm == null ? null : vm.getGrantedMedia());
        updateRegistration(4, vm == null ? null : vm.getDeniedMedia());
        updateLiveDataRegistration(5, vm == null ? null : vm.getGuideVisible());
        if (vm == null) return;
        // Example: a tabBadge of 1 shows REC and the vm's fabIcon; a tabBadge of 0 hides the badge
        // and forces ic_fab_record, whatever fabIcon holds.
        boolean badge = vm.getTabBadge().get() > 0;
        // fabIcon follows Recording and Pause only: not recording (no badge), the button records.
        int icon = badge ? vm.getFabIcon().get() : R.drawable.ic_fab_record;
        // An icon of 0 leaves the current image in place.
        if (icon != 0) fabControl.setImageResource(icon);
        fabControl.setEnabled(vm.getFabEnabled().get());
        recordBadge.setVisibility(badge ? View.VISIBLE : View.GONE);
        recordBadge.setText(badge ? "REC" : "");
        tabPager.setVisibility(vm.getGrantedMedia().get() ? View.VISIBLE : View.GONE);
        permissionContainer.setVisibility(vm.getDeniedMedia().get() ? View.VISIBLE : View.GONE);
        // safeUnbox turns a null LiveData value into false, so a guide that was never set stays
        // hidden.
        guideContainer.setVisibility(safeUnbox(vm.getGuideVisible().getValue()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        MainViewModel vm = mVm;
        if (vm == null) return;
        int id = view.getId();
        if (id == R.id.fabControl) {
            vm.onRecordClick(view.getContext());
        } else if (id == R.id.grant_button) {
            vm.onGrantMediaClick();
        } else if (id == R.id.guide_ok) {
            vm.onGuideDone();
        } else {
            // The remaining listened views, the two face-cam buttons, both ask for the camera
            // permission.
            vm.onCameraClick();
        }
    }
}
