/*
 * Lists AppRecord service components, with one row each showing the service name, the class name,
 * a running mark and a switch for whether the component is enabled. Turning the switch runs a
 * shell disable or enable on "package/className", then queries ServiceUtils again. On success a
 * toast names the service; otherwise the switch is set back and an error toast appears. The
 * enabled state is queried anew on every bind rather than stored in the record.
 */
package com.brilevex.rootuninstaller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.helper.ServiceUtils;
import com.brilevex.rootuninstaller.model.AppRecord;

import java.util.List;

public class ServiceAdapter extends ArrayAdapter {
	private final Context context;
	private List<AppRecord> services;
	private LayoutInflater inflater;
	public ServiceAdapter(Context context, int rLayout_id,
			List service_list) {
		super(context, rLayout_id, service_list);
		services = service_list;
		this.context = context;
		// The inflater is fetched once and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService
	      	      (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns null only when no list is set; a pos outside the list still throws.
	 */
	public AppRecord getService(int pos){
		if(services != null){
			return services.get(pos);
		}
		else{
			return null;
		}	
	}
	
	/**
	 * The new list is used as given, and the view is redrawn.
	 */
	public void setServices(List<AppRecord> services_list){
		services = services_list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(services != null){
			return services.size();
		}
		else{
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		return getService(pos);
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent){ 
		View viewRow = convertView;
		
		if (viewRow == null) {
	        // Inflating against parent with attachToRoot false keeps the layout parameters from
	        // the row's XML without adding the row to the list itself.
	        viewRow = inflater.inflate
	      	      (R.layout.row_detail_service, parent, false);
		     viewRow.setTag(new ServiceViewHolder(viewRow));
		} else { 
			viewRow.setEnabled(true);
		}
		
		try {
			// The holder is created once per inflated row and read back from the tag on reuse.
			final ServiceViewHolder holder = (ServiceViewHolder) viewRow.getTag();
			final AppRecord record = getService(pos);
			if (record != null)
			{			
				// serviceName is shown as the name and className as the second line. The class name
				// is also the component's class part in the commands below.
				holder.nameView.setText(record.serviceName);
				holder.packageView.setText(record.className);
				if(record.isRunning){
					holder.runningView.setVisibility(View.VISIBLE);
				}
				else{
					holder.runningView.setVisibility(View.GONE);
				}
				// Queried through ServiceUtils on each bind, so the switch follows the component's
				// current system state.
				holder.enableSwitch.setChecked(ServiceUtils
						.isComponentEnabled(context,
								record.packageName, record.className));
				
				holder.enableSwitch
						.setOnCheckedChangeListener(
								new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton compoundButton,
										boolean isChecked) {
									// Acts only while the switch is on screen, so checked changes
									// that happen while the row is hidden run no command.
									if(holder.enableSwitch.isShown()){
										if (!isChecked) {
											// The component is addressed as "package/className".
											// Success is judged by querying the state again, not
											// by the command's result.
											ShellUtils.disableApp(context, 
												record.packageName + "/"
												+ record.className);
											if (!ServiceUtils
												.isComponentEnabled(context,
														record.packageName,
														record.className)) {
												// disable successfully
												Toast.makeText(context,
														context.getString(R.string.service_disabled)
														+ record.serviceName,
														Toast.LENGTH_LONG).show();
											} else {
												// disable failed
												holder.enableSwitch.setChecked(!isChecked);
												// This failure toast shows the error string alone,
												// while the enable path appends the service name.
												Toast.makeText(context,
														R.string.service_error,
														Toast.LENGTH_LONG).show();
											}
										} else {
											// Mirrors the disable path: the same component string
											// is used, and success is judged by a fresh query.
											ShellUtils.enableApp(context, 
													record.packageName + "/" 
													+ record.className);
											if (ServiceUtils
													.isComponentEnabled(context,
															record.packageName,
															record.className)) {
												// enable successfully
												Toast.makeText(
														context,
														context.getString(R.string.service_enabled)
														+ record.serviceName,
														Toast.LENGTH_LONG)
														.show();
											} else {
												// Puts the switch back to its earlier position when
												// the query still reports the component as disabled.
												holder.enableSwitch.setChecked(!isChecked);
												Toast.makeText(
														context,
														(context.getString(R.string.service_error) +
														record.serviceName),
														Toast.LENGTH_LONG)
														.show();
											}
										}
									}
								}
							});
			}
		}
		catch (Exception e) {
		    // Failures are logged to Crashlytics, and the row is returned as far as it was bound.
		    Crashlytics.logException(e);
		    e.printStackTrace();
		}
				
		return viewRow;
	}
	
	/**
	 * Holds the four child views found at inflation; getView reads it back from the row's tag.
	 */
	class ServiceViewHolder {
		Switch enableSwitch;
		TextView nameView;
		TextView packageView;
		TextView runningView;

		public ServiceViewHolder(View convertView) {
			enableSwitch = (Switch) convertView
					.findViewById(R.id.enable_disable_sw);
			nameView = (TextView) convertView
					.findViewById(R.id.service_name_tv);
			packageView = (TextView) convertView
					.findViewById(R.id.service_package_tv);
			runningView = (TextView) convertView
					.findViewById(R.id.service_running_tv);
		}
	}
}
