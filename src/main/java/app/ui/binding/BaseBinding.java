/*
 * Holds the player-controls views as public final fields, together with the ClipEditViewModel
 * bound to them. A concrete subclass passes each view to the constructor, which stores it
 * unchanged in the field of the same name. ViewDataBinding keeps the root view and the count of
 * observed local fields. viewModel starts out null, and only this class and its subclasses can
 * assign it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.editor.clip.ClipEditViewModel;

import com.synerix.android.lib.media.player.MediaView;

/**
 * Base of PlayerControlsBinding (layout player_controls), in the generated style: the views in
 * the order of the constructor parameters and the bound ClipEditViewModel.
 */
public abstract class BaseBinding extends ViewDataBinding {
    /**
     * The fields are public and final, so callers reach the views directly and none of them can be
     * pointed at another view.
     */
    public final Button rule;
    public final LinearLayout btmLayout;
    public final Button fb;
    public final Button podcast;
    public final Button shorts;
    public final Button live;
    public final Button more;
    public final Button all;
    public final Button music;
    public final Button gamming;
    public final Button movies;
    public final Button newstag;
    public final Button sports;
    public final Button trend;
    public final Button hint;
    public final Button learning;
    public final TextView leftTime;
    public final MediaView mediaView;
    public final ImageView quan;
    public final Button re;
    public final Button rp;
    public final Button ry;
    public final Button section;
    public final Button slice;
    public final Button tc;
    public final Button text;
    public final Button trim;
    public final Button unit;
    public final Button volume;
    public final TextView rightTime;
    public final Button yd;
    public final Button test;
    public final TextView testTv;
    public final LinearLayout videoControlContainer;
    public final SeekBar videoSeek;

    /**
     * Protected and nullable; it holds null until a subclass assigns a model.
     */
    protected ClipEditViewModel viewModel;

    /**
     * The parameters follow the field declaration order exactly. Many neighbouring parameters are
     * Buttons, so passing two of them in swapped order still compiles and silently binds the wrong
     * views. A subclass must match this list position by position.
     */
    protected BaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button rule, LinearLayout btmLayout, Button fb, Button podcast, Button shorts,
            Button live, Button more, Button all, Button music, Button gamming, Button movies,
            Button newstag, Button sports, Button trend, Button hint, Button learning,
            TextView leftTime, MediaView mediaView, ImageView quan, Button re, Button rp,
            Button ry, Button section, Button slice, Button tc, Button text, Button trim,
            Button unit, Button volume, TextView rightTime, Button yd, Button test,
            TextView testTv, LinearLayout videoControlContainer, SeekBar videoSeek) {
        // ViewDataBinding receives the component, the root and localFieldCount, which is the
        // number of observable local fields it tracks for rebinding. Java requires this call
        // before the fields below are assigned.
        super(bindingComponent, root, localFieldCount);
        this.rule = rule;
        this.btmLayout = btmLayout;
        this.fb = fb;
        this.podcast = podcast;
        this.shorts = shorts;
        this.live = live;
        this.more = more;
        this.all = all;
        this.music = music;
        this.gamming = gamming;
        this.movies = movies;
        this.newstag = newstag;
        this.sports = sports;
        this.trend = trend;
        this.hint = hint;
        this.learning = learning;
        this.leftTime = leftTime;
        this.mediaView = mediaView;
        this.quan = quan;
        this.re = re;
        this.rp = rp;
        this.ry = ry;
        this.section = section;
        this.slice = slice;
        this.tc = tc;
        this.text = text;
        this.trim = trim;
        this.unit = unit;
        this.volume = volume;
        this.rightTime = rightTime;
        this.yd = yd;
        this.test = test;
        this.testTv = testTv;
        this.videoControlContainer = videoControlContainer;
        this.videoSeek = videoSeek;
    }
}
