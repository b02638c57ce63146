/*
 * Stand-in for the project's holder of a loaded ad (a Google Mobile Ads native/interstitial ad,
 * not served). AdShow never fills one, so callers only see its shape: it inflates its layout into
 * a container and reports the show to its listener.
 */
package core.app.recorder.ad.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NativeAdHolder {
    private AdListener adListener;
    private View adView;

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Puts the ad's layout into the container, replacing what it held. */
    public void inflateInto(ViewGroup container, int layoutId) {
        container.removeAllViews();
        adView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(adView);
        if (adListener != null) adListener.onAdShowed();
    }

    public boolean show(ViewGroup container, int layoutId) {
        inflateInto(container, layoutId);
        return true;
    }

    /** A full-screen show: none is possible without the ads SDK. */
    public boolean show() {
        if (adListener != null) adListener.onAdFailedToLoad(0);
        return false;
    }

    public void detach() {
        if (adView != null && adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }

    public void destroy() {
        detach();
        adListener = null;
    }
}
