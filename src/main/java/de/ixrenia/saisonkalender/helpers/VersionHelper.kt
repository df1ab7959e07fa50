/*
 * Reads the installed package's version name and puts it, or the current calendar year, into HTML
 * by literal placeholder replacement.
 */
package de.ixrenia.saisonkalender.helpers

import android.content.Context
import android.content.pm.PackageManager
import java.util.Calendar

class VersionHelper(private var context: Context) : IVersionHelper {

    override fun getAppVersion(): String {

        // toString turns a null versionName into the text "null".
        return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).versionName.toString()

    }

    override fun replaceVersionNumberInHtml(html: String): String {
        // Replaces every occurrence of the placeholder, not just the first.
        return html.replace("{{VERSION_NUMBER}}", getAppVersion())
    }

    override fun replaceYearInHtml(html: String): String {
        // The year comes from a calendar in the default time zone and locale.
        return html.replace("{{YEAR}}", Calendar.getInstance().get(Calendar.YEAR).toString())
    }

}
