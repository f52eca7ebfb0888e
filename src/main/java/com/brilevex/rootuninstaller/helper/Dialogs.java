/*
 * Builds two AlertDialogs from inflated layouts: a one-button notice that uninstalling needs root,
 * and a restart prompt that reboots the device through ShellUtils. The restart prompt appears only
 * while the stored reboot_after_uninstall_flag preference is true. Its checkbox lets the user
 * clear that flag.
 */
package com.brilevex.rootuninstaller.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.model.PreferenceStore;

public class Dialogs
{

	public static void showRootRequiredDialog(Context context)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.uninstall_app));

			LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.dialog_requires_root_to_uninstall, null);
			builder.setView(contentView);

			builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showRestartDialog(final Context context)
	{
        final PreferenceStore prefs = PreferenceStore.getInstance(context);

		// The flag defaults to true, so the prompt appears until the user ticks the checkbox and
		// presses OK; Cancel never clears it.
		if(prefs.getBoolean("reboot_after_uninstall_flag", true)){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.restart_phone_dialog_title));

			LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.dialog_require_restart, null);
			builder.setView(contentView);

			final CheckBox dontShowCheckBox = (CheckBox) contentView.findViewById(R.id.dont_show_cb);

			builder.setCancelable(true);

			builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();

					// The checkbox only takes effect on OK, and the flag is set before the reboot
					// commands run, so it changes even if they fail.
					if (dontShowCheckBox.isChecked()) {
						prefs.putBoolean("reboot_after_uninstall_flag", false);
					}

					try
					{
						dialog.dismiss();

						// Sends the shutdown broadcast first, then waits one second inside the
						// click handler, holding that thread, before issuing reboot. An
						// interrupted sleep is ignored and reboot still runs.
						ShellUtils.runShellLines("am broadcast -a android.intent.action.ACTION_SHUTDOWN", 1000);

						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
						}

						ShellUtils.runShellLines("reboot", 1000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
