/*
 * Builds and launches a feedback email from a dialog's subject and message fields, then closes the
 * dialog. A SEND intent carries the fixed recipient, the subject and the body. A SENDTO intent
 * with a bare mailto: URI is set as its selector, so the chooser offers apps that handle mailto.
 * When the checkbox is checked, the device strings captured at construction and an app text
 * resource are appended below the message.
 */
package com.zenlavex.gix.rs.utils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenlavex.app.FoldersActivity;

public final class EmailFeedbackListener implements View.OnClickListener {
    public final String androidVersion;
    public final EditText messageInput;
    public final String deviceBoard;
    public final String deviceBrand;
    public final CheckBox deviceInfoCheckBox;
    public final Dialog dialog;
    public final String deviceModel;
    public final FoldersActivity activity;
    public final EditText subjectInput;



    /**
     * The Android version comes before the activity argument, and model, brand and board follow it
     * in that order.
     */
    public EmailFeedbackListener(EditText editText, CheckBox checkBox, EditText editText2, String str, FoldersActivity foldersActivity, String str2, String str3, String str4, Dialog dialog) {
        this.subjectInput = editText;
        this.deviceInfoCheckBox = checkBox;
        this.messageInput = editText2;
        this.androidVersion = str;
        this.activity = foldersActivity;
        this.deviceModel = str2;
        this.deviceBrand = str3;
        this.deviceBoard = str4;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        Intent intent2 = new Intent("android.intent.action.SEND");
        intent2.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
        intent2.putExtra("android.intent.extra.SUBJECT", this.subjectInput.getText().toString());
        if (this.deviceInfoCheckBox.isChecked()) {
            // The body is the message, a blank line and a header, then one labeled line for each
            // value. The board string ends the text without a label.
            intent2.putExtra("android.intent.extra.TEXT", this.messageInput.getText().toString() + "\n\nDevice Information:-\nAndroid:  " + this.androidVersion + "\nGix Player:  " + ((Object) this.activity.getText(2131886120)) + "\nModel:  " + this.deviceModel + "\nBrand:  " + this.deviceBrand + "\n" + this.deviceBoard);
        } else {
            intent2.putExtra("android.intent.extra.TEXT", this.messageInput.getText().toString());
        }
        intent2.setSelector(intent);
        FoldersActivity foldersActivity = this.activity;
        foldersActivity.startActivity(Intent.createChooser(intent2, "Send email via"));
        // The dialog is dismissed as soon as the chooser has been started, whether or not an app
        // is then picked.
        this.dialog.dismiss();
    }
}
