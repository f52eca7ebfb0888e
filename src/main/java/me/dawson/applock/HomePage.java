/*
 * Shows two buttons: one turns the app-lock passcode on or off, the other changes it. Each click
 * starts AppLockActivity with a "type" extra, and the same number is used as the request code. On
 * return, a successful enable or change shows a toast. The button labels and states are then
 * refreshed from the passcode store.
 */
package me.dawson.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.activity.BaseActivity;

import me.dawson.applock.core.AppLockActivity;
import me.dawson.applock.core.LockManager;

public class HomePage extends BaseActivity implements View.OnClickListener{

    private Button enablePasscodeButton,changePasscodeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password_home);
        enablePasscodeButton = (Button) findViewById(R.id.password_on_off_bt);
        enablePasscodeButton.setOnClickListener(this);
        changePasscodeButton = (Button) findViewById(R.id.password_change_bt);
        changePasscodeButton.setText(R.string.change_passcode);
        changePasscodeButton.setOnClickListener(this);
        updatePasscodeButtons();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(enablePasscodeButton)) {
            // 1001 disables the passcode, 1000 enables it
            int requestType = LockManager.getInstance().getPasscodeStore().isEnabled() ?
                    1001 : 1000;
            Intent intent = new Intent(this, AppLockActivity.class);
            intent.putExtra("type", requestType);
            // Using the type as the request code lets onActivityResult tell the flows apart.
            startActivityForResult(intent, requestType);
        }
        else if (v.equals(changePasscodeButton)) {
            // 1002 changes the passcode
            Intent intent = new Intent(this, AppLockActivity.class);
            intent.putExtra("type", 1002);
            // The change flow passes a prompt asking for the old passcode.
            intent.putExtra("message", getString(R.string.enter_old_passcode));
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1000 and 1002 show a toast, and only on RESULT_OK. 1001, a cancel, or any other
        // code skips the toast.
        switch (requestCode) {
            case 1000:
            case 1002:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getString(R.string.setup_passcode), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Refreshes after every result, whatever it was, because AppLockActivity may have changed
        // the store.
        updatePasscodeButtons();
    }

    /**
     * The change button can be used only while a passcode is enabled.
     */
    private void updatePasscodeButtons() {
        if (LockManager.getInstance().getPasscodeStore().isEnabled()) {
            enablePasscodeButton.setText(R.string.disable_passcode);
            changePasscodeButton.setEnabled(true);
        } else {
            enablePasscodeButton.setText(R.string.enable_passcode);
            changePasscodeButton.setEnabled(false);
        }
    }
}
