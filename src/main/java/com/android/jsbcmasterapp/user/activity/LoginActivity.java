/*
 * Hosts LoginFragment in the shared fragment_layout container and reports back to its caller when
 * left with the back button. Unlike the sibling screens, the fragment is added and stored as
 * baseFragment in initData rather than initViews. onActivityResult uses baseFragment to pass
 * results on. Pressing back sets a cancelled result and then finishes.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.LoginFragment;

public class LoginActivity extends BaseCompatActivity {
    private LoginFragment loginFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // baseFragment stays null until this runs, and onActivityResult skips forwarding while it
        // is null.
        loginFragment = new LoginFragment();
        baseFragment = loginFragment;
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), loginFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(baseFragment != null){
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with no_login=false on back, unlike a login.
        Intent intent = new Intent();
        intent.putExtra("no_login", false);
        // setResult is called before finish so that the result is attached when the activity
        // closes and reaches the caller.
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();

    }
}
