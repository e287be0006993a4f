package dk.velberel.bnet.fragments.mail;

import android.os.Bundle;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * One mailbox; all mailbox drawer entries open this class. Shows only the mailbox's drawer
 * title.
 */
public class PostBoxFragment extends MenuTitleFragment {
    private static final String ARG_MAILBOX_ID = "mailboxId";

    /**
     * 1 is sent, 2 deleted, 3 and 4 archive; anything else (also a fragment made without
     * newInstance, which gives 0) is the inbox.
     */
    public static PostBoxFragment newInstance(int mailboxId) {
        PostBoxFragment fragment = new PostBoxFragment();
        Bundle arguments = new Bundle();
        // Stored in the arguments rather than a field, so the id survives the system recreating
        // the fragment.
        arguments.putInt(ARG_MAILBOX_ID, mailboxId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Kept in the arguments, so it survives the fragment being recreated.
     */
    public int getMailboxId() {
        Bundle arguments = getArguments();
        // Missing arguments and a missing key both give 0, the inbox.
        return arguments != null ? arguments.getInt(ARG_MAILBOX_ID, 0) : 0;
    }
}
