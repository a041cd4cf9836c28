/*
 * Fragment that shows one image in a zoomable PhotoView, loaded by Glide from a URL passed in its
 * arguments. A single tap and a long press are handed to an ImageActionListener that the hosting
 * pager sets. With no listener, a tap closes the activity and a long press is not consumed. A
 * progress bar stays visible until Glide reports success or failure. The lifecycle overrides only
 * pass events to the NBS and VdsAgent instrumentation around the normal super calls.
 */
package com.ixleria.android.showbigimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.libattachment.photoview.PhotoView;
import com.ixleria.android.libattachment.photoview.PhotoViewController;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Instrumented
@NBSInstrumented
public class ImageDetailFragment extends Fragment {
    private PhotoView photoView;
    private String pageUrl;
    private ProgressBar loadingBar;
    private ImageActionListener actionListener;

    /**
     * The URL travels in the argument bundle under "url", so it is kept when the fragment is
     * recreated.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Missing arguments leave an empty URL, which onActivityCreated then treats as a local
        // path.
        pageUrl = getArguments() != null ? getArguments().getString("url") : "";
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.showbigimage.ImageDetailFragment", container);
        View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = rootView.findViewById(R.id.image);
        // Single tap shows or hides the host's title bar; with no listener it closes the hosting
        // activity.
        photoView.setOnPhotoTapListener(new PhotoViewController.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (actionListener != null) {
                    actionListener.toggleBars();
                } else {
                    getActivity().finish();
                }
            }
        });

        photoView.setOnLongClickListener(this::onImageLongPress);

        loadingBar = rootView.findViewById(R.id.loading);


        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.showbigimage.ImageDetailFragment");
        return rootView;
    }

    /**
     * Returns whatever showMenu reports, so the long press is consumed only when the host actually
     * opened a menu.
     */
    private boolean onImageLongPress(View view) {
        if (actionListener != null) {
            return actionListener.showMenu();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!pageUrl.startsWith("http")) {
            pageUrl = "file://" + pageUrl;
        }
        // Loading is tied to the application context rather than this fragment, and dontAnimate
        // shows the image without a fade.
        Glide.with(IxleriaApp.getInstance())
                .load(pageUrl)
                .error(R.drawable.nim_default_img_failed)
                .dontAnimate()
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        if (loadingBar != null) {
                            if (getContext() != null) {
                                IxleriaApp.toast(getString(R.string.homework_tip_img_load_fail));
                            }
                            loadingBar.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                        }
                        return false;
                    }
                })
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation animation) {
                        // The raw SimpleTarget delivers an Object, so it is cast back to
                        // GlideDrawable before being set on the PhotoView.
                        photoView.setImageDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
                    }
                });

    }

    /**
     * The pager adapter sets this both when it creates the fragment and when it re-attaches a
     * restored one.
     */
    public void setActionListener(ImageActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Implemented by the host: toggleBars runs on a single tap, and showMenu runs on a long press
     * and returns whether it handled it.
     */
    public interface ImageActionListener {
        void toggleBars();

        boolean showMenu();
    }

    /**
     * The remaining overrides only forward lifecycle events to the analytics and tracing agents.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.showbigimage.ImageDetailFragment");
        super.onResume();
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.showbigimage.ImageDetailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.showbigimage.ImageDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.showbigimage.ImageDetailFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
