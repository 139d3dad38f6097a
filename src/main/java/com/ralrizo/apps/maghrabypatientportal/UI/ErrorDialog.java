/*
 * Builds and shows a modal dialog with the given message and picks its title from the message's
 * wording; the dialog's button is the only way to close it.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrizo.apps.maghrabypatientportal.R;

public class ErrorDialog {

    Dialog dialog;
    TextView errorTv;
    TextView text_dialog;
    Button btn_dialog;
public ErrorDialog(){

}

/**
     *(show Dialog)
    **/
    public void showDialog(final Context activity, String error){
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so back presses and outside taps leave the dialog open until the button
        // is pressed.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        errorTv = dialog.findViewById(R.id.errorTv);
        text_dialog = dialog.findViewById(R.id.text_dialog);
        btn_dialog = dialog.findViewById(R.id.btn_dialog);
        Log.e("show","show");
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
        });
        errorTv.setText(error);
        text_dialog.setText(activity.getString(R.string.error));
        // These checks are case-sensitive. Messages containing "enter" or its Arabic spellings,
        // equal to the unregistered-user string, or containing "Update" keep the error title; all
        // others get second_error. For example, "Enter your ID" gets second_error.
        if (error.contains("enter")|| error.contains("ادخل")|| error.contains("أدخل")
                || error.equals(activity.getString(R.string.user_not_registered)) || error.contains("Update"))
        text_dialog.setText(activity.getString(R.string.error));
        else text_dialog.setText(activity.getString(R.string.second_error));
        dialog.show();
    }
}
