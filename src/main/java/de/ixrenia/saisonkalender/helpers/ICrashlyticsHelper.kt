/*
 * Contract for asking about, enabling and disabling crash report collection.
 */
package de.ixrenia.saisonkalender.helpers

interface ICrashlyticsHelper {

    fun askCrashlytics()
    fun disableCrashlytics()
    fun enableCrashlytics()

}
