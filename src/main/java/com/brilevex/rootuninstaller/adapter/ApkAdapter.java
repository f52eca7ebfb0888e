/*
 * Binds a list of AppInfo entries, each tied to an APK file, to checkable list rows. It fills in
 * the name, label, date, size, status and icon, computing each value only when it is first needed
 * and caching it back into the AppInfo so later binds of the same entry skip the work. Four
 * display flags are read from PreferenceStore at construction and again in setApps, so a changed
 * setting shows only after the list is replaced. Ticking a row's box writes the selection into its
 * AppInfo and posts the new count of selected entries to the Handler given at construction.
 */
package com.brilevex.rootuninstaller.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.helper.FileUtils;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.brilevex.rootuninstaller.model.PreferenceStore;

import java.util.Date;
import java.util.List;

public class ApkAdapter extends ArrayAdapter {
	private final Context context;
	private List<AppInfo> apps;
	private PackageManager packageManager;
	/**
	 * Shared by every getView call, so it holds only the most recent package lookup; it is reset
	 * before each lookup.
	 */
	private PackageInfo packageInfo;
	/**
	 * Receives a message with what 0 and the selected count, boxed as an Integer, on each checkbox
	 * change.
	 */
	private Handler handler;
	private boolean showPackageName;
	private boolean showSize;
	private boolean showStatus;
	private boolean showInstallTime;
	private PreferenceStore preferences;
	
	public ApkAdapter(Context context, int rLayout_id,
			List<AppInfo> apps_list, Handler handler) {
		super(context, rLayout_id, apps_list);
		this.context = context;
		preferences = PreferenceStore.getInstance(context);
		apps = apps_list;
		this.handler = handler;
		packageManager = context.getPackageManager();
		loadSettings();
	}
	
	/**
	 * Each flag defaults to true when the preference is missing.
	 */
	private void loadSettings(){
		showPackageName = preferences.getBoolean("pref_show_package_name", true);
		showSize = preferences.getBoolean("pref_show_size", true);
		showStatus = preferences.getBoolean("pref_show_status", true);
		showInstallTime = preferences.getBoolean("pref_show_install_time", true);
	}
	
	/**
	 * Counts by scanning the whole list, so each tick costs time linear in the list length; with
	 * three of ten entries selected, the message carries 3.
	 */
	private void sendSelectedCount() {
		int selectedCount = 0;
		for (AppInfo app : apps) {
			if (app.isSelected()) selectedCount++;
		}		
		handler.obtainMessage(0, selectedCount).sendToTarget();
	}
	
	/**
	 * Returns null only when no list is set; a pos outside the list still throws from List.get.
	 */
	public AppInfo getApp(int pos){
		if(apps != null){
			return apps.get(pos);
		}
		else{
			return null;
		}	
	}
	
	/**
	 * The new list is used as given, and the display flags are reread before the redraw, so
	 * setting changes take effect here.
	 */
	public void setApps(List<AppInfo> apps_list){
		apps = apps_list;
		loadSettings();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(apps != null){
			return apps.size();
		}
		else{
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		return getApp(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift whenever the list is replaced or reordered.
		return pos;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent){ 
		View viewRow = convertView;
		ApkViewHolder vHolder = null;
		AppInfo app;
		
		try {
			// A fresh row is inflated and its child views are looked up once; recycled rows reuse
			// the holder stored in the tag.
			if(viewRow == null){
				LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewRow = layoutInflater.inflate(R.layout.row_detail_apk, null);
				vHolder = new ApkViewHolder();
				vHolder.nameView = (TextView)viewRow.findViewById(R.id.app_name);
				vHolder.packageNameView = (TextView)viewRow.findViewById(R.id.package_name);
				vHolder.iconView = (ImageView)viewRow.findViewById(R.id.app_icon);
				vHolder.selectedCheck = (CheckBox)viewRow.findViewById(R.id.selected_cb);
				vHolder.sizeView = (TextView)viewRow.findViewById(R.id.package_size);
				vHolder.dateView = (TextView)viewRow.findViewById(R.id.last_modify);
				vHolder.versionView = (TextView)viewRow.findViewById(R.id.apk_version_tv);
				viewRow.setTag(vHolder);
			}
			else{
				vHolder = (ApkViewHolder)viewRow.getTag();
			}
			
			// The listener is replaced before setChecked below, so any change that setChecked
			// triggers updates the entry at this pos rather than the entry the recycled row showed
			// before; that call then stores the same value back and resends the count.
			vHolder.selectedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try {
					    apps.get(pos).setSelected(isChecked);
					    sendSelectedCount();
					} catch (Exception e) {
					    Crashlytics.logException(e);
					    e.printStackTrace();
					}	
				}
			});
			
			if ((app = apps.get(pos)) != null) {
				try {
					vHolder.selectedCheck.setChecked(app.isSelected());
					vHolder.nameView.setText(app.getPackageName() + "");
					
					if (showPackageName) {
				        vHolder.packageNameView.setText(app.getLabel() + "");
				        vHolder.packageNameView.setVisibility(View.VISIBLE);
				    } else {
				        vHolder.packageNameView.setVisibility(View.GONE);
				    }				
					
					// Date
					if (showInstallTime) {
						// The install date is filled from the APK file's modification time and
						// kept in the AppInfo.
						if (app.getInstallDate() == null)
							app.setInstallDate(new Date(app.getApkFile().lastModified()));
						// The pattern is read from preferences on every bind, defaulting to "MMM
						// d, yyyy", so a new format applies on the next redraw without reloading
						// settings.
						vHolder.dateView.setText(app.formatInstallDate(
							preferences.getString("setting_datetime_format", "MMM d, yyyy")) + "");
						vHolder.dateView.setVisibility(View.VISIBLE);
					} else {
						vHolder.dateView.setVisibility(View.GONE);
					}		
				    	    
				    // Show size				    
				    if (showSize) {
				    	// Zero means the size has not been measured; the APK file's size in MB is
				    	// then cached, so the file is measured once per entry.
				    	if (app.getTotalSize() == 0) {
				    		app.setTotalSize(FileUtils.getFileSizeMb(app.getApkFile()));
				    	}
				    	vHolder.sizeView.setText("Size: " + app.getFormattedSize() + " MB");
				    	vHolder.sizeView.setVisibility(View.VISIBLE);
				    } else {
				    	vHolder.sizeView.setVisibility(View.GONE);
				    }
				    
				    // Show status	
				    try {
					    if (showStatus) {
					    	// Zero means not looked up yet. The installed package named by
					    	// getLabel is fetched and its versionCode is cached; when the lookup
					    	// throws, packageInfo stays null and -1 is cached, so later binds skip
					    	// the lookup.
					    	if (app.getTargetSdk() == 0) {
					    		try {
								    // Cleared first so that a failed lookup cannot leave the
								    // previous row's result in the shared field.
								    packageInfo = null;		    
									packageInfo = packageManager.getPackageInfo(app.getLabel(), 0);
								} catch (Exception e) {
								    Crashlytics.logException(e);
								    e.printStackTrace();
								}
								if (packageInfo != null) {
							    	app.setTargetSdk(packageInfo.versionCode);
							    } else {
							    	app.setTargetSdk(-1);
							    }	    		
					    	}
					    	
					    	// Compares getSdkVersion against the installed versionCode: 12 against
					    	// 12 shows [Installed], 13 against 12 shows [Newer], and 11 against 12
					    	// shows [Older]; a cached -1 hides the tag.
					    	if (app.getTargetSdk() > 0) {			    	
						    	if (app.getSdkVersion() == app.getTargetSdk()) {
						    		vHolder.versionView.setText("[Installed]");
						    	} else if (app.getSdkVersion() > app.getTargetSdk()) {
						    		vHolder.versionView.setText("[Newer]");
						    	} else {
						    		vHolder.versionView.setText("[Older]");
						    	}
						    	
						    	vHolder.versionView.setVisibility(View.VISIBLE);
					    	} else {
					    		vHolder.versionView.setVisibility(View.GONE);
					    	}
					    } else {
					    	vHolder.versionView.setVisibility(View.GONE);
					    }
				    } catch (Exception e) {
				       vHolder.versionView.setVisibility(View.GONE);
				    }				
				    				    
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
				// Icon
				try {
					// Loaded once through Utils.getApkIcon with getVersionName and cached in the
					// AppInfo; a null result is stored as well, so the load is tried again on the
					// next bind.
					Drawable d = app.getIcon();
					if (d == null) {			    
						d = Utils.getApkIcon(packageManager, app.getVersionName());
						app.setIcon(d);
					}
					if(d != null)
					{
						// setBackground exists only from API 16, so older releases use
						// setBackgroundDrawable.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
							vHolder.iconView.setBackgroundDrawable(d);
						}
						else{
							vHolder.iconView.setBackground(d);
						}
					}
					else {
						// An icon that cannot be loaded clears the one a recycled row still shows.
						vHolder.iconView.setBackgroundDrawable(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		    // Failures are logged to Crashlytics, and the row is returned as far as it was filled.
		    Crashlytics.logException(e);
			e.printStackTrace();
		}
				
		return viewRow;
	}
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is inflated.
	 */
	private class ApkViewHolder{
		TextView nameView;
		TextView packageNameView;
		ImageView iconView;
		CheckBox selectedCheck;
		TextView sizeView;
		TextView dateView;
		TextView versionView;
	}	
}
