package com.ixleria.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.callback.ItemClickListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base adapter that keeps the item list and sends item clicks through a throttled listener on each
 * holder.
 */
public abstract class BaseRecyclerAdapter<BEAN,VH extends BaseRecyclerAdapter.ItemHolder> extends RecyclerView.Adapter<VH> {


    protected Context mContext;
    /**
     * The list is held by reference, not copied; refreshList swaps the whole reference.
     */
    protected List<BEAN>  mList;
    protected ItemClickListener onRecycleViewItemClickListener;

    public BaseRecyclerAdapter(Context context, List<BEAN>  list) {
        mContext=context;
        mList=list;
    }

    public void setOnRecycleViewItemClickListener(ItemClickListener onRecycleViewItemClickListener) {
        this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }

    /**
     * 刷新状态
     * @param list 状态集合
     */
    public void refreshList(List<BEAN> list){
        this.mList=list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mList!=null&&mList.size()!=0 ? mList.size():0;
    }

    /**
     * Inner, non-static class, so each holder reads the adapter's current listener.
     */
    public class ItemHolder extends RecyclerView.ViewHolder{
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // 一般不会设置setOnClickListener或者 setOnLongClickListener设置在ItemView或者孩子节点上，否则无效,设置onRecycleViewItemClickListener
            RxView.clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            if (onRecycleViewItemClickListener == null) {
                                return;
                            }
                            int adapterPosition = getAdapterPosition();
                            // A negative position means the holder is no longer bound to an
                            // adapter position, e.g. removed or the data changed before layout.
                            // The click is dropped.
                            if (adapterPosition<0){
                                // When using the
                                // ViewHolder pattern. Call this method to retrieve the
                                // position of the ViewHolder that is calling a method such
                                // as onClick(View). This will return the number of the position of
                                // the ViewHolder. Beware of asynchronous calls that might
                                // change the data of a RecyclerView are decoupled from the
                                // rendering thread that binds views to the ViewHolder.
                                return;
                            }
                           onRecycleViewItemClickListener.onItemClick(itemView,adapterPosition);//调用自己实现的onItemClick方法
                        }
                    });
        }
    }
}
