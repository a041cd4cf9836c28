package com.ixleria.android.kouyu.spoken.words.steady;

import android.content.Context;
import android.view.View;

import com.ixleria.android.BaseFragment;

/**
 * Base of the three quiz pages: they report to the activity that holds them through Listener.
 */
public class SteadyBaseFragment extends BaseFragment implements View.OnClickListener {

    public interface Listener {
        boolean startRecording();

        void stopRecording();

        void playRecording();

        void goToNextPage();
    }

    protected Listener presenter;
    protected Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            presenter = listener = (Listener) context;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
