package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

/** Base of the music panel's binding (layout music_fragment, whose root is the panel view). */
public abstract class MusicBindingBase extends ViewDataBinding {
    public final FullVideoBGMView bgmView;

    protected MusicBindingBase(DataBindingComponent c, View root, int localFieldCount,
            FullVideoBGMView bgmView) {
        super(c, root, localFieldCount);
        this.bgmView = bgmView;
    }
}
