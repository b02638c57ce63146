package app.ui.callback;

import android.view.View;

/** A binding's click listener: hands the click to the binding with the listener's source id. */
public final class ClickListenerImpl implements View.OnClickListener {
    public interface BindingCallback {
        void onClickCallback(int sourceId, View v);
    }

    private final BindingCallback callback;
    private final int sourceId;

    public ClickListenerImpl(BindingCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        callback.onClickCallback(sourceId, v);
    }
}
