/*
 * Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime, not served here).
 * The hand-written bindings in app/ui/binding and their bases call exactly these members;
 * the rules mirror the real runtime: views are found by the tags `layout/<name>_0` and
 * `binding_N` and by the ids in a SparseIntArray, a rebind is posted to the main thread
 * (and waits for ON_START when a lifecycle owner is set), LiveData / Observable fields
 * registered per local field id call onFieldChange and rebind when it returns true.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import screen.recorder.video.edit.pro.R;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Included layouts; the hand-written bindings pass null. */
    protected static class IncludedLayouts {
    }

    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private final Object[] mLocalFieldObservers;
    private LifecycleOwner mLifecycleOwner;
    private LifecycleEventObserver mOnStartListener;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // This stub runs the bindings even when the root is detached. The library's rebind
            // runnable waits until the root is attached to a window.
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLocalFieldObservers = new Object[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData fields are observed with this owner; bindings wait for ON_START to run. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycleOwner == owner) return;
        if (mLifecycleOwner != null && mOnStartListener != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = owner;
        if (owner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) executePendingBindings();
                };
            }
            owner.getLifecycle().addObserver(mOnStartListener);
        }
        for (Object listener : mLocalFieldObservers) {
            if (listener instanceof LiveDataListener) ((LiveDataListener) listener).observe();
        }
    }

    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected void requestRebind() {
        LifecycleOwner owner = mLifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return; // runs at ON_START
        }
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        // This stub posts to a main-thread Handler, so a rebind runs on the next looper turn. On
        // API 16 and up the library uses a Choreographer frame callback instead.
        MAIN.post(mRebindRunnable);
    }

    /** Drops every field registration. */
    public void unbind() {
        for (int i = 0; i < mLocalFieldObservers.length; i++) unregisterFrom(i);
    }

    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    static ViewDataBinding getBinding(View v) {
        // A tag of another type gives null here; the library casts the tag and would throw.
        Object tag = v == null ? null : v.getTag(R.id.dataBinding);
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        // This stub also passes on the value a LiveData delivers while it is being registered,
        // which the library ignores, so registering with a started owner can request a rebind.
        if (onFieldChange(localFieldId, object, fieldId)) requestRebind();
    }

    private boolean unregisterFrom(int localFieldId) {
        Object listener = mLocalFieldObservers[localFieldId];
        mLocalFieldObservers[localFieldId] = null;
        if (listener instanceof LiveDataListener) {
            ((LiveDataListener) listener).remove();
        } else if (listener instanceof PropertyListener) {
            ((PropertyListener) listener).remove();
        }
        return listener != null;
    }

    private Object target(int localFieldId) {
        Object listener = mLocalFieldObservers[localFieldId];
        if (listener instanceof LiveDataListener) return ((LiveDataListener) listener).liveData;
        if (listener instanceof PropertyListener) return ((PropertyListener) listener).observable;
        return null;
    }

    /** Observes a LiveData as local field localFieldId; true when the registration changed. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (observable == null) return unregisterFrom(localFieldId);
        if (target(localFieldId) == observable) return false;
        unregisterFrom(localFieldId);
        LiveDataListener listener = new LiveDataListener(localFieldId, observable);
        mLocalFieldObservers[localFieldId] = listener;
        listener.observe();
        return true;
    }

    /** Observes an Observable (ObservableBoolean, BaseObservable...) as local field localFieldId. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (observable == null) return unregisterFrom(localFieldId);
        if (target(localFieldId) == observable) return false;
        unregisterFrom(localFieldId);
        PropertyListener listener = new PropertyListener(localFieldId, observable);
        mLocalFieldObservers[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    /**
     * The inner class holds its binding strongly, whereas the library's listeners refer to the
     * binding weakly.
     */
    private final class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> liveData;

        LiveDataListener(int localFieldId, LiveData<?> liveData) {
            this.localFieldId = localFieldId;
            this.liveData = liveData;
        }

        @SuppressWarnings("unchecked")
        void observe() {
            ((LiveData<Object>) liveData).removeObserver(this);
            if (mLifecycleOwner != null) ((LiveData<Object>) liveData).observe(mLifecycleOwner, this);
        }

        @SuppressWarnings("unchecked")
        void remove() {
            ((LiveData<Object>) liveData).removeObserver(this);
        }

        @Override
        public void onChanged(Object o) {
            handleFieldChange(localFieldId, liveData, 0);
        }
    }

    private final class PropertyListener extends Observable.OnPropertyChangedCallback {
        final int localFieldId;
        final Observable observable;

        PropertyListener(int localFieldId, Observable observable) {
            this.localFieldId = localFieldId;
            this.observable = observable;
        }

        void remove() {
            observable.removeOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handleFieldChange(localFieldId, sender, propertyId);
        }
    }

    public static boolean safeUnbox(Boolean b) {
        return b != null && b;
    }

    public static int safeUnbox(Integer i) {
        return i == null ? 0 : i;
    }

    public static long safeUnbox(Long l) {
        return l == null ? 0L : l;
    }

    public static float safeUnbox(Float f) {
        return f == null ? 0f : f;
    }

    public static double safeUnbox(Double d) {
        return d == null ? 0d : d;
    }

    /**
     * Finds the views of a layout: the root by its tag `layout/<name>_N`, bound views by
     * `binding_N`, other views by the id -> slot map. Views of another binding are skipped.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // includes is ignored in this stub; the library uses it to fill the slots of included
        // layouts.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = parseIndex(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith("binding_")) {
            index = parseIndex(tag, 8);
        }
        if (index < 0 && view.getId() > 0 && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) return -1;
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
