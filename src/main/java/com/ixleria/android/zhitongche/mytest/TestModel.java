/*
 * Holds the latest test-page response in LiveData that the activity and both fragments observe,
 * and sends requests through TestRequester, turning its callback into a success or failure
 * RequestState.
 */
package com.ixleria.android.zhitongche.mytest;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.model.TestBean;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;


public class TestModel extends ViewModel {

    private MutableLiveData<RequestState<TestBean>> testState = new MutableLiveData<>();

    private TestRequester requester = new TestRequester();

    /**
     * productId is sent as a decimal string, e.g. 42 becomes "42". A null result on success posts
     * nothing, so observers keep the previous state.
     */
    void requestTest(String sid,long productId,String orderNo) {
        HashMap map = new HashMap();
        map.put("sid",sid);
        map.put("productId",String.valueOf(productId));
        map.put("orderNo",orderNo);
        requester.request(map, new RequestCallback2<RequestState<TestBean>>() {
            @Override
            public void onSuccess(RequestState<TestBean> result) {
                if (result != null){
                    // setValue is LiveData's main-thread setter, so the requester's callbacks have
                    // to arrive on the main thread.
                    testState.setValue(new RequestState<TestBean>().success(result.getData()));
                }
            }

            @Override
            public void onError(IxleriaException error) {
                // Only the exception's message reaches the observers.
                testState.setValue(new RequestState<TestBean>().failure(error.getMessage()));
            }
        }, true);

    }

    MutableLiveData<RequestState<TestBean>> getTestState() {
        return testState;
    }


}
