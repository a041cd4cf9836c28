/*
 * Dialog fragment that builds its whole view in code: a five-star bar that steps by whole stars, a
 * text field and an OK button. The listener comes from the constructor, or else in onAttach from
 * the parent fragment or the host context, whichever implements SubmitListener. On submit it
 * passes the text and star count, and every dismissal calls onDismissed.
 */
package com.ixleria.android.dayi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Rates an answer: a star rating and a comment, handed to the listener on submit.
 */
@SuppressLint("ValidFragment")
public class EvaluateDialogFragment extends DialogFragment {

    public interface SubmitListener {
        void onSubmit(String content, int star);

        void onDismissed();
    }

    private SubmitListener listener;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. A recreated dialog
     * gets its listener only through onAttach.
     */
    public EvaluateDialogFragment() {
    }

    public EvaluateDialogFragment(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given to the constructor is kept. The parent fragment is tried before the
        // context, so a dialog shown from a fragment reports to that fragment, not the activity.
        if (listener == null) {
            if (getParentFragment() instanceof SubmitListener) {
                listener = (SubmitListener) getParentFragment();
            } else if (context instanceof SubmitListener) {
                listener = (SubmitListener) context;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        // Whole-star steps mean the int cast on submit loses nothing. For example, a rating of 4.0
        // is passed as 4.
        ratingBar.setStepSize(1);
        final EditText contentEdit = new EditText(getContext());
        Button submit = new Button(getContext());
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting does not dismiss the dialog, and with no listener the tap does
                // nothing.
                if (listener != null) {
                    listener.onSubmit(contentEdit.getText().toString(), (int) ratingBar.getRating());
                }
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(contentEdit);
        layout.addView(submit);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
