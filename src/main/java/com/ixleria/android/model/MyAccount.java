/*
 * Wraps the account reply as obj with two lists. Accounts each have a name, a balance and a page
 * url, and card accounts each have a name and a page url. Only getters exist, so either list may
 * be null if the reply lacks it.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The user's accounts (balances) and card accounts, each with the page that opens it.
 */
public class MyAccount extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<AccountsBean> accounts;
        private List<CardAccountsBean> cardAccounts;

        public List<AccountsBean> getAccounts() {
            return accounts;
        }

        public List<CardAccountsBean> getCardAccounts() {
            return cardAccounts;
        }

        public static class AccountsBean {
            private String name;
            /**
             * balance is a String, so it is shown as sent and must be parsed before any
             * arithmetic.
             */
            private String balance;
            private String wapUrl;

            public String getName() {
                return name;
            }

            public String getBalance() {
                return balance;
            }

            public String getWapUrl() {
                return wapUrl;
            }
        }

        public static class CardAccountsBean {
            private String name;
            private String wapUrl;

            public String getName() {
                return name;
            }

            public String getWapUrl() {
                return wapUrl;
            }
        }
    }
}
