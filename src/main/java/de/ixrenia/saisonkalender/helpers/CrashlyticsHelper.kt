/*
 * Decides whether Firebase Crashlytics collects crash reports, asking the user once in a dialog
 * and storing the answer in shared preferences through PreferencesHelper. Later calls to
 * askCrashlytics skip the dialog and reapply the stored choice. Enabling and disabling both write
 * the preference first and then push it to FirebaseCrashlytics, so the SDK follows the stored
 * flag.
 */
package de.ixrenia.saisonkalender.helpers

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.ixrenia.saisonkalender.R

class CrashlyticsHelper(private val activity: Activity) : ICrashlyticsHelper {

    private var preferencesHelper: PreferencesHelper = PreferencesHelper(activity)

    override fun askCrashlytics() {
        // Once asked, the stored enabled flag (false if never set) is sent to Firebase again on
        // each call.
        if (preferencesHelper.isCrashlyticsAsked()){
            applyCrashlyticsConfiguration()
        }else{
            // Ask the user for sending crash logs.

            MaterialDialog(activity).show {
                title(R.string.dialog_crashlytics_title)
                message(R.string.dialog_crashlytics_message)
                // Outside taps don't close the dialog; if it closes without a button press, the
                // asked flag stays false and the dialog shows again on the next call.
                cancelOnTouchOutside(false)
                positiveButton(R.string.yes) {
                    preferencesHelper.setCrashlyticsAsked(true)
                    enableCrashlytics()
                    it.dismiss()
                }
                negativeButton(R.string.no) {
                    preferencesHelper.setCrashlyticsAsked(true)
                    disableCrashlytics()
                    it.dismiss()
                }
                onDismiss {

                }
            }
        }
    }

    override fun disableCrashlytics(){
        preferencesHelper.setCrashlyticsEnabled(false)
        applyCrashlyticsConfiguration()
    }

    override fun enableCrashlytics(){
        preferencesHelper.setCrashlyticsEnabled(true)
        applyCrashlyticsConfiguration()
    }

    /**
     * Reads the stored flag instead of taking a parameter, so callers must write the preference
     * before calling this.
     */
    private fun applyCrashlyticsConfiguration(){
        val crashlyticsEnabled = preferencesHelper.isCrashlyticsEnabled()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsEnabled)
    }

}
