package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.hms.support.account.AccountAuthManager;

/**
 * Stand-in for HMS Core's sign-in screen: signs in the account name entered and returns it under
 * "account"; leaving the screen returns no account.
 */
public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText name = new EditText(this);
        name.setHint("华为账号");
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(v -> {
            String account = name.getText().toString();
            if (account.isEmpty()) return;
            // Any non-empty name is accepted with no credential check, unlike HMS Core's screen,
            // which authenticates the account.
            AccountAuthManager.saveAuthResult(this, account);
            setResult(RESULT_OK, new Intent().putExtra("account", account));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }
}
