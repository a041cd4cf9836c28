/*
 * Response model whose obj field carries a list of configuration entries. Each entry has a source
 * string, a secret key string and an int type, all stored and returned as set.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

public class ConfigManagerModel extends BaseResponseMode {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * Prints obj through List.toString. ObjBean does not override toString, so each entry shows as
     * its class name and hash code, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ConfigManagerModel{" +
                "obj=" + obj +
                '}';
    }

    public static class ObjBean implements Serializable {

        private String configSource;
        private String secretKey;
        private int configType;

        public String getConfigSource() {
            return configSource;
        }

        public void setConfigSource(String configSource) {
            this.configSource = configSource;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public int getConfigType() {
            return configType;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }

    }

}
