/*
 * Binds one music row. setVariable stores each of the five variables and asks for a full rebind,
 * and executeBindings writes the song description into the name text and the selected flag onto
 * the row. A tap on the row hands the stored index and track to the view model's onItemClick,
 * which records them as the pick. The tap does nothing until both the view model and the track are
 * set.
 */
package app.media.core.editor.module.feature.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.media.core.common.data.model.MusicItem;
import app.media.core.editor.module.feature.viewmodel.MusicViewModel;
import app.recorder.lib.media.editor.databinding.ViewOnlyBinding;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Row layout edit_music_item_layout, variables viewModel, media, songDesc, index and selected: the
 * row shows songDesc, is selected when picked, and a tap picks it.
 */
public class EditMusicItemLayoutBinding extends ViewOnlyBinding implements View.OnClickListener {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        // This is slot 1 of the mapped views. Slot 0 is the root row, which is why mapBindings is
        // asked for 2 views.
        VIEW_ID_INDICES.put(R.id.music_name_tv, 1);
    }

    public final LinearLayout rootLayout;
    public final TextView musicNameTv;
    public MusicViewModel mViewModel;
    public MusicItem mMedia;
    public String mSongDesc;
    public int mIndex;
    public boolean mSelected;

    public EditMusicItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, VIEW_ID_INDICES));
    }

    private EditMusicItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here is observed, so the row changes only through
        // setVariable.
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.musicNameTv = (TextView) bindings[1];
        this.rootLayout.setTag(null);
        this.rootLayout.setOnClickListener(this);
        bound(root);
    }

    @Override
    public void onClick(View v) {
        if (mViewModel != null && mMedia != null) mViewModel.onItemClick(mIndex, mMedia);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.viewModel) {
            mViewModel = (MusicViewModel) variable;
        } else if (variableId == BR.media) {
            mMedia = (MusicItem) variable;
        } else if (variableId == BR.songDesc) {
            mSongDesc = (String) variable;
        } else if (variableId == BR.index) {
            // safeUnbox turns a null Integer into 0 and a null Boolean into false, so a cleared
            // variable leaves index 0 or an unselected row.
            mIndex = safeUnbox((Integer) variable);
        } else if (variableId == BR.selected) {
            mSelected = safeUnbox((Boolean) variable);
        } else {
            return false;
        }
        invalidateAll();
        return true;
    }

    @Override
    public void executeBindings() {
        super.executeBindings();
        musicNameTv.setText(mSongDesc);
        rootLayout.setSelected(mSelected);
    }
}
