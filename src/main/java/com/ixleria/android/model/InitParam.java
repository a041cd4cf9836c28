/*
 * Wraps the init reply as obj, which holds the list of phone dial areas (Country) and an address
 * set with a buy type, a buy page url and a message url. obj and its two members have setters, so
 * callers can fill or replace them, but the address set's own fields are only readable. Missing
 * parts stay null.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.ucenter.model.Country;

import java.util.List;

/**
 * Answer of /ci/init/v8: the dial areas for phone numbers and the addresses of the buy pages.
 */
public class InitParam extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private List<Country> phoneCountry;
        private AddressSetBean addressSet;

        public List<Country> getPhoneCountry() {
            return phoneCountry;
        }

        public void setPhoneCountry(List<Country> phoneCountry) {
            this.phoneCountry = phoneCountry;
        }

        public AddressSetBean getAddressSet() {
            return addressSet;
        }

        public void setAddressSet(AddressSetBean addressSet) {
            this.addressSet = addressSet;
        }

        public static class AddressSetBean {
            /**
             * An int whose values are not interpreted here; callers that branch on it decide what
             * each value means.
             */
            private int buyType;
            private String buyUrl;
            private String messageUrl;

            public int getBuyType() {
                return buyType;
            }

            public String getBuyUrl() {
                return buyUrl;
            }

            public String getMessageUrl() {
                return messageUrl;
            }
        }
    }
}
