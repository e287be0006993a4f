package dk.velberel.bnet.utils.Permission

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import kotlin.jvm.JvmStatic

/**
 * Class that manages the permissions for the application
 * This class is responsible for checking if the user has the required permissions
 */
class PermissionManager {
    companion object {
        /**
         * This function requests the bluetooth_scan permission
         *
         * @param bluetoothScanRequestCode Integer used as a reference when asking for the determined permission
         */
        @TargetApi(Build.VERSION_CODES.R)
        @JvmStatic
        fun Context.checkBluetoothScanPermission(
            activity: Activity,
            bluetoothScanRequestCode: Int
        ) {
            // Requests the permission without checking the current grant first, so the system
            // dialog is always shown unless the permission was already granted or permanently
            // denied.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                bluetoothScanRequestCode
            )
        }

        /**
         * This function requests the access_fine_location permission
         *
         * @param backgroundLocationRequestCode Integer used as a reference when asking for the determined permission
         */
        @TargetApi(Build.VERSION_CODES.R)
        @JvmStatic
        fun Context.checkBackgroundLocationPermissionAPI30(
            activity: Activity,
            backgroundLocationRequestCode: Int
        ) {
            // Only fine location is requested here, not background location, even though the
            // request code name suggests background access.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                backgroundLocationRequestCode
            )
        }

        /**
         * This function requests the access_fine_location permission if it has not been granted yet,
         * handled for API28
         *
         * @param locationRequestCode Integer used as a reference when asking for the determined permission
         */
        @TargetApi(Build.VERSION_CODES.P)
        @JvmStatic
        fun Context.checkLocationPermissionAPI28(activity: Activity, locationRequestCode: Int) {
            // Checks against the receiver context, not the activity argument, because
            // checkSinglePermission ignores its context parameter.
            if (!checkSinglePermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    locationRequestCode
                )
            }
        }

        /**
         * This function requests the access_fine_location and access_background_location permissions
         * unless both have been granted already, handled for API29
         *
         * @param locationRequestCode Integer used as a reference when asking for the determined permission
         */
        @TargetApi(Build.VERSION_CODES.Q)
        @JvmStatic
        fun Context.checkLocationPermissionAPI29(activity: Activity, locationRequestCode: Int) {
            // Returns early only when both permissions are granted; if either is missing, both are
            // requested together in one dialog.
            if (checkSinglePermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                checkSinglePermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            ) return

            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ),
                locationRequestCode
            )
        }

        /**
         * This function is used to check if the permissions are present in the AndroidManifest.xml file for the application
         * WILL NOT CHECK TO SEE IF THE USER HAS GRANTED THE PERMISSIONS
         *
         * @param context attachted context
         * @param permissions define the permissions that we want to check
         * @return true if all the permissions are declared in the manifest, false if not or if the list is empty
         */
        @JvmStatic
        fun doesPermissionExistInManifest(
            context: Context,
            permissions: List<String>
        ): Boolean {
            // Throws PackageManager.NameNotFoundException if the package is not found; this lookup
            // runs even when the list is empty.
            val info =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)

            // An empty list returns false rather than true, so callers cannot treat "nothing to
            // check" as satisfied.
            if (permissions.isEmpty()) return false
            // Duplicates in the input make this false, because intersect yields a set: listOf(A,
            // A) with A declared gives size 1 versus 2.
            return info.requestedPermissions.intersect(permissions).size == permissions.size
        }

        /**
         * Generic permission checking function
         * This function checks if the permission is granted to the application
         */
        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean =
            when (ContextCompat.checkSelfPermission(context, permission)) {
                // Any result other than granted, including values outside the two known constants,
                // is treated as not granted.
                PackageManager.PERMISSION_GRANTED -> true
                PackageManager.PERMISSION_DENIED -> false
                else -> false
            }

        /**
         * The context parameter is unused; the check always runs against the receiver.
         */
        private fun Context.checkSinglePermission(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED

        /**
         * Returns false both before the first request and after the user has chosen to deny
         * permanently, so false alone does not mean "never asked".
         */
        @JvmStatic
        fun shouldShowRatinalForPermission(activity: Activity, permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        }

    }


}
