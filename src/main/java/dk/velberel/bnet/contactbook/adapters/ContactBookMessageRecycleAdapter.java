/*
 * Feeds a RecyclerView with a contact-book conversation: one row per ContactBookMessagePost,
 * followed by a single seen-by row. getItemViewType picks the own-message, other-message or
 * seen-by type, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts to
 * that holder and calls its bind. The holders build their content at bind time by adding bubble,
 * image, file, progress and seen-by views, using the adapter's context and its relative date
 * formatter. Incoming messages can be switched between original and translated text, and the
 * translation is stored on the post itself.
 */
package dk.velberel.bnet.contactbook.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.contactbook.customviews.ContactBookImageView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageBubbleView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageFileView;
import dk.velberel.bnet.contactbook.customviews.ContactBookMessageProgressView;
import dk.velberel.bnet.contactbook.customviews.ContactBookSeenByView;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.translation.Translated;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.NBToolbox.StringUtil;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContactBookMessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of rows shown after the posts, so getItemCount returns posts plus one. With 5 posts
     * there are 6 rows, and position 5 is the seen-by row.
     */
    private static final int           EXTRA_RECYCLE_VIEW_LIST_OBJECTS = 1;
    /**
     * These values are returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so each value must map to exactly one holder class.
     */
    private static final int VIEW_TYPE_USER_MESSAGE_ME    = 0;
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 1;
    /**
     * Any row past the posts and the seen-by row gets view type RecyclerView.INVALID_TYPE, which
     * onCreateViewHolder does not handle and answers with a null holder.
     */
    private static final int VIEW_TYPE_SEEN_BY            = 3;

    private              ContactBookModel      mContactBook;
    /**
     * Progress view of the most recently bound own message flagged as last; each such bind
     * replaces it, and being public it can be reached from other classes.
     */
    public               ContactBookMessageProgressView mProgressView;
    private              Context                        context;

    public ContactBookMessageRecycleAdapter(ContactBookModel contactBookModel, Context context) {
        this.mContactBook = contactBookModel;
        this.context = context;
    }

    /**
     * Builds a relative time label for a message, falling back to fuller date formats the older
     * the message is.
     */
    private String getDateStringToPresent(Date dateTime) {
        String formatString = "";

        // Checks run from most to least recent and the first match returns. A message from today
        // shows only the time, e.g. 09:30, and one from yesterday shows the localized yesterday
        // string followed by the time.
        if (DateUtil.isSameDay(new Date(), dateTime)) {
            formatString = DateUtil.datePickerDateString(dateTime, "HH:mm");
            return formatString;
        } else if (DateUtil.isYesterday(dateTime)) {
            formatString =
                    context.getString(R.string.date_yesterday) + " " + DateUtil.datePickerDateString(dateTime, "HH:mm");
            return formatString;
        } else if (DateUtil.daysAgo(dateTime) <= 7) {
            formatString = DateUtil.datePickerDateString(dateTime, "EEEE HH:mm");
            return formatString;
        } else if (DateUtil.isSameYear(new Date(), dateTime)) {
            formatString = DateUtil.datePickerDateString(dateTime, "EEE d MMM HH:mm");
            return formatString;
        } else if (!DateUtil.isSameYear(new Date(), dateTime)) {
            formatString = DateUtil.datePickerDateString(dateTime, "d MMM yyyy. HH:mm");
            return formatString;
        }
        return formatString;
    }

    @Override
    public int getItemCount() {
        return mContactBook.getContactBookMessagePosts().size() + EXTRA_RECYCLE_VIEW_LIST_OBJECTS;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the post count are messages. A post counts as the user's own only when
        // its publisher id equals the logged-in profile id and it was not posted in the employee
        // role, so such employee posts get the other-message layout, including its translate
        // button.
        if (position < mContactBook.getContactBookMessagePosts().size()) {
            // Own message, unless it was published as an employee
            ContactBookMessagePost message = mContactBook.getContactBookMessagePosts().get(position);
            if (message.getPublishedById() == Profile.getInstance().id && !message.getPublisherIsEmployee()) {
                return VIEW_TYPE_USER_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        } else {
            // extraPosition counts from the first row after the posts, so 0 is the seen-by row.
            int extraPosition = position - mContactBook.getContactBookMessagePosts().size();
            // Seen-by row after the messages
            if (extraPosition < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
                return VIEW_TYPE_SEEN_BY;
            }
        }
        return RecyclerView.INVALID_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind adds child views to the holder's containers, so the holder is marked not recyclable
        // and RecyclerView will not reuse it for another position with those views still attached.
        holder.setIsRecyclable(false);
        if (position < mContactBook.getContactBookMessagePosts().size()) {
            ContactBookMessagePost message = mContactBook.getContactBookMessagePosts().get(position);
            // The cast relies on onCreateViewHolder having built the holder class that matches
            // this view type.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_USER_MESSAGE_ME:
                    ((MyMessageHolder) holder).bind(message);
                    break;
                case VIEW_TYPE_USER_MESSAGE_OTHER:
                    ((OtherMessageHolder) holder).bind(message);
                    break;
            }
            // The post is kept as the row view's tag, so code holding the row view can get back
            // the message it shows.
            holder.itemView.setTag(message);
        } else {
            // Seen-by row after the messages
            int extraPosition = position - mContactBook.getContactBookMessagePosts().size();
            // An empty views list leaves this row blank; see SeenByUserHolder.bind.
            if (extraPosition < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
                ((SeenByUserHolder) holder).bind(mContactBook.getViewsOfLatestComment());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                // Each type inflates its own layout without attaching it to parent, because
                // RecyclerView attaches the row itself.
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_book_message_me, parent, false);
                viewHolder = new MyMessageHolder(rowView);
                break;
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_book_message_other, parent, false);
                viewHolder = new OtherMessageHolder(rowView);
                break;
            case VIEW_TYPE_SEEN_BY:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contactbook_seen_by, parent, false);
                viewHolder = new SeenByUserHolder(rowView);
                break;
        }
        return viewHolder;
    }

    public void updateMessages(ContactBookModel updatedModel) {
        // Replaces the whole model and redraws every row, so row count and view types are
        // recomputed from the new posts.
        mContactBook = updatedModel;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever rows shift.
        return position;
    }

    /**
     * Row for the user's own messages. bind fills the name, picture and date views and appends
     * bubble, attachment and progress views to messageContentContainer.
     */
    public class MyMessageHolder extends RecyclerView.ViewHolder {
        private TextView             messageBubble;
        private LinearLayout         messageContentContainer;
        private TextView             messageDate;
        private TextView             messageOwnerName;
        private RoundedNetworkImageView messageOwnerProfilePicture;

        public MyMessageHolder(View itemView) {
            super(itemView);
            messageContentContainer = itemView.findViewById(R.id.layout_contact_book_message_content);
            messageDate = itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);
        }

        public void bind(ContactBookMessagePost message) {

            // Initials are taken from the full publisher name before the portrait URL is handed to
            // the shared Volley image loader.
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(message.getPublisherName()));
            //Load image
            String profileImage = message.getPublisherPortrait();
            messageOwnerProfilePicture.setImageUrl(profileImage, VolleySingleton.getInstance().getImageLoader());

            //Set name
            String publisherName = message.getPublisherName();
            String publisherFirstName = StringUtil.getFirstName(publisherName);
            // The name is set only when a first name is found; otherwise the view keeps the text
            // it already had.
            if (publisherFirstName != null) {
                messageOwnerName.setText(publisherFirstName);
            }

            // Set date
            message.setPublishDateString(getDateStringToPresent(message.getPublishDateTime()));
            // The formatted label is also written back onto the post, so the post carries the same
            // date string the row shows.
            messageDate.setText(message.getPublishDateString());

            //Set message text
            if (!message.getMessage().isEmpty()) {
                // The true flag is passed for own messages, and OtherMessageHolder passes false.
                // No bubble is added for empty text, so a message with only attachments shows just
                // its files.
                ContactBookMessageBubbleView bubble      = new ContactBookMessageBubbleView(context, true, message.getMessage());
                messageContentContainer.addView(bubble);
            }

            //Add attachments
            for (ContactBookMessageAttachment file : message.getAttachments()) {
                // Attachments are split by file extension: image extensions get an inline image
                // view and anything else gets a file view. Both are appended after the text bubble
                // in the post's attachment order.
                if (GeneralUtils.isFileAnImage(file.getFileExtension())) {
                    ContactBookImageView imageView = new ContactBookImageView(context);
                    imageView.init(file, true);
                    messageContentContainer.addView(imageView);
                } else {
                    ContactBookMessageFileView fileView   = new ContactBookMessageFileView(context);
                    fileView.init(file, true);
                    messageContentContainer.addView(fileView);
                }
            }

            // Only a post flagged as last gets a progress view, set to its sent state, and the
            // adapter's mProgressView then points at that view.
            if (message.isLastMessage) {
                mProgressView = new ContactBookMessageProgressView(context);
                mProgressView.messageSent();
                messageContentContainer.addView(mProgressView);
            }
        }
    }

    /**
     * Row for messages from others and for the user's employee-role posts. It adds a translate
     * toggle, and the shown text comes from message.translated when that is set, else from the
     * original message.
     */
    public class OtherMessageHolder extends RecyclerView.ViewHolder {
        private TextView      btnTranslate;
        private LinearLayout     messageContent;
        private LinearLayout     messageContainer;
        private ViewGroup        messageContentContainer;
        private TextView         messageBubble;
        private TextView         messageDate;
        private TextView         messageOwnerName;
        private RoundedNetworkImageView messageOwnerProfilePicture;

        public OtherMessageHolder(View itemView) {
            super(itemView);
            messageContentContainer = itemView.findViewById(R.id.layout_contact_book_message_content);
            messageContent = itemView.findViewById(R.id.messenger_message_content);
            messageContainer = itemView.findViewById(R.id.messenger_message_container);
            messageDate = itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);

            btnTranslate = itemView.findViewById(R.id.messenger_messege_tbn_translate);
        }

        private void activateTranslationButton(ContactBookMessagePost message) {
            // The button is shown only when at least one child of the profile has the
            // auto-translation feature. Its label reads original while a translation is held and
            // translate otherwise, and each click toggles through translateMessage.
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
                if (message.translated != null) {
                    btnTranslate.setText(context.getString(R.string.feed_cell_button_original));
                } else {
                    btnTranslate.setText(context.getString(R.string.feed_cell_button_translate));
                }

                btnTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        translateMessage(message, message.getMessage());
                    }
                });

                btnTranslate.setVisibility(View.VISIBLE);
            } else {
                btnTranslate.setVisibility(View.GONE);
            }
        }

        private void addBubble(ContactBookMessagePost message) {
            String messageString = message.getMessage();
            if (message.translated != null) {
                messageString = message.translated.getContent();
            }

            // messageContent is cleared first, so toggling translation replaces the bubble instead
            // of stacking a second one. Attachments sit in messageContentContainer and are left
            // alone.
            messageContent.removeAllViews();
            ContactBookMessageBubbleView bubble      = new ContactBookMessageBubbleView(context, false, messageString);
            messageContent.addView(bubble);

            //Hide the message container when there is no text
            if (TextUtils.isEmpty(messageString)) {
                messageContainer.setVisibility(View.GONE);
            } else {
                messageContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Redraws the bubble from the post's current state; the messageString argument is not
         * read, because addBubble takes the text from message.translated or the original.
         */
        private void showTranslatedText(ContactBookMessagePost message, String messageString) {
            addBubble(message);

        }

        private void translateMessage(ContactBookMessagePost message, String messageString) {
            // With no translation held, the single message text is sent to TranslationManager. The
            // result arrives by callback, so the bubble and button label only change later, in
            // onFinished.
            if (message.translated == null) {
                List<String> messages = Arrays.asList(message.getMessage());

                TranslationManager manager = TranslationManager.Companion.getInstance(context);
                manager.handleTranslation(messages, new TranslationManager.OnTranslationFinished() {
                    @Override
                    public void onError() {
                        // A failed request shows an error alert and leaves the post and its bubble
                        // unchanged.
                        AlertManager.showErrorCode(context, "405");
                    }

                    @Override
                    public void onFinished() {
                        TranslationManager manager = TranslationManager.Companion.getInstance(context);

                        // The result is read back from the manager using the original text as key.
                        // Storing it on the post means a later bind of the same post object shows
                        // the translated text straight away.
                        String    translatedMessage = manager.getTranslation(message.getMessage()).getTranslated();

                        message.translated = new Translated("", translatedMessage);

                        addBubble(message);
                        activateTranslationButton(message);
                    }
                });
            } else {
                // When a translation is already held, dropping it switches back to the original
                // text and resets the button label without any request.
                message.translated = null;

                activateTranslationButton(message);
                showTranslatedText(message, messageString);
            }
        }

        /**
         * The translate button and bubble are set up before attachments, so the text comes first
         * and attachments follow in messageContentContainer.
         */
        public void bind(ContactBookMessagePost message) {

            //Set owner picture
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(message.getPublisherName()));
            //Load image
            String profileImage = message.getPublisherPortrait();
            messageOwnerProfilePicture.setImageUrl(profileImage, VolleySingleton.getInstance().getImageLoader());

            // Set date
            message.setPublishDateString(getDateStringToPresent(message.getPublishDateTime()));
            messageDate.setText(message.getPublishDateString());

            //Set owner name
            String publisherName = message.getPublisherName();
            String publisherFirstName = StringUtil.getFirstName(publisherName);
            if (publisherFirstName != null) {
                messageOwnerName.setText(publisherFirstName);
            }

            activateTranslationButton(message);
            showTranslatedText(message, message.getMessage());

            //Add attachments
            for (ContactBookMessageAttachment file : message.getAttachments()) {
                // Same image/file split as for own messages, with false passed for someone else's
                // content.
                if (GeneralUtils.isFileAnImage(file.getFileExtension())) {
                    ContactBookImageView imageView = new ContactBookImageView(context);
                    imageView.init(file, false);
                    messageContentContainer.addView(imageView);
                } else {
                    ContactBookMessageFileView fileView   = new ContactBookMessageFileView(context);
                    fileView.init(file, false);
                    messageContentContainer.addView(fileView);
                }
            }
        }
    }

    /**
     * Last row of the list, showing who has viewed the latest comment.
     */
    public class SeenByUserHolder extends RecyclerView.ViewHolder {
        private RoundedNetworkImageView imageView = new RoundedNetworkImageView(context);
        private LinearLayout     seenByContainer;

        public SeenByUserHolder(View itemView) {
            super(itemView);
            seenByContainer = itemView.findViewById(R.id.contactbook_seen_layout);
        }

        public void bind(List<ViewsOfLatestComment> latestComments) {
            // With an empty list nothing is added and the row stays blank. Otherwise a single
            // ContactBookSeenByView, built from the whole list with 3 as its second init argument,
            // is appended.
            if (latestComments.size() == 0) {
                return;
            }

            ContactBookSeenByView seenByView = new ContactBookSeenByView(context);
            seenByView.init(latestComments, 3);
            seenByContainer.addView(seenByView);
        }
    }
}
