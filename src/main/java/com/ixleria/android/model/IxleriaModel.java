package com.ixleria.android.model;

/**
 * An old-style course entry of the course list: a SharkModel addressed by its account id.
 */
public class IxleriaModel extends SharkModel {

    private long accountId;

    public long getAccountId() {
        return accountId;
    }
}
