/*
 * Lists mounted removable storage volumes by reaching hidden platform classes through reflection.
 * ServiceManager yields the mount service binder, IMountService$Stub wraps it, and getVolumeList
 * returns the volume objects. Each volume is then asked isRemovable, getState and getPath in turn.
 */
package com.brilevex.rootuninstaller.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities related to storage.
 */
public class StorageUtils
{
	/**
	 * Get a list of mounted removable volume paths.
	 *
	 * @param context The context.
	 * @return A list of mounted removable volume paths, or null on error.
	 */
	public static List<File> getMountedExternalVolumes(Context context)
	{
		List<File> retval = null;

		try
		{
			// Any exception below, including a missing hidden class or method, sets this back to
			// null. So null means failure and an empty list means no mounted removable volume.
			retval = new ArrayList<>();

            Class serviceManager = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManager.getDeclaredMethod("getService", String.class);
            // Makes the method callable even if it is not public; the same pattern repeats for
            // each reflected method below.
            if(!getServiceMethod.isAccessible())
            {
                getServiceMethod.setAccessible(true);
            }
            // getService is static, so invoke gets null as its target; "mount" names the service
            // asked for.
            IBinder storageBinder = (IBinder) getServiceMethod.invoke(null, "mount");
            Class mountServiceStub = Class.forName("android.os.storage.IMountService$Stub");
            Method asInterfaceMethod = mountServiceStub.getDeclaredMethod("asInterface", IBinder.class);
            if(!asInterfaceMethod.isAccessible())
            {
                asInterfaceMethod.setAccessible(true);
            }
            Object mountServiceObj = asInterfaceMethod.invoke(null, storageBinder);

            Object[] mStorageVolumes = null;
            // Above API 22 the three-argument getVolumeList is used, with this app's uid, its
            // package name and 0 as the flags. On API 22 and below the no-argument form is called.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                String packageName = context.getPackageName();
                int uid = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.uid;
                // getDeclaredMethod finds only methods declared by the runtime class itself, not
                // inherited ones.
                Method getVolumeListMethod = mountServiceObj.getClass().getDeclaredMethod("getVolumeList", int.class, String.class, int.class);
                if(!getVolumeListMethod.isAccessible())
                {
                    getVolumeListMethod.setAccessible(true);
                }
                mStorageVolumes = (Object[]) getVolumeListMethod.invoke(mountServiceObj, uid, packageName, 0);
            }
            else
            {
                Method getVolumeListMethod = mountServiceObj.getClass().getDeclaredMethod("getVolumeList");
                if(!getVolumeListMethod.isAccessible())
                {
                    getVolumeListMethod.setAccessible(true);
                }
                mStorageVolumes = (Object[]) getVolumeListMethod.invoke(mountServiceObj);
            }

            // A null array from getVolumeList would throw here and lead to the null return.
            for (Object storageVolume : mStorageVolumes)
            {
                Class volumeClass = storageVolume.getClass();

                Method isRemovableMethod = volumeClass.getDeclaredMethod("isRemovable");
                if(!isRemovableMethod.isAccessible())
                {
                    isRemovableMethod.setAccessible(true);
                }

                boolean isremovable = (boolean)isRemovableMethod.invoke(storageVolume);

                if (isremovable)
                {
                    Method getStateMethod = volumeClass.getDeclaredMethod("getState");
                    if(!getStateMethod.isAccessible())
                    {
                        getStateMethod.setAccessible(true);
                    }

                    String storageState = (String) getStateMethod.invoke(storageVolume);

                    // Only the exact MEDIA_MOUNTED state counts, so a volume mounted read-only is
                    // left out.
                    if (storageState.equals(Environment.MEDIA_MOUNTED))
                    {
                        Method getPathMethod = volumeClass.getDeclaredMethod("getPath");
                        if(!getPathMethod.isAccessible())
                        {
                            getPathMethod.setAccessible(true);
                        }
                        String path = (String) getPathMethod.invoke(storageVolume);
                        retval.add(new File(path));
                    }
                }
            }
        }
		catch (Exception e)
		{
			e.printStackTrace();

			retval = null;
		}

		return retval;
	}
}
