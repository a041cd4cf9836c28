package com.ixleria.android.ucenter.login;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;

/**
 * The login screen. Callers only open it by class; the screen itself belongs to the start part.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }
}
