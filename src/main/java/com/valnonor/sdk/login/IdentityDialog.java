/*
 * Dialog that collects a name and an ID number. onCreate inflates the layout, finds both inputs,
 * and gives each button its own IdentityButtonListener bound to this dialog. When
 * ValnonorSDKAppService.forceRealName is 1, the cancel button is hidden. The callback passed to
 * setVerifyListener is kept in the package-private listener field.
 */
package com.valnonor.sdk.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class IdentityDialog extends AlertDialog {

    private int mode = 1;
    Context context;
    EditText usernameInput;
    EditText identifyInput;
    private Button cancelButton;
    private Button confirmButton;

    IdentityCallback listener;

    public IdentityDialog(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * The inputs exist only after onCreate has run, so calling this earlier does nothing.
     * Afterwards it makes the name field focusable and asks the input method to show the keyboard
     * for it.
     */
    public void focusUsername() {
        if(usernameInput != null) {
            usernameInput.setFocusable(true);
            usernameInput.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) usernameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(usernameInput, 0);
        }
    }

    public void setVerifyListener(IdentityCallback listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_indentify"), null);

        setContentView(contentView);
        usernameInput = (EditText) contentView.findViewById(MResource.getIdByName(context, "id", "et_username"));
        identifyInput = (EditText) contentView.findViewById(MResource.getIdByName(context, "id", "et_identify"));
        cancelButton = (Button) contentView.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        cancelButton.setOnClickListener(new IdentityButtonListener(this));
        // Checked once at creation, so a later change to forceRealName doesn't affect a dialog
        // already built.
        if (ValnonorSDKAppService.forceRealName == 1){
            cancelButton.setVisibility(View.GONE);
        }
        confirmButton = (Button) contentView.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        confirmButton.setOnClickListener(new IdentityButtonListener(this));

    }


}
