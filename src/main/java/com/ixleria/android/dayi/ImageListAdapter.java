/*
 * Shows a row of image thumbnails loaded by URL and decides what a tap does. Each holder's click
 * handler checks the adapter's context. Inside MyProblemLsitActivity the tap goes to the item
 * listener with the fixed clickPosition. Anywhere else the full URL list goes to
 * AppUtils.showImages with the tapped index. ProblemListAdapter builds one of these for each bound
 * question and passes that question's position plus one as clickPosition.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    private Context context;
    private List<String> imageUrls;
    private ItemClickListener itemClickListener;
    /**
     * Set once by the constructor and shared by every image in this adapter, so a tap on any image
     * reports the same value.
     */
    private int clickPosition;

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ImageListAdapter(Context context, List<String> imageUrls, ItemClickListener itemClickListener, int position){
        this.context = context;
        this.imageUrls = imageUrls;
        this.itemClickListener = itemClickListener;
        clickPosition = position;
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType){

        View view = LayoutInflater.from(context).inflate(R.layout.item_question_imgage,null);

        return new ImageViewHolder(view);
    }

    public void bindItemHolder(ImageViewHolder viewHolder, int position){

        // Glide is given IxleriaApp.getInstance() rather than the stored context. A failed load
        // shows icon_default_avatar, and each image is center-cropped to fill its view.
        com.bumptech.glide.Glide.with(IxleriaApp.getInstance()).load(imageUrls.get(position)).error(R.drawable.icon_default_avatar).centerCrop().into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        // A null URL list counts as empty, so no holders are created.
        return imageUrls ==null ? 0 :imageUrls.size();
    }


    class ImageViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_ask_question_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    // In the problem list the click goes to the item listener, elsewhere the images are shown
                    if (context instanceof MyProblemLsitActivity){

                        if (itemClickListener!=null){
                            itemClickListener.onItemClick(v,clickPosition);
                        }

                    }else {
                        // getAdapterPosition is read at tap time, so it is the image's current
                        // index in imageUrls; for example, the third thumbnail passes 2.
                        AppUtils.showImages(context,imageUrls,getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
