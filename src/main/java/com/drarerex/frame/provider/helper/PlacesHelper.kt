/*
 * Starts the Places autocomplete screen, and turns the results of that screen and of
 * PingPlacePicker into a Place. Each request type has a fixed request code: 2000 for autocomplete
 * and 4000 for the picker. startAutocomplete launches with 2000, so an activity that forwards its
 * onActivityResult arguments to getPlaceFromResult will recognise that result. Both result readers
 * return null for another request code, a non-OK result or an exception, and log the last two.
 */
package com.drarerex.frame.provider.helper

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.rtchagas.pingplacepicker.PingPlacePicker
import com.drarerex.frame.R

class PlacesHelper {
    companion object {
        private const val TAG = "PlacesHelper"

        /**
         * Returns the Place only for request code 2000 with RESULT_OK. For another result code it
         * logs the status message from the intent, and any exception while reading is logged as a
         * breadcrumb.
         */
        fun getPlaceFromResult(requestCode: Int, resultCode: Int, data: Intent): Place? {
            if (isAutocompleteRequest(requestCode)) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        return Autocomplete.getPlaceFromIntent(data)
                    } else {
                        Logger.log(TAG, "onActivityResult: " + Autocomplete.getStatusFromIntent(data).getStatusMessage())
                    }
                } catch (e: Exception) {
                    BreadcrumbHelper.logException(TAG, "onActivityResult: ", e)
                }
            }

            return null
        }

        /**
         * Same flow as getPlaceFromResult but for request code 4000, with the place read through
         * PingPlacePicker.
         */
        fun getPingPlaceFromResult(requestCode: Int, resultCode: Int, data: Intent): Place? {
            if (isPingPlacePickerRequest(requestCode)) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        return PingPlacePicker.getPlace(data)
                    } else {
                        Logger.log(TAG, "onActivityResult: " + Autocomplete.getStatusFromIntent(data).getStatusMessage())
                    }
                } catch (e: Exception) {
                    BreadcrumbHelper.logException(TAG, "onActivityResult: ", e)
                }
            }

            return null
        }

        fun isPingPlacePickerRequest(requestCode: Int) = 4000 == requestCode

        fun isAutocompleteRequest(requestCode: Int) = 2000 == requestCode

        /**
         * Adds the app's primary colours as intent extras before launching with code 2000. Only
         * the two Play Services exceptions are caught and logged; any other exception reaches the
         * caller.
         */
        fun startAutocomplete(activity: Activity, intentBuilder: Autocomplete.IntentBuilder) {
            try {
                val intent: Intent = intentBuilder.build(activity)
                intent.putExtra("primary_color", ResourceHelper.getColor(R.color.primary))
                intent.putExtra("primary_color_dark", ResourceHelper.getColor(R.color.primary_dark))
                activity.startActivityForResult(intent, 2000)
            } catch (e: GooglePlayServicesRepairableException) {
                BreadcrumbHelper.logException(TAG, "onEditLocationClick: ", e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                BreadcrumbHelper.logException(TAG, "onEditLocationClick: ", e)
            }
        }
    }
}
