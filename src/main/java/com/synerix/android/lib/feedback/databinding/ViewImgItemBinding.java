/*
 * Shows one picture tile. setPath sets dirty bit 0x1 and asks for a rebind, and executeBindings
 * then decodes the file at that path into imgIv. The decode makes two BitmapFactory passes: the
 * first reads only the size, and the second decodes at a power-of-two subsample, so large photos
 * are never loaded at full size. With no observable fields, only setPath or invalidateAll trigger
 * a rebind.
 */
package com.synerix.android.lib.feedback.databinding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import screen.recorder.video.edit.pro.BR;
import screen.recorder.video.edit.pro.R;

/**
 * Binds view_img_item to its variable `path`: imgIv shows the picture file at the path, scaled
 * down while decoding; deleteIv gets no binding.
 */
public class ViewImgItemBinding extends ViewDataBinding {

    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.imgIv, 1);
        // deleteIv is looked up but gets no binding in this class.
        viewIdToIndex.put(R.id.deleteIv, 2);
    }

    /** The longest side, in pixels, a picture is decoded to. */
    private static final int MAX_SIDE = 256;

    public final ImageView imgIv;
    public final ImageView deleteIv;

    protected String mPath;
    private long dirtyFlags = -1;

    public ViewImgItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdToIndex));
    }

    private ViewImgItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, so onFieldChange always answers false.
        super(bindingComponent, root, 0);
        this.imgIv = (ImageView) bindings[1];
        this.deleteIv = (ImageView) bindings[2];
        root.setTag(R.id.dataBinding, this);
        // Nothing is bound before a path is set, so the add tile keeps its icon.
        dirtyFlags = 0;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.path);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.path == variableId) {
            setPath((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((flags & 0x1L) != 0) {
            // A null path or unreadable file gives a null bitmap, which clears whatever the tile
            // showed.
            imgIv.setImageBitmap(decode(mPath));
        }
    }

    /** The picture at path, subsampled so its longest side is near MAX_SIDE; null if unreadable. */
    static Bitmap decode(String path) {
        if (path == null || path.isEmpty()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; it returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample doubles while half the longest side still reaches MAX_SIDE. A 4000 x 3000
        // photo goes 2, 4, 8 and stops at 8, since 4000/16 = 250; it decodes to 500 x 375. Images
        // under 512 on their longest side stay at 1.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
