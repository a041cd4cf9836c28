/*
 * Key/value pair of strings that is saved to and read from the database through a greenDAO
 * JsonContentDao taken from BaseApplication's DaoSession. insert stores the whole object. query
 * loads the row for the current key and copies only its value back into this instance.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.JsonContentDao;

public class JsonContent {

    private String key;
    private String value;
    private JsonContentDao dao;

    /**
     * Leaves dao null. insert and query fetch it lazily, so this instance can still be saved or
     * queried.
     */
    public JsonContent() {
    }

    public JsonContent(String key, String value) {
        this.key = key;
        this.value = value;
        dao = BaseApplication.getDaoSession().getJsonContentDao();
    }

    public JsonContent(String key) {
        this.key = key;
        dao = BaseApplication.getDaoSession().getJsonContentDao();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void insert() {
        if(dao == null) {
            dao = BaseApplication.getDaoSession().getJsonContentDao();
        }

        // greenDAO save inserts the row, or updates it when the entity already has a key.
        dao.save(this);
    }

    public void query() {
        if(dao == null) {
            dao = BaseApplication.getDaoSession().getJsonContentDao();
        }

        JsonContent jsonContent = dao.load(key);
        // When no row exists for the key, value keeps whatever it held before, so a null value
        // after query may only mean it was never set.
        if(jsonContent != null) {
            this.value = jsonContent.getValue();
        }
    }

}
