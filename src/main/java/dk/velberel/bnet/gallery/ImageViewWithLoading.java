/*
 * Holds a zoomable network image together with an optional description and a translate button.
 * onFinishInflate finds the child views, which every other method needs. init(url) loads the image
 * through Volley's image loader, hides the description and wires the translate button. init(url,
 * description) also stores the text and shows it. While a description is shown, tapping the image
 * toggles it through the listener that setTextDescription installs. The mediaDescription field
 * always keeps the original text, and translatedString is non-null exactly while a translation is
 * on screen, which is the state the translate button switches on.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.LocalImageLoader;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.util.Arrays;
import java.util.List;

public class ImageViewWithLoading extends RelativeLayout {

    private TextView        btnTranslate;
    private boolean         isLargeToggle                   = false, isScrollable  = false;
    /**
     * The translate button reads translatedString to decide between restoring the original and
     * requesting a translation.
     */
    private String          mediaDescription, translatedString;
    private TextView        textDescription;
    private LinearLayout    textContainer;
    private ZoomableImageView   zoomableImageView;

    public ImageViewWithLoading(Context context) {
        super(context);
        inflate(context, R.layout.image_view_with_loading, this);
        // Made in code, this view is not inflated, so it finds its parts here.
        onFinishInflate();
    }

    /**
     * When built from XML, Android calls onFinishInflate after inflation, and that is where the
     * child views are found.
     */
    public ImageViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.image_view_with_loading, this);
    }

    private void toggleText() {
        // The image click listener that calls this is set only by setTextDescription with non-null
        // text; an empty description leaves the container as it is.
        if (!mediaDescription.isEmpty()) {
            textContainer.setVisibility(textContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public ZoomableImageView getZoomableImageView() {
        return zoomableImageView;
    }

    public void init(String url) {
        LocalImageLoader loader = new LocalImageLoader();
        zoomableImageView.setImageUrl(url, VolleySingleton.getInstance().getImageLoader());
        // Starts from the bare-image state: text and translate button hidden and the image click
        // listener removed.
        setTextDescription(null);
        btnTranslate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press restores the original and clears translatedString, so the press
                // after that translates again.
                if (translatedString != null) {
                    setTextDescription(mediaDescription);
                    btnTranslate.setText(R.string.feed_cell_button_translate);
                    translatedString = null;
                    return;
                }

                // Wraps the single description in a list for the manager; onFinished then reads
                // the result back using the original text as its key.
                List<String> mediaString = Arrays.asList(mediaDescription);
                TranslationManager.Companion.getInstance(getContext())
                        .handleTranslation(mediaString, new TranslationManager.OnTranslationFinished() {
                            @Override
                            public void onError() {
                                AlertManager.showErrorCode(getContext(), "405");
                            }

                            @Override
                            public void onFinished() {
                                TranslationManager.Translation translation = TranslationManager.Companion.getInstance(getContext())
                                        .getTranslation(mediaDescription);


                                // Storing the translation switches the button's next press to
                                // restoring the original, and the label changes to match.
                                translatedString = translation.getTranslated();
                                setTextDescription(translatedString);

                                btnTranslate.setText(R.string.feed_cell_button_original);
                            }
                        });

            }
        });

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        zoomableImageView = findViewById(R.id.image_view_with_loading_zoomable);
        ProgressBar imageViewWithLoadingProgressbar = findViewById(R.id.image_view_with_loading_progressbar);
        textDescription = findViewById(R.id.image_view_with_loading_text);
        textContainer = findViewById(R.id.image_view_with_loading_text_container);
        btnTranslate = findViewById(R.id.gallery_media_description_translate);
    }

    /**
     * Changes only the views; the parameter shadows the field, so mediaDescription keeps the
     * original text while a translation is shown.
     */
    public void setTextDescription(String mediaDescription) {

        if (mediaDescription == null) {
            textContainer.setVisibility(View.GONE);
            btnTranslate.setVisibility(View.GONE);
            zoomableImageView.setImageClickListener(null);
        } else {
            textContainer.setVisibility(View.VISIBLE);
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
                btnTranslate.setVisibility(View.VISIBLE);
            } else {
                btnTranslate.setVisibility(View.GONE);
            }
            textDescription.setText(mediaDescription);
            zoomableImageView.setImageClickListener(new ZoomableImageView.ImageClickListener() {
                @Override
                public void imageClicked() {
                    toggleText();
                }
            });
        }
    }

    public void init(String url, String mediaDescription) {
        this.init(url);
        // Assigned after init(url) and before setTextDescription, so the translate listener and
        // the toggle both see the new text.
        this.mediaDescription = mediaDescription;
        this.setTextDescription(mediaDescription);

        // An empty string passes setTextDescription's null check and shows the container, so it is
        // hidden again here.
        if (TextUtils.isEmpty(this.mediaDescription)) {
            textContainer.setVisibility(GONE);
        }

        // Recomputed after setTextDescription, so with a null description the button is visible
        // whenever any child has the feature.
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
            btnTranslate.setVisibility(View.VISIBLE);
        } else {
            btnTranslate.setVisibility(View.GONE);
        }
    }
}
