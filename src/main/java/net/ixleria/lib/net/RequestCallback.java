package net.ixleria.lib.net;

/**
 * Callback of NetworkManager.requestByRxJava. onRequestPre runs before the call, onRequestSuccess
 * with the decoded body, requestError when the call fails, onRequestComplete at the end.
 */
public interface RequestCallback<M> {

    void onRequestPre();

    void onRequestSuccess(M response);

    void requestError(IxleriaException e);

    void onRequestError(IxleriaException e);

    void onRequestComplete();
}
