/*
 * Feeds a ViewPager straight from a list of fragments, using each fragment's root view as the
 * page. instantiateItem adds a fragment to the FragmentManager once, runs the transaction at once
 * so the view exists, and attaches the view to the container; destroyItem only detaches the view,
 * so the fragment stays added and can be reused.
 */
package com.ixleria.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class FragmentTransactionPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FragmentTransactionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is not removed from the manager here, so the isAdded check below skips the
        // transaction when the page comes back.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = this.fragments.get(position);
        //first check if the fragment is added to the fragment manager
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            // The add happens while the arguments are evaluated; VdsAgent receives the
            // transaction, fragment, tag and the result of add.
            VdsAgent.onFragmentTransactionAdd(fragmentTransaction,fragment,fragment.getClass().getSimpleName(),fragmentTransaction.add(fragment, fragment.getClass().getSimpleName()));
            // commitAllowingStateLoss avoids the exception commit throws after the host's state is
            // saved, at the cost of losing this add if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
            //we execute the pending transactions
            this.fragmentManager.executePendingTransactions();
        }
        // addView throws when the child already has a parent, so a view still attached from an
        // earlier call is not added again.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
