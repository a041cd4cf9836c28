/*
 * Abstract base that fixes BasePresenter2's view type to MvpView and adds no members of its own.
 */
package com.ixleria.android.kouyu.spoken.score;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class BaseScorePresenter extends BasePresenter2<MvpView> {
}
