/*
 * Empty interface with no methods; implementing it adds no behaviour or contract.
 */
package com.ixleria.android.callback;

public interface Marker {
}
