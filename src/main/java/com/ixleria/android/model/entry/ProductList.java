/*
 * Stores one locally kept course product for a user: its ids, an order number and two model slots,
 * where type 1 selects the SharkModel and type 2 the IxleriaModel. The lookup methods ignore the
 * instance's own fields. Each builds a CourseListLocalSource for the user id held in
 * AppPreferences and reads that user's stored row by product id. getDownLoadLiveCourseType builds
 * on getSharkProductModel, turning the row's course type and a live flag into a numeric download
 * mode.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.ProductListDao;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.AppPreferences;

/**
 * 课程产品本地表
 */
public class ProductList {
    //用户Id
    private String userId;
    /**
     * 用户产品Id
     */
    private String userProductId;
    private SharkModel sharkModel;
    private IxleriaModel ixleriaModel;
    /**
     * 产品id
     */
    private long productId;
    private String orderNo;
    /**
     * 1：sharkModel
     * 2：ixleriaModel
     */
    private int type;

    public ProductList(String userId, String userProductId, long productId, String orderNo, SharkModel sharkModel, IxleriaModel ixleriaModel, int type) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.productId = productId;
        this.orderNo = orderNo;
        this.sharkModel = sharkModel;
        this.ixleriaModel = ixleriaModel;
        this.type = type;
    }

    public ProductList() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public SharkModel getSharkModel() {
        return sharkModel;
    }

    public void setSharkModel(SharkModel sharkModel) {
        this.sharkModel = sharkModel;
    }

    public IxleriaModel getIxleriaModel() {
        return ixleriaModel;
    }

    public void setIxleriaModel(IxleriaModel ixleriaModel) {
        this.ixleriaModel = ixleriaModel;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Despite its name, this returns the SharkModel for type 1 and the IxleriaModel for type 2.
     * It returns null when no row exists or the type is anything else. It ignores this instance's
     * fields and reads rows for the user id currently in AppPreferences.
     */
    public Object getSharkModel(long productId) {
        // The lock on ProductListDao.class excludes only other code that synchronizes on the same
        // class object; getSharkProductModel below takes no lock.
        synchronized (ProductListDao.class) {
            CourseListLocalSource productLocal = new CourseListLocalSource(AppPreferences.getUserId());
            ProductList productList = productLocal.getProductList(productId);
            if (productList != null) {
                if (productList.getType() == 1) {
                    return productList.getSharkModel();
                } else if (productList.getType() == 2) {
                    return productList.getIxleriaModel();
                }
            }

        }
        return null;
    }

    /**
     * 获取产品的 SharkModel
     */
    public SharkModel getSharkProductModel(long productId) {
        // Returns the stored row's SharkModel field as it is, which can be null for a row that
        // holds only an IxleriaModel; only a missing row yields a new empty SharkModel.
        CourseListLocalSource productLocal = new CourseListLocalSource(AppPreferences.getUserId());
        ProductList productList = productLocal.getProductList(productId);
        if (productList != null) {
            return productList.getSharkModel();
        }
        return new SharkModel();
    }




    /**
     * 根据产品及用户信息获取产品下载时使用的类型
     * @return int
     */
    public int getDownLoadLiveCourseType(long productId, boolean isLive) {
        // When no row exists, the new SharkModel's course type decides the mode.
        SharkModel model = getSharkProductModel(productId);
        // Every branch below overwrites this starting value, so it never reaches the return
        // unchanged.
        int downLoadMode = 1003;
        // Course type 2 gives 1001 whether live or not. With isLive true, types 1, 3, 4, 5, 6, 7
        // and 9 all give 1005. With isLive false, type 1 gives 1004, types 3 and 4 give 1003, 5
        // gives 1001, 6 gives 1002, 7 gives 1012 and 9 gives 1013. Any other type gives 1016
        // whatever isLive is; for example, type 8 with isLive true still returns 1016.
        if (model.getCourseType() == 2) {
            //为多集网盘。按多集下载处理
            downLoadMode = 1001;
        } else if (model.getCourseType() == 6) {
            //为小班课
            if (isLive) {
                downLoadMode = 1005;
            } else {
                downLoadMode = 1002;
            }
        } else if (model.getCourseType() == 3) {
            //录播互动 课件和视频
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                //课件
                downLoadMode = 1003;
            }
        } else if (model.getCourseType() == 4) {
            //三师互动 课件和视频
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                //课件
                downLoadMode = 1003;
            }
        } else if (model.getCourseType() == 1) {
            //监课直播
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                //课件
                downLoadMode = 1004;
            }

        } else if (model.getCourseType() == 7) {
            //主讲辅导，辅导，私教
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                //课件
                downLoadMode = 1012;
            }
        } else if (model.getCourseType() == 9) {
            //收费版主讲辅导
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                //课件
                downLoadMode = 1013;
            }
        }
        else if(model.getCourseType() == 5){
            //标准直播班
            if (isLive) {
                //是直播
                downLoadMode = 1005;
            } else {
                // Non-live type 5 shares mode 1001 with type 2.
                downLoadMode = 1001;
            }
        }
        else {
            //课程类型未知
            downLoadMode = 1016;
        }
        return downLoadMode;
    }
}
