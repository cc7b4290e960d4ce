package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.session.SessionManager;

/**
 * Routes a user after login: with the "walkthrough" extra to the first walkthrough screen,
 * otherwise to the home page; without a login back to LoginActivity. It then closes.
 */
public class Verify extends AppCompatActivity {

    SessionManager session = new SessionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (!session.isLoggedIn()) {
            intent = new Intent(this, LoginActivity.class);
        } else if (getIntent().getBooleanExtra("walkthrough", false)) {
            intent = new Intent(this, BusinessBasicDetail.class);
            intent.putExtra("walkthrough", true);
        } else {
            intent = new Intent(this, HomePageActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
