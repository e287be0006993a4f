/*
 * Compound view that shows a feed item's title, date, recipient pictures, body text and an
 * optional translate toggle, inflated from one layout whose child views are bound in
 * onFinishInflate. Callers use init for a list teaser or initDetails for full HTML content, and
 * both run initHeader and may wire the translate button. The translation state is stored on the
 * item itself. translateFeedItem fills or clears item.translated, then activateTranslationButton
 * and showTranslatedText redraw from that field and StateManager is flagged.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.DailyMessageFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.translation.Translated;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.State.StateManager;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class HeaderContentView extends RelativeLayout {

    /**
     * Bound in onFinishInflate. Every method except setDate uses these child views without a null
     * check, so none may run before inflation finishes.
     */
    private TextView header;
    private TextView date;
    private TextView content;
    private TextView readMore;
    private HeaderProfilePicture profilePicture;
    private ImageView attachment;
    private TextView btnTranslate;

    public HeaderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.feed_shared_content,this);
    }

    public HeaderContentView(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.feed_shared_content,this);
    }

    public TextView getHeaderView() {
        return header;
    }

    public void init(final FeedItem feedItem, Boolean activateTranslation) {
        initHeader(feedItem);

        String teaser = feedItem.getTeaser();

        if (teaser != null)
            teaser = teaser.trim();

        // A null or whitespace-only teaser hides the content view. Otherwise any additionalContent
        // is appended straight after the teaser, with no separator.
        if (teaser == null || teaser.length() == 0) {
            content.setVisibility(GONE);
        } else {
            content.setVisibility(VISIBLE);
            String additionalContent = (feedItem.additionalContent == null) ? "" : feedItem.additionalContent;
            content.setText(teaser + additionalContent);
        }

        readMore.setVisibility( (!feedItem.hasMore) ? GONE : VISIBLE);

        // The trimmed teaser, not the full content, is handed over as the untranslated text, so
        // switching back to the original shows the teaser again.
        if (activateTranslation)
        activateTranslationButton(feedItem,teaser);
    }

    /**
     * The content HTML is parsed twice: once as spanned text with clickable links, and once as a
     * plain string kept as the untranslated text for the translation toggle.
     */
    public void initDetails(FeedItem feedItem, Boolean activateTranslation) {
        initHeader(feedItem);

        // API 24 and newer need the overload that takes an explicit mode; older versions only have
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.setText(Html.fromHtml(feedItem.getContent(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            content.setText(Html.fromHtml(feedItem.getContent()));
        }
        content.setClickable(true);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        String text = content.getText().toString();
        readMore.setVisibility(GONE);

        String noneTranslatedContent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noneTranslatedContent = Html.fromHtml(feedItem.getContent(), Html.FROM_HTML_MODE_LEGACY).toString();
        }  else  {
            noneTranslatedContent = Html.fromHtml(feedItem.getContent()).toString();
        }

        if (activateTranslation)
        activateTranslationButton(feedItem, noneTranslatedContent);

        // Runs even when translation is disabled. It applies the translated title and content if
        // item.translated is set, and otherwise the plain text plus any additionalContent.
        showTranslatedText(feedItem, noneTranslatedContent);
    }

    /**
     * The button appears only when some child has the auto-translation feature and the item's raw
     * content is non-empty. Its label shows the state: "original" while a translation is held,
     * "translate" otherwise. Each click toggles through translateFeedItem.
     */
    private void activateTranslationButton(final FeedItem item, final String noneTranslatedContent) {
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
            if (item.content == null || !(item.content.length() > 0)) {
                hideTranslationButton();
                return;
            }
            if (item.translated != null) {
                btnTranslate.setText(getContext().getString(R.string.feed_cell_button_original));
            } else {
                btnTranslate.setText(getContext().getString(R.string.feed_cell_button_translate));
            }
            btnTranslate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    translateFeedItem(item, noneTranslatedContent);
                }
            });
            btnTranslate.setVisibility(VISIBLE);
            showTranslatedText(item, noneTranslatedContent);
        } else {
            hideTranslationButton();
        }
    }

    private void hideTranslationButton() {
        btnTranslate.setVisibility(GONE);
    }

    /**
     * Each branch calls initHeader, which resets the title and date. The translated branch then
     * overwrites the title, so that order must be kept.
     */
    private void showTranslatedText(FeedItem item, String noneTranslatedContent) {
        if (item.translated != null) {
            content.setText(item.translated.getContent());
            initHeader(item);
            header.setText(item.translated.getTitle());

            return;
        }

        initHeader(item);
        // With no untranslated text, additionalContent alone is shown if present. Otherwise the
        // content view is hidden.
        if (noneTranslatedContent != null && noneTranslatedContent.length() != 0) {
            content.setVisibility(VISIBLE);
            String additionalContent = (item.additionalContent == null) ? "" : item.additionalContent;
            content.setText(noneTranslatedContent + additionalContent);
        } else if (item.additionalContent != null) {
            content.setText(item.additionalContent);
        } else {
            content.setVisibility(GONE);
        }
    }

    /**
     * Toggles translation. Without a translation it strips the HTML from the title and content,
     * sends both strings together and stores the results. With a translation it clears it, and
     * both paths redraw the view.
     */
    private void translateFeedItem(final FeedItem item, final String noneTranslatedContent) {
        String additionalContent = (item.additionalContent == null) ? "" : item.additionalContent;
        if (item.translated == null) {
            String noneTranslatedTitle;
            String noneTranslatedTeaser = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noneTranslatedTitle = Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY).toString();
                if (item.content != null && item.content.length() > 0) {
                    noneTranslatedTeaser = Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY).toString();
                }
            } else {
                noneTranslatedTitle = Html.fromHtml(item.title).toString();

                if (item.content != null && item.content.length() > 0) {
                    noneTranslatedTeaser = Html.fromHtml(item.content).toString();
                }
            }

            final String finalTitleString = noneTranslatedTitle;
            // additionalContent joins the content after a blank line. Content "Hi" with
            // additionalContent "Bring boots" becomes "Hi\n\nBring boots".
            final String finalContentString = !TextUtils.isEmpty(additionalContent) ? noneTranslatedTeaser + "\n\n" + additionalContent : noneTranslatedTeaser;

            List<String> translateText = Arrays.asList(finalTitleString, finalContentString);
            TranslationManager.Companion.getInstance(getContext()).handleTranslation(translateText, new TranslationManager.OnTranslationFinished() {
                @Override
                public void onFinished() {
                    // Results are looked up by the exact source strings that were sent, so these
                    // must be the same strings as in the request list.
                    String trTitle = TranslationManager.Companion.getInstance(getContext()).getTranslation(finalTitleString).getTranslated();
                    String trContent = TranslationManager.Companion.getInstance(getContext()).getTranslation(finalContentString).getTranslated();
                    item.translated = new Translated(trTitle, trContent);
                    activateTranslationButton(item, noneTranslatedContent);
                    StateManager.setTranslationDetailStateChanged(true);
                }

                @Override
                public void onError() {
                    // item.translated stays null on error, so the button keeps its translate
                    // label.
                    AlertManager.showErrorCode(getContext(), "401");
                }
            });
        } else {
            item.translated = null;
            activateTranslationButton(item, noneTranslatedContent);
            StateManager.setTranslationDetailStateChanged(true);
        }
    }

    /**
     * Activity items show the start date and time plus the end time. Daily messages show only the
     * publish date and then hide this whole view. All other items show the publish date. Pictures
     * and the attachment icon are set only for items that stay visible.
     */
    private void initHeader(FeedItem feedItem) {
        Boolean showDetails = false;
        header.setText(feedItem.getTitle());

        if (feedItem instanceof ActivityFeedItem) {
            ActivityFeedItem activity = (ActivityFeedItem) feedItem;
            SimpleDateFormat startFormat = new SimpleDateFormat("dd. MMMM yyyy HH:mm");
            SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");

            String startDateString = startFormat.format(activity.startTime);
            String endDateString = endFormat.format(activity.endTime);

            date.setText(startDateString + " - "+ endDateString);
            showDetails = true;

        } else if (feedItem instanceof DailyMessageFeedItem) {
            SimpleDateFormat format = new SimpleDateFormat("d. MMMM yyyy");
            date.setText(format.format(feedItem.getPublishDate()));
        } else {

            SimpleDateFormat format = new SimpleDateFormat("d. MMMM yyyy");
            date.setText(format.format(feedItem.getPublishDate()));
            showDetails = true;
        }

        if (showDetails) {
            profilePicture.init(feedItem);

            if (attachment != null) {
                // Reset first so that initialising the view again for another item never keeps an
                // old icon. INVISIBLE keeps the icon's layout space.
                attachment.setVisibility(View.INVISIBLE);

                if (feedItem instanceof IAttachmentFeedItem) {
                    attachment.setVisibility(((IAttachmentFeedItem) feedItem).getAttachments() != null && ((IAttachmentFeedItem) feedItem).getAttachments().length > 0 ? VISIBLE : INVISIBLE);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.feed_shared_content_header);
        date = findViewById(R.id.feed_shared_content_date);
        content = findViewById(R.id.feed_shared_content_content);
        readMore = findViewById(R.id.feed_shared_content_readmore);
        profilePicture = findViewById(R.id.feed_shared_content_profile_picture);
        attachment = findViewById(R.id.feed_shared_content_attachment);
        btnTranslate = findViewById(R.id.feed_button_translate);
    }

    /**
     * Lets callers replace the date text after init. It is null-checked so it is harmless before
     * inflation.
     */
    public void setDate(String dateText) {
        if (date != null)
            date.setText(dateText);
    }
}
