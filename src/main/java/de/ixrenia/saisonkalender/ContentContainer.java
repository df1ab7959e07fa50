package de.ixrenia.saisonkalender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.ixrenia.saisonkalender.domain.Edible;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Container for the detail information of a product.
 *
 * Children added to this container are placed into an inner linear layout below a header.
 *
 * The header can show the following buttons:
 * <ul>
 *     <li>Rotate: Shows the yearly data for this article (enabled with <code>setOnRotateClick()</code>)</li>
 *     <li>Share: Shares the image as displayed on the screen (enabled with <code>setOnShareClick()</code>)</li>
 * </ul>
 *
 */
public class ContentContainer extends FrameLayout {

    /**
     * Target for every child added through addView(View, LayoutParams). It is set in the
     * constructor, before the inflater adds children declared in XML.
     */
    private LinearLayout innerLayout;
    private View rotate;
    private View share;
    private View header;
    private View screenCapture;
    private Edible edible;
    private String month;

    public ContentContainer(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize(context);
    }

    /**
     * Set the edible that is shown in this container.
     * @param edible
     * @param month if set, it is mentioned in the shared text
     */
    public void setEdible(Edible edible, String month) {

        this.edible = edible;
        this.month = month;
    }

    /**
     * Set the root view that will be used to capture a screenshot.
     * @param screenCapture
     */
    public void setScreenCapture(View screenCapture) {

        this.screenCapture = screenCapture;
    }

    /**
     * Inflates the container layout and looks up the content area and the header buttons.
     * @param context
     */
    private void initialize(Context context) {

        // The id must stay R.id.contentContainer, because EdiblesActivity looks the container up
        // by it.
        this.setId(R.id.contentContainer);
        View v = LayoutInflater.from(context).inflate(R.layout.container, null);
        innerLayout = v.findViewById(android.R.id.content);
        header = v.findViewById(R.id.header);
        rotate = v.findViewById(R.id.rotate);
        share = v.findViewById(R.id.share);

        // super.addView is used so the header layout becomes a direct child of this frame instead
        // of going through the overridden addView.
        super.addView(v);
    }

    /**
     * Since we wish to add the child view to a Linear Layout, each child must be added.
     * You may use this method to add your detail information for a product.
     * @param child the view to add as a child
     * @param params the params to use for the view addition.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        innerLayout.addView(child, params);
    }

    /**
     * Shows the rotate button in the header; clicking it opens the yearly view of the current edible.
     */
    public void setOnRotateClick() {

        // The edible is read when the button is clicked, so the listener always uses the latest
        // setEdible call.
        rotate.setOnClickListener(v -> launchEdiblesYearlyActivity());
        rotate.setVisibility(VISIBLE);
        header.setVisibility(VISIBLE);
    }

    private void launchEdiblesYearlyActivity() {

        Intent intent = new Intent(getContext(), EdiblesYearlyActivity.class);
        intent.putExtra("edible", edible);
        ((Activity) getContext()).startActivityForResult(intent, 1243);
    }

    /**
     * Shows the share button in the header; clicking it shares a screenshot of the current edible.
     */
    public void setOnShareClick() {

        share.setOnClickListener(v -> {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // If the capture could not be written, the stream extra is null.
            intent.putExtra(Intent.EXTRA_STREAM, makeUriFromViewCapture());
            // Lets the app that receives the share read the FileProvider content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TITLE, "Der Saisonkalender des Musterinstituts für Obst und Gemüse");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Der Saisonkalender des Musterinstituts für Obst und Gemüse");

            // Without a month the text speaks of current availability. With one it becomes, for
            // example, "Ich habe mir die Verfügbarkeit von Apfel im Mai angesehen."
            String shareText = "Ich habe mir die aktuelle Verfügbarkeit von " + edible.getTitle();
            if (month != null) {
                shareText = "Ich habe mir die Verfügbarkeit von " + edible.getTitle();
                shareText += " im " + month;
            }
            shareText = shareText + " angesehen.";
            shareText += "\n\nErfahre mehr mit dem Saisonkalender des Musterinstituts für Obst und Gemüse!";
            shareText += "\n\nhttps://saisonkalender.example/app";
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            getContext().startActivity(Intent.createChooser(intent, "Teilen über"));
        });
        share.setVisibility(VISIBLE);
        header.setVisibility(VISIBLE);
    }

    /**
     * Hides the header together with its buttons.
     */
    public void hideHeader() {

        header.setVisibility(GONE);
        rotate.setVisibility(GONE);
        share.setVisibility(GONE);
    }

    /**
     * Writes a JPEG capture of the screen capture view to the cache and returns a shareable uri for it.
     * @return the content uri, or null if the file could not be written
     */
    private Uri makeUriFromViewCapture() {

        // Currently we do simple screen captures from the view
        Bitmap bitmap;
        View captureView = screenCapture;
        // The drawing cache must be enabled before getDrawingCache returns a bitmap of the view.
        // setScreenCapture must have been called before a share, or captureView is null.
        captureView.setDrawingCacheEnabled(true);
        bitmap = captureView.getDrawingCache();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality is 95 on a 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);

        byte[] b = baos.toByteArray();

        File sharedDir = new File(getContext().getCacheDir() + File.separator + "shared");

        if (!sharedDir.exists()) {
            sharedDir.mkdirs();
        }
        File tempFile;
        try {
            // Every share writes the same file name, so each capture replaces the previous one.
            tempFile = new File(sharedDir, "saisonkalender.jpg");
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);

            try {
                fos.write(b);
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            Toast.makeText(getContext(), "Fehler beim Teilen", Toast.LENGTH_LONG).show();
            return null;
        }
        captureView.setDrawingCacheEnabled(false);

        // The authority is the package name plus ".provider". It must match the FileProvider
        // declared for the app, and the file must be under a path that provider exposes.
        return FileProvider.getUriForFile(
                getContext(),
                getContext().getApplicationContext()
                        .getPackageName() + ".provider", tempFile);
    }
}
