/*
 * Reads the cached learning-path progress for one user, product and path key from the local table
 * and parses the JSON of the first matching row. load delivers the result synchronously to the
 * callback, and the boolean is ignored, so the cache is always the source.
 */
package com.ixleria.android.chuguo.course;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.greendao.ChuGuoPathProcessDao;
import com.ixleria.android.model.ChuGuoPathProcess;

import java.util.ArrayList;
import java.util.List;

public class ChuGuoProcessLoader implements ProcessLoader<ChuGuoProcessResponse> {

    private String userId;
    private long productId;
    private String pathKey;
    private ChuGuoPathProcessDao processDao;
    /**
     * Rebuilt on every loadProcess call.
     */
    private org.greenrobot.greendao.query.Query<ChuGuoPathProcess> processQuery;
    private LoadCallback listener;

    public ChuGuoProcessLoader(String userId, long productId, String pathKey) {
        this.userId = userId;
        this.productId = productId;
        this.pathKey = pathKey;
        processDao = BaseApplication.getDaoSession().getChuGuoPathProcessDao();
    }

    @Override
    public void load(LoadCallback<ChuGuoProcessResponse> processListener, boolean b) {
        this.listener = processListener;
        ChuGuoProcessResponse response = loadProcess();
        // onLoadSuccess is called before load returns; onLoadFail is never called.
        listener.onLoadSuccess(response);
    }

    public ChuGuoProcessResponse loadProcess() {
        ChuGuoProcessResponse response = new ChuGuoProcessResponse();
        List<ChuGuoPathProcess> roomUserList = new ArrayList<>();
        org.greenrobot.greendao.query.QueryBuilder<ChuGuoPathProcess> courseBuilder = processDao.queryBuilder();
        courseBuilder.where(ChuGuoPathProcessDao.Properties.UserId.eq(userId),
                ChuGuoPathProcessDao.Properties.ProductId.eq(productId),
                ChuGuoPathProcessDao.Properties.PathKey.eq(pathKey));
        processQuery = courseBuilder.build();
        org.greenrobot.greendao.query.Query<ChuGuoPathProcess> result = processQuery.forCurrentThread();
        if (result != null) {
            roomUserList.addAll(result.list());
        }
        if (roomUserList.size() > 0) {
            String jsonContent = roomUserList.get(0).getJsonContent();
            Gson gson = new Gson();
            // With no row the empty response stays; with empty stored JSON Gson yields null and
            // that null is returned.
            response = gson.fromJson(jsonContent, ChuGuoProcessResponse.class);
        }
        return response;
    }
}
