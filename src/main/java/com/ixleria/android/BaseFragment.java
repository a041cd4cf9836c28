/*
 * Forwards navigation and the loading dialog to the host BaseActivity, and keeps this fragment's
 * own subscriptions, which are cleared in onDestroy.
 */
package com.ixleria.android;

import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: the host screen's navigator and subscriptions that end with the
 * fragment.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private CompositeDisposable compositeDisposable;

    @Override
    public void onClick(View v) {
    }

    public PageNavigator2 getCommonPperation() {
        // The cast assumes a BaseActivity host: any other host throws ClassCastException, and a
        // detached fragment has a null activity.
        return ((BaseActivity) getActivity()).getCommonPperation();
    }

    public void showLoading() {
        // instanceof is false for null, so this does nothing when the fragment is detached or
        // hosted by another activity type.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void addSubscrebe(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            // clear disposes every added subscription but leaves the container usable for later
            // adds.
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
