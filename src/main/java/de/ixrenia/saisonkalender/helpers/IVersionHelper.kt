/*
 * Supplies the app version name and fills version and year placeholders in HTML text.
 */
package de.ixrenia.saisonkalender.helpers

interface IVersionHelper {

    fun getAppVersion(): String
    fun replaceVersionNumberInHtml(html: String): String
    fun replaceYearInHtml(html: String): String

}
