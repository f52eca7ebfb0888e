/*
 * Lists the packages copied from MainActivity.systemApps and removes the ticked ones, but only
 * when MainActivity.hasRoot is set; without it the remove button just shows the root-required
 * dialog. Its confirmation uses the system layout, adds a cancel button and can be turned off
 * through the fragment's own PreferenceStore instance. After UninstallTask walks the ticked
 * entries, it always shows the restart prompt and sets the reload flag on the host's preferences.
 * It then reloads, passing 9 or 3 depending on MainActivity.rebootNeeded. Refresh marks the app
 * info stale, reloads with 3 and re-copies the list.
 */
package com.brilevex.rootuninstaller.apklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.adapter.PackageAdapter;
import com.brilevex.rootuninstaller.helper.Dialogs;
import com.brilevex.rootuninstaller.helper.WaitTask;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.brilevex.rootuninstaller.model.PreferenceStore;

import java.util.ArrayList;

public class SystemAppsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private ArrayList<AppInfo> apps;
	private PackageAdapter adapter;
	private ListView listView;
	private MainActivity activity;
	private Button removeButton;
	private AlertDialog dialog;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Fetched in onCreate and used for the warning preference, while the reload flag is written
	 * through activity.preferences instead.
	 */
	private PreferenceStore preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
		// Uses the activity cast just above, so both fields are ready before onCreateView.
		preferences = PreferenceStore.getInstance(activity);
	}
	
	// The adapter reports the number of selected packages here
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
						// Only what 0, the tick count as an Integer, changes the button label.
						int count = (Integer) msg.obj;
						setButtonCount(count);
					}
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_listapp, container, false);
		
		listView = (ListView) view.findViewById(R.id.listview);		
		
		if (apps != null) {
			apps.clear();
		}
		
		// A fresh copy, so clearing it on a rebuild or reload leaves MainActivity.systemApps
		// intact.
		apps = new ArrayList<AppInfo>(MainActivity.systemApps);
		adapter = new PackageAdapter(activity, R.layout.row_detail_package, apps, handler);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				
				try {
					if (apps != null) {
						AppInfo app = apps.get(index);
						if (app != null) {
							// Passes 1 to the detail view, where the installed list passes 0 and
							// the search list 3.
							activity.showAppDetail(app, 1);
						}
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		});
		
		removeButton = (Button) view.findViewById(R.id.remove_btn);
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					
					// The root check comes before the selection check, so without root even an
					// empty selection gets the root dialog rather than the hint.
					if (MainActivity.hasRoot) {
						
						boolean selected = false;
						
						// One ticked entry is enough, and the scan stops there.
						for (AppInfo app : apps) {
							if (app.isSelected()) {
								selected = true;
								break;
							}
						}
						
						if (!selected) {
							showSelectPackageHint();
							return;
						}
	
						
						boolean dontShowWarning = preferences.getBoolean("dont_show_warning_uninstall_system_package", false);
						
						if (!dontShowWarning) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(activity.getString(R.string.uninstall_app));
							
							LayoutInflater li = activity.getLayoutInflater();
					        View view = li.inflate(R.layout.dialog_uninstall_system_comfim, null);
					        
					        final CheckBox dontShowCheck = (CheckBox) view.findViewById(R.id.dont_show_cb);
					        
					        builder.setView(view);
							
							builder.setCancelable(true);
							builder.setPositiveButton(R.string.ok_button,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											
											try {
												dialog.dismiss();
												// Started before the checkbox is read, so a throw
												// from dismiss or execute leaves the warning on.
												new UninstallTask().execute();
												if (dontShowCheck.isChecked()) {
													preferences.putBoolean("dont_show_warning_uninstall_system_package", true);
												}
											} catch (Exception e) {
												Crashlytics.logException(e);
												e.printStackTrace();
											}
										}
									});
							// Cancel only closes the dialog; nothing is uninstalled and the
							// preference is left as it was.
							builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.dismiss();
						           }
						    });
	
							// Kept in the field so onDestroy can close it if the fragment is
							// destroyed while it is open.
							dialog = builder.create();
							dialog.show();
						} else {
							new UninstallTask().execute();
						}
					} else {
						Dialogs.showRootRequiredDialog(activity);
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		});
		
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private void showSelectPackageHint() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.select_package_to_uninstall_title));
		builder.setMessage(getString(R.string.select_package_to_uninstall_content));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The field holds this dialog, assigned below before show.
						SystemAppsFragment.this.dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}
	
	public void reloadApps() {
		// Does nothing before onCreateView has built the adapter.
		if (adapter != null) {
			if (apps != null) {
				apps.clear();
			}
			apps = new ArrayList<AppInfo>(MainActivity.systemApps);
			adapter.setApps(apps);
		}
	}	

	public void setButtonCount(int count) {
		try {
			String buttonStr = getString(R.string.uninstall_button);

			// Example: 4 ticked gives the uninstall text followed by " (4)", and 0 shows the plain
			// text.
			if (count > 0) {
				buttonStr = buttonStr + " (" + count + ")";
			}

			if (removeButton != null) {
				removeButton.setText(buttonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class UninstallTask extends WaitTask {

		private UninstallTask() {
			super(activity);
		}

		@Override
		protected Void runInBackground(Void... params) {

			// Each package has its own try, so one that throws does not skip the rest.
			if (apps != null) {
				// Skipped entirely when apps is null; otherwise each ticked entry is uninstalled
				// in list order.
				for (AppInfo app : apps) {
					try {
						if (app.isSelected()) {
							activity.uninstallApp(app);
						}
					} catch (Exception e) {
						Crashlytics.logException(e);
						e.printStackTrace();
					}
				}
			}
			
			return null;
		}

		@Override
		protected void onFinished(Void v) {
			super.onFinished(v);

			try {
				// Shown after every run, whatever was uninstalled, even when no uninstall
				// succeeded.
				Dialogs.showRestartDialog(activity);
				
				// The flag is set before reloadData so the reload sees it; without preferences the
				// reload still runs.
				if (activity.preferences != null) {
					activity.preferences.putBoolean("reload_all_app_info_flag", true);
				}
				
				// MainActivity.rebootNeeded is read only after the whole run has finished.
				if (MainActivity.rebootNeeded) {
					activity.reloadData(9);
				} else {
					activity.reloadData(3);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		// Clears the shared loaded marker and sets the reload flag before reloadData, the same
		// order the installed list uses, then re-copies systemApps.
		MainActivity.appInfoLoaded = false;
		if (activity.preferences != null) {
			activity.preferences.putBoolean("reload_all_app_info_flag", true);
		}
		activity.reloadData(3);
		reloadApps();
		// Switched off at the end of this same call, after the list has been re-copied.
		refreshLayout.setRefreshing(false);
	}

}
