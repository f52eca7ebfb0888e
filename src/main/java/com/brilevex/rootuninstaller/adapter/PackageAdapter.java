/*
 * Binds installed packages, held as AppInfo entries, to checkable list rows. As with the APK rows,
 * the date, size and icon are cached in each AppInfo on first bind. Its status part instead marks
 * packages listed in ProtectedAppList or SafeAppList, shows whether ShellUtils reports the package
 * disabled, and shows whether it appears in MainActivity's static runningPackages. Display flags
 * come from PreferenceStore at construction and again in setApps, and ticking a box stores the
 * selection in the AppInfo and posts the selected count to the Handler.
 */
package com.brilevex.rootuninstaller.adapter;

import android.content.Context;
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
import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.helper.FileUtils;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.brilevex.rootuninstaller.model.PreferenceStore;
import com.brilevex.rootuninstaller.model.ProtectedAppList;
import com.brilevex.rootuninstaller.model.SafeAppList;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PackageAdapter extends ArrayAdapter {
	private final Context context;
	private List<AppInfo> apps;
	private PackageManager packageManager;
	/**
	 * Receives a message with what 0 and the count of selected entries, boxed as an Integer.
	 */
	private Handler handler;
	private boolean showPackageName;
	private boolean showSize;
	private boolean showStatus;
	private boolean showInstallTime;
	private PreferenceStore preferences;
	
	public PackageAdapter(Context context, int rLayout_id,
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
	 * Each flag defaults to true when unset.
	 */
	private void loadSettings(){
		showPackageName = preferences.getBoolean("pref_show_package_name", true);
		showSize = preferences.getBoolean("pref_show_size", true);
		showStatus = preferences.getBoolean("pref_show_status", true);
		showInstallTime = preferences.getBoolean("pref_show_install_time", true);
	}
	
	/**
	 * Rescans the whole list on each change; with two of five entries ticked, the message carries
	 * 2.
	 */
	private void sendSelectedCount() {
		int selectedCount = 0;
		for (AppInfo app : apps) {
			if (app.isSelected()) selectedCount++;
		}		
		handler.obtainMessage(0, selectedCount).sendToTarget();
	}
	
	/**
	 * Needs a non-null list, and getCount has the same precondition; a pos outside the list throws
	 * from List.get.
	 */
	public AppInfo getApp(int pos){
		return apps.get(pos);
	}
	
	public void setApps(List<AppInfo> apps_list){
		apps = apps_list;
		loadSettings();
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the static MainActivity.runningPackages at call time and answers false while it is
	 * null, so the running marks follow its latest contents on each bind.
	 */
	public boolean isRunning(String packageName){
		if (MainActivity.runningPackages == null) return false;
		return MainActivity.runningPackages.contains(packageName);
	}
	
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int pos) {
		return getApp(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position serves as the id, so ids change when the list is replaced.
		return pos;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent){ 
		View viewRow = convertView;
		PackageViewHolder vHolder = null;
		
		AppInfo app;
		try {
			if(viewRow == null){
				LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewRow = layoutInflater.inflate(R.layout.row_detail_package, null);
				vHolder = new PackageViewHolder();
				vHolder.nameView = (TextView)viewRow.findViewById(R.id.app_name);
				vHolder.packageNameView = (TextView)viewRow.findViewById(R.id.package_name);
				vHolder.iconView = (ImageView)viewRow.findViewById(R.id.app_icon);
				vHolder.selectedCheck = (CheckBox)viewRow.findViewById(R.id.selected_cb);
				vHolder.sizeView = (TextView)viewRow.findViewById(R.id.package_size);
				vHolder.dateView = (TextView)viewRow.findViewById(R.id.last_modify);
				vHolder.recommendView = (TextView)viewRow.findViewById(R.id.recommend_tv);
				vHolder.runningView = (TextView)viewRow.findViewById(R.id.is_running_tv);
				vHolder.disabledView = (TextView)viewRow.findViewById(R.id.is_disabled_tv);
				viewRow.setTag(vHolder);
			}
			else{
				vHolder = (PackageViewHolder)viewRow.getTag();
			}
			
			// Replaced before setChecked below, so a state change on a recycled row updates the
			// entry at this pos, not the one the row showed before.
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
				        // The path from getVersionName is treated as a file whose modification
				        // time becomes the install date; File.lastModified returns 0 for a missing
				        // file, which gives the epoch date, and that date is cached too.
				        if (app.getInstallDate() == null) {
				            try {
				                File file = new File(app.getVersionName());
				                long lastModified = file.lastModified();
				                app.setInstallDate(new Date(lastModified));
				            } catch (Exception e) {
				                Crashlytics.logException(e);
				                e.printStackTrace();
				            }
				        }
				            
						// The format pattern is read on each bind, defaulting to "MMM d, yyyy".
						vHolder.dateView.setText(app.formatInstallDate(
							preferences.getString("setting_datetime_format", "MMM d, yyyy")) + "");
						vHolder.dateView.setVisibility(View.VISIBLE);
					} else {
						vHolder.dateView.setVisibility(View.GONE);
					}		
				    	    
				    // Show size				    
				    if (showSize) {
				    	// Zero marks an unmeasured size; the total size in MB under the path from
				    	// getVersionName is measured once and cached.
				    	if (app.getTotalSize() == 0) {
				    		app.setTotalSize(FileUtils.getPathSizeMb(app.getVersionName()));
				    	}
				    	vHolder.sizeView.setText("Size: " + app.getFormattedSize() + " MB");
				    	vHolder.sizeView.setVisibility(View.VISIBLE);
				    } else {
				    	vHolder.sizeView.setVisibility(View.GONE);
				    }
				    
				    // For a non-empty package name, ProtectedAppList is checked first, so a name
				    // on both lists shows [Key Module]; a name on neither list, or an empty name,
				    // hides the tag.
				    if (showStatus) {
				    	String packageName = app.getLabel();
				    	if (app.getLabel().length() > 0) {
					    	if(ProtectedAppList.isListed(packageName)){
							    vHolder.recommendView.setText("[Key Module]");
							    vHolder.recommendView.setVisibility(View.VISIBLE);
							} else if (SafeAppList.isListed(packageName)) {
								vHolder.recommendView.setText("[Could Uninstall]");
								vHolder.recommendView.setVisibility(View.VISIBLE);
							} else {
								vHolder.recommendView.setVisibility(View.GONE);
							}
				    	} else {
				    		vHolder.recommendView.setVisibility(View.GONE);
				    	}
				    } else {
				    	vHolder.recommendView.setVisibility(View.GONE);
				    }				    				    
				} catch (Exception e) {
				    Crashlytics.logException(e);
				    e.printStackTrace();
				}		
				
				// Icon
				try {
					// Loaded once per entry through Utils.getAppIcon, using the package name from
					// getLabel, and cached in the AppInfo.
					Drawable d = app.getIcon();
					if (d == null) {			    
						d = Utils.getAppIcon(packageManager, app.getLabel());
						app.setIcon(d);
					}
					
					if (d != null) {
						// setBackground exists only from API 16; earlier releases fall back to
						// setBackgroundDrawable.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
							vHolder.iconView.setBackgroundDrawable(d);
						}
						else{
							vHolder.iconView.setBackground(d);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Kept in its own try block, so a failure in the text fields above does not stop
				// the disabled and running marks from updating.
				try {
				    if (showStatus) {
				    	// ShellUtils.isAppEnabled is queried on every bind, and its answer is not
				    	// cached in the AppInfo.
				    	if (ShellUtils.isAppEnabled(context, app.getLabel())) {
				    		vHolder.disabledView.setVisibility(View.GONE);
				    	} else {
					    	vHolder.disabledView.setVisibility(View.VISIBLE);
				    	}
				    	
						// The uid field is overwritten with a running flag, 1 when the package is
						// in runningPackages and 2 when it is not, and the mark is driven by that
						// stored value.
						app.setUid((isRunning(app.getLabel()))?1:2);
						if (app.getUid() == 1) {
							vHolder.runningView.setVisibility(View.VISIBLE);
						} else {
							vHolder.runningView.setVisibility(View.GONE);
						}
				    } else {
				    	vHolder.disabledView.setVisibility(View.GONE);
				        vHolder.runningView.setVisibility(View.GONE);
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
	 * Holds the row's child views so that lookups happen only when a row is inflated.
	 */
	private class PackageViewHolder{
		TextView nameView;
		TextView packageNameView;
		ImageView iconView;
		CheckBox selectedCheck;
		TextView sizeView;
		TextView dateView;
		TextView recommendView;
		TextView runningView;
		TextView disabledView;
	}	
}
