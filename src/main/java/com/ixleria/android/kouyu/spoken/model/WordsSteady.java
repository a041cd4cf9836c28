/*
 * Consolidation payload: just the list of practices, returned by getWordsSteady.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.util.List;

public class WordsSteady {
    private List<PracticesBean> consolidPractices;

    public List<PracticesBean> getConsolidPractices() {
        return consolidPractices;
    }
}
