package com.ralrizo.apps.maghrabypatientportal.UI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * First step of a password reset.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }
}
