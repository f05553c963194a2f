package com.dravorio.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravorio.R;
import com.dravorio.network.DataFinder;

/**
 * Sign-in screen. The user name and password go to DataFinder.submitLogin, which opens the next
 * screen on success, and on a refused or failed login stops the progress and writes errorTxt.
 */
public class LoginActivity extends MasterPage {

    EditText txtUsername, txtPassword;
    Button btnLogin;
    View pb;
    public TextView errorTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen's theme has no action bar, so MasterPage must not install its custom one.
        hasActionbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtUsername = findViewById(R.id.txt_username);
        txtPassword = findViewById(R.id.txt_password);
        btnLogin = findViewById(R.id.btn_login);
        pb = findViewById(R.id.pb);
        errorTxt = findViewById(R.id.error_txt);
    }

    /**
     * The fields are sent as typed, empty ones too; the server decides.
     */
    public void loginClicked(View v) {
        errorTxt.setText("");
        showProgress(true);
        DataFinder.submitLogin(txtUsername.getText().toString(), txtPassword.getText().toString());
    }

    /**
     * While a sign-in runs the progress shows and the button is hidden, so it cannot be sent
     * twice.
     */
    public void showProgress(boolean show) {
        pb.setVisibility(show ? View.VISIBLE : View.GONE);
        btnLogin.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
