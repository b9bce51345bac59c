/*
 * Adapts Android's click callback to a listener that many views can share: each instance remembers
 * one view id and forwards it together with the clicked view.
 */
package se.drarezo.pager.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int viewId;

    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(android.view.View view) {
        listener._internalCallbackOnClick(viewId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View view);
    }
}
