/*
 * Lists the packages copied from MainActivity.installedApps and lets the user tick several and
 * remove them together. The PackageAdapter reports the tick count through the handler, which
 * relabels the remove button, and a row tap opens the detail view through the host activity. The
 * remove button first checks that something is ticked. It then either shows a confirmation dialog,
 * whose checkbox can switch that dialog off for good, or goes straight to UninstallTask. The task
 * calls uninstallApp for each ticked entry and then asks the activity to reload. Pull-to-refresh
 * marks the app info stale, reloads through the host and re-copies the list.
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
import com.brilevex.rootuninstaller.helper.WaitTask;
import com.brilevex.rootuninstaller.model.AppInfo;

import java.util.ArrayList;

public class InstalledAppsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Private copy of the host's static list; the adapter, the click handlers and UninstallTask
	 * all read this same reference, and reloadApps replaces it.
	 */
	private ArrayList<AppInfo> apps;
	private PackageAdapter adapter;
	private ListView listView;
	/**
	 * Set in onCreate, so every handler below assumes onCreate has run before the view is built.
	 */
	private MainActivity activity;
	private Button removeButton;
	/**
	 * Last dialog shown by this fragment, kept so onDestroy can dismiss it.
	 */
	private AlertDialog dialog;
	private SwipeRefreshLayout refreshLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}
	
	// The adapter reports the number of selected packages here
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, and msg.obj must then be an Integer because the cast unboxes
			// it; other codes are ignored.
			switch (msg.what) {
				case 0: {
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
		
		// Empties the previous copy when the view is rebuilt, before a fresh one replaces it.
		if (apps != null) {
			apps.clear();
		}
		
		// Copying into a new ArrayList keeps later clear calls from emptying
		// MainActivity.installedApps itself.
		apps = new ArrayList<AppInfo>(MainActivity.installedApps);
		adapter = new PackageAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				
				try {
					if (apps != null) {
						// The list position maps straight onto apps, so the index is valid only
						// while the adapter shows this same list; any failure is logged to
						// Crashlytics and the tap is ignored.
						AppInfo app = apps.get(index);
						if (app != null) {
							// Passes 0 here, where the system and search lists pass 1 and 3.
							activity.showAppDetail(app, 0);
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
					
					boolean selected = false;
					
					// Stops at the first ticked entry; an empty list, or one with nothing ticked,
					// leads to the hint dialog instead.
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

					
					// The preference key belongs to this list, so turning off the warning here
					// leaves the system and search warnings on.
					boolean dontShowWarning = activity.preferences.getBoolean("dont_show_warning_uninstall_installed_package", false);
					
					if (!dontShowWarning) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(activity.getString(R.string.uninstall_app));
						
						LayoutInflater li = activity.getLayoutInflater();
				        View view = li.inflate(R.layout.dialog_uninstall_installed_comfim, null);
				        
				        final CheckBox dontShowCheck = (CheckBox) view.findViewById(R.id.dont_show_cb);
				        
				        builder.setView(view);
						
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.ok_button,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
										try {
											dialog.dismiss();
											
											// The task starts before the checkbox is read, so the
											// preference is stored only if dismiss and execute did
											// not throw.
											new UninstallTask().execute();
											
											if (dontShowCheck.isChecked()) {
												activity.preferences.putBoolean("dont_show_warning_uninstall_installed_package", true);
											}
										} catch (Exception e) {
											Crashlytics.logException(e);
											e.printStackTrace();
										}
									}
								});

						// Stored in the field so onDestroy can close it if the fragment goes away
						// while it is open.
						dialog = builder.create();
						dialog.show();
					} else {
						new UninstallTask().execute();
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
						// Dismisses through the field, which holds this same dialog because it is
						// assigned just below, before show.
						InstalledAppsFragment.this.dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}
	
	public void reloadApps() {
		// Does nothing until onCreateView has built the adapter.
		if (adapter != null) {
			if (apps != null) {
				apps.clear();
			}
			apps = new ArrayList<AppInfo>(MainActivity.installedApps);
			// The adapter gets the new list and the fragment keeps the same reference, so clicks
			// and the task see what is shown.
			adapter.setApps(apps);
		}
	}	

	public void setButtonCount(int count) {
		try {
			// Example: with count 3 the label becomes the uninstall text followed by " (3)", while
			// 0 or below shows the plain text; failures such as getString on a detached fragment
			// are only printed.
			String buttonStr = getString(R.string.uninstall_button);

			if (count > 0) {
				buttonStr = buttonStr + " (" + count + ")";
			}

			// removeButton stays null until onCreateView runs, so earlier calls change nothing.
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
			
			// Walks the whole apps list and tries every ticked entry; each entry's exceptions are
			// caught and logged, so the loop goes on.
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
			return null;
		}
		
		@Override
		protected void onFinished(Void v) {
			super.onFinished(v);
			// Runs after the base onFinished has been called.
			activity.reloadData(1);
		}
		
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		// Both markers are set before reloadData runs, so the host sees them during the
		// reload; the list is re-copied afterwards.
		MainActivity.appInfoLoaded = false;
		if (activity.preferences != null) {
			activity.preferences.putBoolean("reload_all_app_info_flag", true);
		}
		activity.reloadData(1);
		reloadApps();
		// Turned off at the end of this same call, right after the list has been re-copied.
		refreshLayout.setRefreshing(false);
	}
	
}
