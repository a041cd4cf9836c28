/*
 * Keeps the course list on the device in two greenDAO tables. The whole server response is stored
 * as JSON in one CourseList row keyed by the constructor's user id, and load reads it back.
 * saveModels splits the same data into ProductList rows, one per product and one per catalog
 * child, keyed by the user id in AppPreferences at the time of each call. Writes and product
 * queries lock on ProductListDao.class, and write errors go to the callback kept from the last
 * load.
 */
package com.ixleria.android.home.course.data;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.model.CourseListResponse;
import com.ixleria.android.greendao.CourseListDao;
import com.ixleria.android.greendao.ProductListDao;
import com.ixleria.android.home.course.CourseHomePresenter;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.CourseList;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class CourseListLocalSource implements CourseListDataSource<CourseListResponse> {

    private CourseListDao courseListDao;
    private ProductListDao productListDao;
    /**
     * Set by every load call, including one with a null callback, and reused by the save methods
     * to report write failures.
     */
    private LoadCallback callback;
    private String userId = "";

    public CourseListLocalSource(String userId) {
        this.userId = userId;
        courseListDao = IxleriaApp.getDaoSession().getCourseListDao();
        productListDao = IxleriaApp.getDaoSession().getProductListDao();
    }

    @Override
    public void load(LoadCallback<CourseListResponse> callback) {
        this.callback = callback;
        if (this.callback == null) return;
        CourseList course = courseListDao.load(userId);
        // A cache miss calls neither onLoadSuccess nor onLoadFail, so the caller gets no callback
        // at all from this step.
        if (course == null) {
            //manually reset skip count flag if no cache data present
            CourseHomePresenter.refreshSkipCount = 0;
            return;
        }
        // Parsing runs on the caller's thread, and a Gson exception for bad stored JSON is not
        // caught here.
        Gson gson = new Gson();
        CourseListResponse response = gson.fromJson(course.getCourseListJson(), CourseListResponse.class);
        this.callback.onLoadSuccess(response);
    }

    public void saveCourseList(CourseList course) {

        // The lock is the class object, shared by every instance, so saves and product queries
        // from different instances never overlap.
        synchronized (ProductListDao.class) {
            try {
                courseListDao.insertOrReplace(course);
            } catch (Exception ex) {
                // Errors are reported through the callback kept from the last load, a full disk as
                // no_storage_space. If load never ran with a callback, nothing is reported.
                if (ex instanceof android.database.sqlite.SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onLoadFail(new IxleriaException(ex.getMessage()));
                }
            }
        }
    }

    public void saveModels(List<Object> items) {

        synchronized (ProductListDao.class) {
            try {
                // A null or empty list returns before replaceModels, so the product rows saved
                // earlier stay in place.
                if (items != null && items.size() > 0) {
                    replaceModels(items);
                }
            } catch (Exception ex) {
                if (ex instanceof android.database.sqlite.SQLiteFullException) {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.no_storage_space)));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onLoadFail(new IxleriaException(ex.getMessage()));
                }
            }
        }
    }


    private void replaceModels(List<Object> items) {

        // productListDao.deleteAll() runs before any row is written. Items that are neither IxleriaModel
        // nor SharkModel are skipped.
        productListDao.deleteAll();
        for (Object o : items) {
            if (o instanceof IxleriaModel) {
                saveIxleriaModel((IxleriaModel) o);
            } else if (o instanceof SharkModel) {
                SharkModel model = (SharkModel) o;
                saveSharkModel(model);
            }
        }
    }

    private void saveIxleriaModel(IxleriaModel ixleriaModel) {
        ProductList product = new ProductList();
        // The numeric account id becomes text, e.g. 42 becomes "42". Order number and product id
        // are left unset on these rows.
        product.setUserProductId(ixleriaModel.getAccountId() + "");
        product.setUserId(AppPreferences.getUserId());
        // Ixleria products are stored as type 2 under their account id as text. Shark products
        // use type 1.
        product.setType(2);
        product.setIxleriaModel(ixleriaModel);
        productListDao.insertOrReplace(product);
    }

    public void saveSharkModel(SharkModel model) {

        XLog.debug("LIVECALENDAR", "saveShark:--" + new Gson().toJson(model));
        String usePrdoctId;
        int courseType = model.getCourseType();
        if (courseType == 1) {
            usePrdoctId = model.getProductLine() + "_" + model.getSeasonId();
            SharkModel pm = model.copyObject();
            List<SharkModel> catalogCourseList = pm.getCatalogCourseList();
            // The copy loses its child list before it becomes each child's parent, so a stored
            // child does not carry its siblings.
            pm.setCatalogCourseList(null);
            if (catalogCourseList != null && catalogCourseList.size() > 0) {
                for (SharkModel subModel : catalogCourseList) {

                    subModel.setpModel(pm);
                    // Children take the parent's course type, which is 1 on this branch.
                    subModel.setCourseType(courseType);

                    //save child course
                    ProductList subProductList = new ProductList();
                    subProductList.setUserProductId(subModel.getUserProductId() + "");
                    subProductList.setUserId(AppPreferences.getUserId());
                    subProductList.setOrderNo(subModel.getOrderNo());
                    subProductList.setProductId(subModel.getProductId());
                    subProductList.setSharkModel(subModel);
                    subProductList.setType(1);
                    productListDao.insertOrReplace(subProductList);
                }
            }
        } else {
            usePrdoctId = model.getUserProductId() + "";
        }

        //save the main product
        ProductList productList = new ProductList();
        productList.setUserProductId(usePrdoctId);
        productList.setOrderNo(model.getOrderNo());
        productList.setProductId(model.getProductId());
        productList.setSharkModel(model);
        productList.setType(1);
        productList.setUserId(AppPreferences.getUserId());
        XLog.debug("LIVECALENDAR", "saveShark productList:--" + new Gson().toJson(productList));
        productListDao.insertOrReplace(productList);
    }

    /**
     * Matches the current user and the user product id as text. No match or any exception gives
     * null. Catalog parent rows are keyed like "3_7", which the text of a long never matches, so
     * they cannot be found here.
     */
    public ProductList getProductList(long userProductId) {

        synchronized (ProductListDao.class) {
            try {
                QueryBuilder<ProductList> productListQueryBuilder = productListDao
                        .queryBuilder()
                        .where(ProductListDao.Properties.UserId.eq(AppPreferences.getUserId()),
                                ProductListDao.Properties.UserProductId.eq(userProductId + ""))
                        .limit(1);
                // limit(1) keeps unique from throwing when several rows match.
                return productListQueryBuilder.unique();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Looks up a row for the current user by product id and by the key compared against the order
     * number, both as text. No match or any exception gives null.
     */
    public ProductList getProductListByIdAndKey(long productId, String key) {

        synchronized (ProductListDao.class) {
            try {
                QueryBuilder<ProductList> productListQueryBuilder = productListDao
                        .queryBuilder()
                        .where(ProductListDao.Properties.UserId.eq(AppPreferences.getUserId()),
                                ProductListDao.Properties.ProductId.eq(productId + ""),
                                ProductListDao.Properties.OrderNo.eq("" + key))
                        .limit(1);


                ProductList productList = productListQueryBuilder.unique();
                XLog.debug("LIVECALENDAR", "getSharkModelByProductId:--" + new Gson().toJson(productList));
                return productList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
