/*
 * Runs the search screen's three requests (hot words, keyword suggestions and paged keyword
 * results) through NetworkManager and reports each outcome to the view as a Message2 code. A
 * success with a null response or a null getObj is dropped without any message, and every handler
 * returns early once the view is detached. The codes are 11112 for hot words, 11110 for
 * suggestions and 11111 for results. Codes 11116 and 11113 report errors for suggestions and
 * results and carry the error text. Hot-word failures are not sent to the view but passed to
 * IxleriaApp.dealWithException.
 */
package com.ixleria.android.home.search.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.api.SearchApi;
import com.ixleria.android.model.AssociateWordModel;
import com.ixleria.android.model.HotWordsModel;
import com.ixleria.android.model.SearchResultModel;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SearchPresenterImpl extends SearchPresenter {
    public void loadHotWords() {
        // Has no fields of its own, but still goes through getRequestMap like the other requests.
        HashMap<String, String> params = new HashMap<>();
        Observable<HotWordsModel> observable = SearchApi.getService().getHotWords(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<HotWordsModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(HotWordsModel o) {
                onHotWordsLoaded(o);
            }

            @Override
            public void onRequestError(IxleriaException tr) {
                // The view check comes first, so with no view attached the error is not handled at
                // all.
                if (getView() == null) return;
                IxleriaApp.dealWithException(tr);
            }

            @Override
            public void onRequestComplete() {
            }

            public void onHotWordsLoaded(HotWordsModel response) {
                // The response null checks run before the view check; any failed check ends the
                // call silently.
                if (response == null || response.getObj() == null) return;
                if (getView() == null) return;
                Message2 message = Message2.obtain(getView());
                message.what = 11112;
                message.obj = response;
                message.dispatch();
            }
        });
    }

    public void loadAssociateWords(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null keyword into the text "null" instead of leaving the field
        // out.
        params.put("keyword",String.valueOf(keyword));
        Observable<AssociateWordModel> observable = SearchApi.getService().getAssociateWords(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AssociateWordModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(AssociateWordModel o) {
                onAssociateWordsLoaded(o);
            }

            @Override
            public void onRequestError(IxleriaException tr) {
                if (getView() == null) return;
                Message2 message = Message2.obtain(getView());
                message.what = 11116;
                // Sends the exception's error message text, not the exception itself.
                message.obj = tr.getErrorMessage();
                message.dispatch();

            }

            @Override
            public void onRequestComplete() {
            }

            public void onAssociateWordsLoaded(AssociateWordModel response) {
                if (response == null || response.getObj() == null) return;
                if (getView() == null) return;
                Message2 message = Message2.obtain(getView());
                message.what = 11110;
                message.obj = response;
                message.dispatch();
            }
        });
    }

    public void searchKeyword(int page, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        // The page is sent as its decimal text, so 2 becomes "2". The keyword goes in as given, so
        // a null stays null here, unlike in loadAssociateWords.
        params.put("page",String.valueOf(page));
        params.put("keyword",keyword);
        Observable<SearchResultModel> observable = SearchApi.getService().searchKeyword(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<SearchResultModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(SearchResultModel o) {
                onSearchResultLoaded(o);
            }

            @Override
            public void onRequestError(IxleriaException tr) {
                if (getView() == null) return;
                Message2 message = Message2.obtain(getView());
                // 11113 marks a failed result load, separate from 11116 for suggestions.
                message.what = 11113;
                message.obj = tr.getErrorMessage();
                message.dispatch();
            }

            @Override
            public void onRequestComplete() {
            }

            public void onSearchResultLoaded(SearchResultModel response) {
                if (response == null || response.getObj() == null) return;
                if (getView() == null) return;
                Message2 message = Message2.obtain(getView());
                // The whole response object is sent, and the view reads the results out of it.
                message.what = 11111;
                message.obj = response;
                message.dispatch();
            }
        });
    }
}
