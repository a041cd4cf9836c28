/*
 * A dial area picked on the country screen. Serializable so that LoginActivity can put it in
 * Intent extras and read it back from a result bundle.
 */
package com.ixleria.android.ucenter.model;

import java.io.Serializable;

/**
 * A phone dial area: its name, dial code ("86") and the server's key for it.
 */
public class Country implements Serializable {

    private String countryName;
    /**
     * Shown on the login screen through R.string.login_country_code.
     */
    private String countryCode;
    private String countryKey;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }
}
