package me.dawson.applock.core;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevex.rootuninstaller.R;

/**
 * Asks for a passcode. The "type" extra picks the flow: 1000 enables a new passcode (entered
 * twice), 1001 disables it (the current one first), 1002 changes it (the current one, then the new
 * one twice), UNLOCK unlocks the app. Ends with RESULT_OK once the flow is done.
 */
public class AppLockActivity extends LockAwareActivity implements View.OnClickListener {

    public static final int UNLOCK = 1003;

    private int type;
    private PasscodeStore passcodeStore;
    /**
     * True while the current passcode is asked for.
     */
    private boolean checkingCurrent;
    /**
     * The first entry of a new passcode, null until it is made.
     */
    private String newPasscode;
    private TextView messageView;
    private EditText passcodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        messageView = (TextView) findViewById(R.id.lock_message_tv);
        passcodeEdit = (EditText) findViewById(R.id.lock_passcode_et);
        findViewById(R.id.lock_ok_bt).setOnClickListener(this);

        passcodeStore = LockManager.getInstance().getPasscodeStore();
        type = getIntent().getIntExtra("type", UNLOCK);
        checkingCurrent = type != 1000;
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setText(checkingCurrent ? R.string.enter_passcode : R.string.enter_new_passcode);
        }
    }

    @Override
    public void onClick(View v) {
        String entry = passcodeEdit.getText().toString();
        passcodeEdit.setText("");
        if (entry.isEmpty()) {
            Toast.makeText(this, R.string.passcode_empty, Toast.LENGTH_SHORT).show();
        } else if (checkingCurrent) {
            if (!passcodeStore.verifyPasscode(entry)) {
                messageView.setText(R.string.passcode_wrong);
            } else if (type == 1002) {
                checkingCurrent = false;
                messageView.setText(R.string.enter_new_passcode);
            } else {
                if (type == 1001) passcodeStore.clear();
                setResult(RESULT_OK);
                finish();
            }
        } else if (newPasscode == null) {
            newPasscode = entry;
            messageView.setText(R.string.repeat_passcode);
        } else if (newPasscode.equals(entry)) {
            passcodeStore.addPasscode(entry);
            setResult(RESULT_OK);
            finish();
        } else {
            newPasscode = null;
            messageView.setText(R.string.passcode_mismatch);
        }
    }

    /**
     * Back on the lock leaves the app; in the other flows it cancels.
     */
    @Override
    public void onBackPressed() {
        if (type == UNLOCK) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
