package app.ui.binding.listener;

import android.view.View;

/** A binding's click listener: hands the click to the binding with the listener's source id. */
public final class ClickListenerImpl implements View.OnClickListener {
    public interface Listener {
        void onClick(int sourceId, View v);
    }

    private final Listener listener;
    private final int sourceId;

    public ClickListenerImpl(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(sourceId, v);
    }
}
