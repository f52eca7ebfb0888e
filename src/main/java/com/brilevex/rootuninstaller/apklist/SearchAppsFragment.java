/*
 * Lists the packages copied from MainActivity.searchApps, where one selection may mix ordinary and
 * system packages. The remove button scans the ticked entries. If it finds a ticked system package
 * without root, it blocks the run with the root-required dialog. Otherwise it records in
 * hasSystemApp whether a system package is involved. That flag picks the confirmation layout and
 * is handed to UninstallTask, which shows the restart prompt after the run when the flag is set.
 * Refresh here only re-copies the search results and does not ask the host to reload.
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

import java.util.ArrayList;

public class SearchAppsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private ArrayList<AppInfo> apps;
	private PackageAdapter adapter;
	private ListView listView;
	private MainActivity activity;
	private Button removeButton;
	private AlertDialog dialog;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Rewritten on every remove click and read again by the confirmation's OK handler, so the task
	 * gets the result of the latest scan.
	 */
	private boolean hasSystemApp = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}
	
	// The adapter reports the number of selected packages here
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
						// what 0 carries the tick count as an Integer in msg.obj; other codes fall
						// through untouched.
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
		
		removeButton = (Button) view.findViewById(R.id.remove_btn);
		
		listView = (ListView) view.findViewById(R.id.listview);
		
		if (apps != null) {
			apps.clear();
		}
		
		// A new ArrayList, so clearing this copy never empties MainActivity.searchApps.
		apps = new ArrayList<AppInfo>(MainActivity.searchApps);
		adapter = new PackageAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				
				try {
					if (apps != null) {
						AppInfo app = apps.get(index);
						if (app != null) {
							// Opens the detail view with 3, the value this list passes; the
							// installed and system lists pass 0 and 1.
							activity.showAppDetail(app, 3);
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
			public void onClick(View v) {
				try {
					
					// Reset first so a system package found by an earlier scan does not carry
					// over.
					hasSystemApp = false;
					
					boolean selected = false;
					
					// The loop ends at the first ticked package with state 1. Example: ticked A
					// (state 0), then ticked B (state 1), with root: selected is set on A,
					// hasSystemApp is set on B, and the loop breaks. Without root, the root dialog
					// shows and nothing is uninstalled. If only ordinary packages are ticked, the
					// whole loop runs and hasSystemApp stays false.
					for (AppInfo app : apps) {
						if (app.isSelected()) {
							selected = true;
							// state 1 marks a system package
							if (app.getState() == 1) {
								hasSystemApp = true;
								if (!MainActivity.hasRoot) {
									Dialogs.showRootRequiredDialog(activity);
									return;
								}
								break;
							}
						}
					}

					// Reached when nothing is ticked, including when the list is empty.
					if (!selected) {
						showSelectPackageHint();
						return;
					}

					
					// A separate key from the installed and system lists, so each warning is
					// turned off on its own.
					boolean dontShowWarning = activity.preferences.getBoolean("dont_show_warning_uninstall_search_package", false);
					
					if (!dontShowWarning) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(activity.getString(R.string.uninstall_app));
						
						LayoutInflater li = activity.getLayoutInflater();
						View view;
						// System selections get the system confirmation layout; both layouts must
						// contain dont_show_cb for the lookup below to find the checkbox.
						if (hasSystemApp) {
							view = li.inflate(R.layout.dialog_uninstall_system_comfim, null);
						} else {
							view = li.inflate(R.layout.dialog_uninstall_installed_comfim, null);
						}
						
				        final CheckBox dontShowCheck = (CheckBox) view.findViewById(R.id.dont_show_cb);
				        
				        builder.setView(view);
						
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.ok_button,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
										try {
											dialog.dismiss();
											
											// hasSystemApp is read when OK is pressed, not when
											// the dialog was built.
											new UninstallTask(hasSystemApp).execute();
											
											if (dontShowCheck.isChecked()) {
												activity.preferences.putBoolean("dont_show_warning_uninstall_search_package", true);
											}
										} catch (Exception e) {
											Crashlytics.logException(e);
											e.printStackTrace();
										}
									}
								});

						dialog = builder.create();
						dialog.show();
					} else {
						// With the warning off, the task starts at once with the flag from the
						// scan just made.
						new UninstallTask(hasSystemApp).execute();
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
						// Closes through the field, which was set to this dialog below before it
						// was shown.
						SearchAppsFragment.this.dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}
	
	public void reloadApps() {
		// No-op before onCreateView, while the adapter is still null.
		if (adapter != null) {
			if (apps != null) {
				apps.clear();
			}
			apps = new ArrayList<AppInfo>(MainActivity.searchApps);
			adapter.setApps(apps);
		}
	}
	
	public void setButtonCount(int count) {
		try {
			String buttonStr = getString(R.string.uninstall_button);
			
			// Example: count 2 gives the uninstall text plus " (2)", and count 0 leaves it plain.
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
		
		/**
		 * True when the selection held a system package; it decides whether the restart prompt
		 * appears.
		 */
		private boolean rebootAfter;
		
		private UninstallTask(boolean rebootAfter) {
			super(activity);
			this.rebootAfter = rebootAfter;
		}

		@Override
		protected Void runInBackground(Void... params) {
			
			// Each package has its own try, so one that throws does not skip the rest.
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
			
			try {
				// The restart prompt comes first, then the reload flag, then reloadData, so
				// the flag is already set when the reload starts.
				if (rebootAfter) {
					// Shown only for runs that included a system package.
					Dialogs.showRestartDialog(activity);
				}
				
				if (activity.preferences != null) {
					activity.preferences.putBoolean("reload_all_app_info_flag", true);
				}
				
				// Called whether or not the prompt was shown, with 9, the same value the system
				// list passes when MainActivity.rebootNeeded is set.
				activity.reloadData(9);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		// Re-copies MainActivity.searchApps without setting the reload flag or calling reloadData,
		// unlike the other two lists.
		reloadApps();
		refreshLayout.setRefreshing(false);
	}
	
}
