/*
 * Binds the music list screen. Setting the view model rebinds, and each pass registers the model's
 * musicList LiveData as local field 0. A change to that list then reaches onFieldChange and
 * triggers another pass. Each pass hands the list's current value to the RecyclerView's adapter
 * when that adapter is a ListAdapter. With no adapter attached yet, the value is skipped until a
 * later pass.
 */
package app.media.core.editor.module.feature.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.media.core.common.data.model.MusicItem;
import app.media.core.editor.module.feature.viewmodel.MusicViewModel;
import app.recorder.lib.media.editor.databinding.ViewOnlyBinding;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Layout activity_video_bgm_list, variable viewModel. Its musicList (local field 0) is observed
 * and handed to the list's adapter, as the layout's items binding adapter does.
 */
public class MediaBGMListBinding extends ViewOnlyBinding {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        VIEW_ID_INDICES.put(R.id.tool_bar, 1);
        VIEW_ID_INDICES.put(R.id.bgmRv, 2);
    }

    public final LinearLayout rootLayout;
    public final Toolbar toolBar;
    public final RecyclerView bgmRv;
    public MusicViewModel mViewModel;

    public MediaBGMListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, VIEW_ID_INDICES));
    }

    private MediaBGMListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 holds the observed musicList.
        super(bindingComponent, root, 1);
        this.rootLayout = (LinearLayout) bindings[0];
        this.toolBar = (Toolbar) bindings[1];
        this.bgmRv = (RecyclerView) bindings[2];
        this.rootLayout.setTag(null);
        bound(root);
    }

    public void setViewModel(MusicViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    public MusicViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only viewModel is accepted; any other id is left unset and returns false.
        if (variableId != BR.viewModel) return false;
        setViewModel((MusicViewModel) variable);
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Returning true makes ViewDataBinding request a rebind, so a new musicList value is
            // submitted on the next pass.
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void executeBindings() {
        super.executeBindings();
        LiveData<List<MusicItem>> list = mViewModel == null ? null : mViewModel.getMusicList();
        // The list is null when there is no view model, which drops the earlier observer. A
        // different LiveData replaces the old registration in slot 0.
        updateLiveDataRegistration(0, list);
        RecyclerView.Adapter<?> adapter = bgmRv.getAdapter();
        // Without a view model nothing is submitted, so the adapter keeps the list it already had.
        if (list != null && adapter instanceof ListAdapter) {
            ((ListAdapter<MusicItem, ?>) adapter).submitList(list.getValue());
        }
    }
}
