/*
 * Shows a list of FAQ entries and, when one is tapped, switches to a detail view with the question
 * as a heading and the HTML answer in a WebView. The ViewSwitcher holds the list as child 0 and
 * the detail as the next child. onListItemClick moves forward and fills the detail. onBackPressed
 * empties the WebView, then steps back to the list or hands the back press to the parent activity
 * when the list is already showing.
 */
package de.ixrenia.saisonkalender

import android.app.ListActivity
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewSwitcher

import de.ixrenia.saisonkalender.domain.FAQEntry

class FAQActivity : ListActivity() {

    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var titleView: TextView
    private lateinit var webView: WebView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.faq)


        bindViews()
    }

    private fun bindViews() {
        listAdapter = ArrayAdapter(this, R.layout.faq_row, android.R.id.text1, App.get().faQs)

        viewSwitcher = findViewById(R.id.viewSwitcher)
        // Looking up text1 inside the icon1 header container picks the header's title view, not a
        // text1 from the list rows, which share that id through faq_row.
        titleView = findViewById<View>(android.R.id.icon1).findViewById(android.R.id.text1)
        webView = findViewById(android.R.id.text2)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        viewSwitcher.showNext()

        // The adapter holds exactly the App.get().faQs items, so the cast to FAQEntry below
        // matches what was put in.
        val item = listAdapter.getItem(position)

        showFAQEntry(item as FAQEntry)

    }

    private fun showFAQEntry(faq: FAQEntry) {

        // Hides the icon inside the header on every entry shown.
        findViewById<View>(android.R.id.icon1).findViewById<View>(android.R.id.icon).visibility = View.GONE

        titleView.text = faq.question
        val settings = webView.settings
        settings.defaultTextEncodingName = "utf-8"

        // The answer is passed as base64 so that umlauts survive loadData
        val data = faq.answer.toByteArray()
        // Kotlin's toByteArray encodes as UTF-8, which matches the charset declared in the
        // loadData call.
        val base64 = Base64.encodeToString(data, Base64.DEFAULT)

        webView.loadData(base64, "text/html; charset=utf-8", "base64")
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onBackPressed() {
        // Loading empty data clears the WebView, so an earlier answer is not left in it.
        webView.loadData("", "text/html; charset=utf-8", "utf-8")

        if (viewSwitcher.displayedChild > 0) {
            viewSwitcher.showPrevious()
        } else {
            parent.onBackPressed()
        }
    }
}
