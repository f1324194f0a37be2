/*
 * Shows an untitled dialog with a transparent background for editing a nickname, and passes the
 * trimmed text to a registered callback when OK is tapped. onCreate inflates the layout, bindViews
 * looks up the views, and setupListeners wires the clicks, pre-fills the old nickname and
 * schedules ShowKeyboardTask. Cancel and OK both dismiss the dialog, but only OK notifies the
 * callback.
 */
package com.beltazo.tourvids.self.b;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;

import java.util.Timer;

public class NickNameDialog extends Dialog implements View.OnClickListener{

    public interface NickNameCallback{
        public void onConfirm(String newName);
    }

    TextView okButton;
    EditText inputField;

    /**
     * Package-visible so that ShowKeyboardTask can read it, along with inputField, to reach the
     * input method service.
     */
    Context context;

    private NickNameCallback callback;
    private TextView cancelButton;
    private String initialNick;

    public NickNameDialog(Context context, String nick) {
        super(context);
        this.context = context;
        this.initialNick = nick;
    }

    private void bindViews(){
        cancelButton = (TextView)findViewById(R.id.nick_name_cancel);
        okButton = (TextView)findViewById(R.id.nick_name_ok);
        inputField = (EditText)findViewById(R.id.nick_name_input);

    }

    private void setupListeners(){
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        inputField.addTextChangedListener(new NickNameTextWatcher(this));
        // The cursor goes after the last character, so typing appends to the pre-filled name; a
        // null or empty nick leaves the field blank.
        if(!TextUtils.isEmpty(initialNick)){
            inputField.setText(initialNick);
            inputField.setSelection(initialNick.length());
        }
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // The soft keyboard is requested 200 ms later on a Timer thread, after focus has been
        // requested above.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this),200);
    }

    /**
     * With no callback set, OK only dismisses the dialog.
     */
    private void notifyCallback(){
        if(callback != null){
            callback.onConfirm(getInputText());
        }
    }

    /**
     * Trims leading and trailing whitespace, so "  Ann " is reported as "Ann" and all-space input
     * as "".
     */
    protected String getInputText(){
        String s = inputField.getText().toString();
        return s.trim();
    }

    public void setCallback(NickNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nick_name_cancel: {
                this.dismiss();
                break;
            }
            case R.id.nick_name_ok: {
                notifyCallback();
                this.dismiss();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_change_nickname);
        bindViews();
        setupListeners();
    }


}
