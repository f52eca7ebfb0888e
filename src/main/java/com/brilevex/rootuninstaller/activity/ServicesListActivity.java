/*
 * Shows one app's services in a list with a search filter, a switch that enables or disables every
 * listed service at once, and a detail dialog for each row. The list is a copy of
 * MainActivity.serviceList made in onCreate. Tapping a row opens the dialog, whose positive button
 * enables or disables that one component through ShellUtils, and whose negative button starts a
 * web search about the service. The switch runs ToggleAllTask over the current services list, and
 * the search listener replaces that list and the adapter's data with filtered results. The switch
 * and the dialog buttons read the static MainActivity.hasRoot and show the root-required dialog
 * instead when it is false.
 */
package com.brilevex.rootuninstaller.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.Pinkamena;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.adapter.ServiceAdapter;
import com.brilevex.rootuninstaller.config.MyApplication;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.helper.BannerAdListener;
import com.brilevex.rootuninstaller.helper.Dialogs;
import com.brilevex.rootuninstaller.helper.ServiceUtils;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.helper.WaitTask;
import com.brilevex.rootuninstaller.model.AppRecord;
import com.brilevex.rootuninstaller.model.PreferenceStore;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ServicesListActivity extends BaseActivity {

	private PreferenceStore preferences;
	private ListView servicesListView;
	private ServiceAdapter adapter;
	/**
	 * Working copy shown by the adapter; the search listener swaps it for filtered results, so
	 * ToggleAllTask and row taps act on whatever is currently listed.
	 */
	private ArrayList<AppRecord> services;

	private SearchView.OnQueryTextListener queryListener;
	private SearchView searchView = null;
	/**
	 * Kept so onDestroy can dismiss it; each call to showServiceDetail overwrites it with the
	 * newest dialog.
	 */
	private AlertDialog detailDialog;
	private Switch allSwitch;
	private InterstitialAd interstitialAd;
	private MyApplication myApplication;

	/**
	 * Copies the tapped TextView's text to the clipboard, as plain text before Honeycomb and as a
	 * ClipData labelled "WPR" from Honeycomb on; any failure, such as a view that is not a
	 * TextView, is only printed.
	 */
	public void CopyPressed(View view) {
		try {
			TextView textView = (TextView) view;
			String s = textView.getText().toString();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(s);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("WPR", s);
				clipboard.setPrimaryClip(clip);
			}

			Toast.makeText(this, "Copied to clipboard: " + s, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills dialog_detail_service with the service's name, enabled state, running flag, class and
	 * package; a null name, class or package leaves that field as the layout has it, and an error
	 * while filling is logged to Crashlytics but the dialog is still shown.
	 */
	public void showServiceDetail(final AppRecord service) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_detail_service, null);

		try {

			if (service.serviceName != null) ((TextView) v.findViewById(R.id.dt_service_name)).setText("" + service.serviceName);
			// Enabled state is read at this moment through ServiceUtils.isComponentEnabled, not
			// from the record's isEnabled field.
			if (!ServiceUtils.isComponentEnabled(this, service.packageName, service.className)) {
				((TextView) v.findViewById(R.id.dt_service_state)).setText("disabled");
			} else {
				((TextView) v.findViewById(R.id.dt_service_state)).setText("enabled");
			}

			if (service.isRunning) {
				((TextView) v.findViewById(R.id.dt_service_running)).setText("Yes");

			} else {
				((TextView) v.findViewById(R.id.dt_service_running)).setText("No");
			}
			if (service.className != null) ((TextView) v.findViewById(R.id.dt_class_name)).setText("" + service.className);
			if (service.packageName != null) ((TextView) v.findViewById(R.id.dt_package_name)).setText("" + service.packageName);

		} catch (Exception e) {
			com.crashlytics.android.Crashlytics.logException(e);
			e.printStackTrace();
		}

		builder.setView(v);
		builder.setCancelable(true);

		// The same check picks the button, so an enabled component gets a Disable action and a
		// disabled one gets Enable, the opposite of the state shown above.
		if (ServiceUtils.isComponentEnabled(this, service.packageName, service.className)) {
			builder.setPositiveButton(R.string.disable_button, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Root is checked when the button is pressed; without it nothing changes and
					// the root-required dialog appears.
					if (MainActivity.hasRoot) {
						// The component is addressed as packageName + "/" + className.
						ShellUtils.disableApp(ServicesListActivity.this, service.packageName + "/" + service.className);
						adapter.notifyDataSetChanged();
					} else {
						Dialogs.showRootRequiredDialog(ServicesListActivity.this);
					}
				}

			});
		} else {
			builder.setPositiveButton(R.string.enable_button, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (MainActivity.hasRoot) {
						ShellUtils.enableApp(ServicesListActivity.this, service.packageName + "/" + service.className);
						adapter.notifyDataSetChanged();
					} else {
						Dialogs.showRootRequiredDialog(ServicesListActivity.this);
					}
				}

			});
		}

		builder.setNegativeButton("Google It", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Hands the service name to googleSearch, which builds the query text.
				googleSearch(service.serviceName, service.className);
			}

		});

		detailDialog = builder.create();
		detailDialog.show();
	}

	/**
	 * Sends "What is <serviceName> service Android" as an ACTION_WEB_SEARCH query; if
	 * startActivity throws, the same text is URL-encoded as UTF-8 and opened as a Google search
	 * URL. For serviceName "SyncService" the fallback query becomes
	 * What+is+SyncService+service+Android, and a null name yields the word null in the query.
	 */
	public void googleSearch(String serviceName, String className) {
		String s = "What is " + serviceName + " service Android";

		try {
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, s);

			startActivity(intent);
		} catch (Exception e) {
			// Fall back to opening the search page in a browser
			try {
				String url = "https://www.google.com/?gws_rd=ssl#q=" + URLEncoder.encode(s, "utf-8");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (Exception e2) {
				e2.printStackTrace();

				// Reached only when both the search intent and the browser fallback fail.
				Toast.makeText(ServicesListActivity.this, "Enable package [com.google.android.googlequicksearchbox] before using Google Search function!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs the enable or disable shell calls through WaitTask, which gets the activity in its
	 * constructor, and refreshes the list when done.
	 */
	private class ToggleAllTask extends WaitTask<Void, Void, Void> {

		private boolean enable;

		private ToggleAllTask(boolean enable) {
			super(ServicesListActivity.this);
			this.enable = enable;
		}

		@Override
		protected Void runInBackground(Void... params) {
			try {
				// Each non-null record gets one shell call with the same packageName/className
				// component string the dialog uses; because the try wraps the whole loop, the
				// first exception skips the remaining records and is logged to Crashlytics.
				for (AppRecord service : services) {
					if (service != null) {
						if (enable) {
							ShellUtils.enableApp(ServicesListActivity.this, service.packageName + "/" + service.className);
						} else {
							ShellUtils.disableApp(ServicesListActivity.this, service.packageName + "/" + service.className);
						}
					}
				}
			} catch (Exception e) {
				com.crashlytics.android.Crashlytics.logException(e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onFinished(Void result) {
			super.onFinished(result);
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * doInBackground and onPostExecute hand off to runInBackground and onFinished, so the
		 * shell loop and the list refresh both run through these hooks.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			return runInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onFinished(result);
		}

	}

	@Override
	public void onBackPressed() {

		// When MyApplication.isEnabled() is false and the interstitial has loaded, this press
		// calls Pinkamena.DianePie() instead of super.onBackPressed, so the press does not close
		// the activity; otherwise back behaves normally.
		if (!myApplication.isEnabled() && interstitialAd != null && interstitialAd.isLoaded()) {

			Pinkamena.DianePie();

		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);

		myApplication = (MyApplication) getApplication();

		// finish() only schedules the close, so the rest of onCreate still runs; the branch below
		// keeps services non-null in that case.
		if (MainActivity.serviceList == null || MainActivity.serviceList.size() == 0) finish();
		if (MainActivity.serviceList != null) {
			// A copy, so the search listener can clear and replace services without emptying the
			// shared static list.
			services = new ArrayList<AppRecord>(MainActivity.serviceList);
		} else {
			services = new ArrayList<AppRecord>();
		}

		View adView = findViewById(R.id.adView);

		if (adView != null) {
			AdView mAdView = (AdView) adView;
			mAdView.setAdListener(new BannerAdListener(this, mAdView));
		}

		interstitialAd = Utils.createInterstitialAd(this, 0);

		setTitle(MainActivity.appLabel + " Services");
		preferences = PreferenceStore.getInstance(this);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

		allSwitch = (Switch) findViewById(R.id.service_all_sw);
		boolean found = false;

		// Searches for any non-null record whose isEnabled is false, stopping at the first.
		try {
			for (AppRecord service : services) {
				if (service != null) {
					if (!service.isEnabled) {
						found = true;
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The switch starts on only when no service in the list is disabled
		allSwitch.setChecked(!found);
		// Attached after setChecked, so setting the initial state does not start a ToggleAllTask;
		// each later flip either runs one with the new state or shows the root-required dialog.
		allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (MainActivity.hasRoot) {
					new ToggleAllTask(isChecked).execute();
				} else {
					Dialogs.showRootRequiredDialog(ServicesListActivity.this);
				}

			}
		});

		servicesListView = (ListView) findViewById(R.id.services_listview);
		adapter = new ServiceAdapter(this, R.layout.row_detail_service, services);
		servicesListView.setAdapter(adapter);
		servicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes services, which the search listener keeps equal to the list
				// given to the adapter, so a tap after filtering opens the matching record; a bad
				// position throws and is only printed.
				try {
					if (services != null) {
						AppRecord service = services.get(position);
						if (service != null) {
							showServiceDetail(service);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_main_widget and, if it holds a search action with a SearchView, connects
		// it to the activity's searchable info and the filter listener.
		getMenuInflater().inflate(R.menu.menu_main_widget, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
		}

		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

			queryListener = new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextChange(String newText) {
					// Lowercased once so that, with the lowercased names below, matching ignores
					// case on both sides.
					newText = newText.toLowerCase();

					if (newText.length() > 0) {
						ArrayList<AppRecord> searchResults = new ArrayList<AppRecord>();
						if (MainActivity.serviceList != null) {
							int count = 0;
							for (AppRecord arow : MainActivity.serviceList) {
								if (arow != null) {
									// count grows only on matches and is tested before each
									// non-null row, so at most 31 matches are kept: after the 31st
									// match count is 31, and the next row breaks out.
									if (count > 30) break;
									if (arow != null) {
										try {
											// Matching is against packageName and className, ignoring
											// case. A row where either is null throws here and is
											// skipped.
											String pkgName = arow.packageName.toLowerCase();
											String className = arow.className.toLowerCase();

											if (pkgName.contains(newText) || className.contains(newText)) {
												searchResults.add(arow);
												count++;
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}

						// Each non-empty query filters the app's full service list, so deleting
						// letters widens the results again. The old list is cleared before the new
						// results replace it.
						if (services != null) services.clear();
						services = searchResults;

						adapter.setServices(searchResults);
					} else {
						if (services != null) services.clear();
						services = new ArrayList<AppRecord>(MainActivity.serviceList);

						adapter.setServices(services);
					}

					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submitting adds nothing, since the list already follows each keystroke;
					// returning true marks the event handled.
					return true;
				}
			};

			searchView.setOnQueryTextListener(queryListener);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses the last detail dialog so it is not left open on the destroyed activity.
		if (detailDialog != null) {
			detailDialog.dismiss();
			detailDialog = null;
		}
	}
}
