/*
 * Builds a "more" menu of fixed entries, each handled by position in onListItemClick. About,
 * imprint, privacy policy and accessibility open in a WebView on the ViewSwitcher's second child.
 * Share, rate and feedback start other activities. The WebView runs JavaScript with an "Android"
 * bridge object. The privacy page can toggle crash reporting through that bridge. After it loads,
 * or after a toggle, the stored setting is pushed back into the page through setCrashlytics.
 * resetViews and onBackPressed walk the switcher back toward the list.
 */
package de.ixrenia.saisonkalender

import android.app.ListActivity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import com.github.polok.localify.LocalifyClient

import de.ixrenia.saisonkalender.helpers.CrashlyticsHelper
import de.ixrenia.saisonkalender.helpers.ICrashlyticsHelper
import de.ixrenia.saisonkalender.helpers.PreferencesHelper
import de.ixrenia.saisonkalender.helpers.VersionHelper

class MoreActivity : ListActivity(), Resettable {

    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var webView: WebView
    /**
     * Read in onPageFinished to decide whether the loaded page needs the crash-reporting setting.
     * It is cleared on every click and set only for the privacy policy.
     */
    private var showingPrivacyPolicy = false
    lateinit var preferencesHelper: PreferencesHelper
    private lateinit var crashlyticsHelper: ICrashlyticsHelper
    protected lateinit var localifyClient: LocalifyClient
    private lateinit var versionHelper: VersionHelper

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.faq)

        preferencesHelper = PreferencesHelper(this)
        crashlyticsHelper = CrashlyticsHelper(this)
        localifyClient = LocalifyClient.Builder().withAssetManager(assets).build()
        versionHelper = VersionHelper(this)

        bindViews()
        setupUI()
        configureWebViewClient()
    }

    private fun bindViews() {
        viewSwitcher = findViewById(R.id.viewSwitcher)
        webView = findViewById(android.R.id.text2)
    }

    private fun setupUI() {
        // Reuses the FAQ layout, replacing the heading text and hiding the icon1 header container.
        findViewById<TextView>(R.id.heading).text = "Mehr"

        findViewById<View>(android.R.id.icon1).visibility = View.GONE

        // The order of this array defines the positions used by onListItemClick. Reordering it
        // requires changing the when branches to match.
        listAdapter = ArrayAdapter<String>(this, R.layout.faq_row, android.R.id.text1, arrayOf(
            getString(R.string.about),
            getString(R.string.recommend),
            getString(R.string.rate),
            getString(R.string.feedback),
            getString(R.string.impressum),
            getString(R.string.privacy_policy),
            getString(R.string.barrierefreiheit)
        ))
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Reset first so a non-privacy page never receives the setCrashlytics call.
        showingPrivacyPolicy = false
        when (position) {
            0 -> {
                viewSwitcher.showNext()
                webView.loadUrl("file:///android_asset/about.html")
            }
            1 -> {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TITLE, "Der Saisonkalender des Musterzentrums")
                    putExtra(Intent.EXTRA_SUBJECT, "Der Saisonkalender des Musterzentrums")
                    putExtra(Intent.EXTRA_TEXT, "Mehr Infos zum Obst- und " +
                            "Gemüseangebot mit dem Saisonkalender des Musterzentrums für Obst und Gemüse:" +
                            "\n\n https://www.musterzentrum.example/nachhaltiger-konsum/orientierung-beim-einkauf/der-saisonkalender/")
                }
                startActivity(Intent.createChooser(shareIntent, ""))

            }
            2 -> {
                val rateIntent = Intent(Intent.ACTION_VIEW).apply {
                        // Opens the store listing as a separate document without keeping it in
                        // history.
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        data = Uri.parse("market://details?id=" + packageName)
                    }
                // Without an app that handles market URIs, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead.
                try {
                    startActivity(rateIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Kein App-Store gefunden", Toast.LENGTH_LONG).show()
                }
            }
            3 -> {
                val feedbackIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@musterzentrum.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "Feedback Saisonkalender des Musterzentrums")
                }
                startActivity(Intent.createChooser(feedbackIntent, ""))
            }
            4 -> {
                viewSwitcher.showNext()
                // The non-null assertion on the next line throws if the localized asset loader
                // returns null. The version number and year placeholders are then substituted
                // through versionHelper.
                var content = localifyClient.localify().loadAssetsFile("impress.html")
                content = versionHelper.replaceVersionNumberInHtml(content!!)
                content = versionHelper.replaceYearInHtml(content)
                // A null base URL loads the HTML directly from the string rather than from an
                // asset location.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
            5->{
                viewSwitcher.showNext()

                val content = localifyClient.localify().loadAssetsFile("datenschutzerklaerung.html")
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                // Setting the flag after the load call is still early enough, because
                // onPageFinished fires later for this page.
                showingPrivacyPolicy=true
            }
            6->{
                viewSwitcher.showNext()
                var content = localifyClient.localify().loadAssetsFile("barrierefreiheit.html")
                content = versionHelper.replaceVersionNumberInHtml(content!!)
                content = versionHelper.replaceYearInHtml(content)
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onBackPressed() {
        if (viewSwitcher.displayedChild > 0) {
            viewSwitcher.showPrevious()
        } else {
            parent.onBackPressed()
        }
    }

    /**
     * Loops back to child 0 however many children are ahead, unlike onBackPressed, which steps
     * back only once.
     */
    override fun resetViews() {
        while (viewSwitcher.displayedChild > 0) {
            viewSwitcher.showPrevious()
        }
    }

    private fun configureWebViewClient() {
        // Flow: page JavaScript calls Android.onCrashlyticsButtonPressed, which calls
        // onCrashlyticsEnabled. That switches crash reporting through the helper and pushes the
        // stored value back to the page.
        val webAppInterface = WebAppInterface(this::onCrashlyticsEnabled)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(webAppInterface, "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (showingPrivacyPolicy) {
                    setCrashlyticsEnabledValue()
                }
            }
            // Links to the accessibility report and privacy policy stay in the WebView, all others open externally
            @Deprecated("Deprecated in Java")
            @Suppress("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load the URL itself. Every other link is handed
                // to an ACTION_VIEW intent and reported as handled.
                if (url != null && (url.contains("barriere_melden") || url.contains("datenschutzerklaerung"))) return false

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
        }
    }

    private fun setCrashlyticsEnabledValue() {
        val enabled = preferencesHelper.isCrashlyticsEnabled()
        // Methods annotated with JavascriptInterface run on a WebView background thread, not the
        // UI thread. Posting moves the loadUrl call onto the view's UI thread. The value is read
        // from preferences, so the page shows the stored state rather than the requested one.
        webView.post { webView.loadUrl("javascript:setCrashlytics($enabled)") }
    }

    /**
     * Called through the JavaScript bridge. It re-sends the preference afterwards so the page's
     * control matches whatever the helper stored.
     */
    fun onCrashlyticsEnabled(enabled: Boolean) {
        if(enabled){
            crashlyticsHelper.enableCrashlytics()
        }else{
            crashlyticsHelper.disableCrashlytics()
        }
        setCrashlyticsEnabledValue()
    }
    /**
     * Only methods annotated with JavascriptInterface are reachable from page JavaScript. The
     * bridge forwards the button state to the callback without holding a reference to the activity
     * itself.
     */
    class WebAppInterface(private val crashlyticsButtonCallback: (Boolean) -> Unit) {
        @JavascriptInterface
        fun onCrashlyticsButtonPressed(enable: Boolean) {
            crashlyticsButtonCallback(enable)
        }
    }
}
