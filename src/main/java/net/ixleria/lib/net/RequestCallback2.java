package net.ixleria.lib.net;

/**
 * The same callback as RequestCallback, under the name that BaseResponseCallback implements.
 */
public interface RequestCallback2<M> extends RequestCallback<M> {
}
