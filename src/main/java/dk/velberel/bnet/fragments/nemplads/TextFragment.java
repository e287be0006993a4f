package dk.velberel.bnet.fragments.nemplads;

import android.os.Bundle;

import dk.velberel.bnet.fragments.MenuTitleFragment;
import dk.velberel.bnet.models.nemplads.TextTypes;

/**
 * One of the nemplads texts (rules, guide, contact); all three drawer entries open this class.
 * Shows only the text's drawer title.
 */
public class TextFragment extends MenuTitleFragment {
    private static final String ARG_TEXT_TYPE = "textType";

    public static TextFragment newInstance(TextTypes textType) {
        TextFragment fragment = new TextFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_TEXT_TYPE, textType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Never null, because the drawer maps every type to an item: a fragment made without a type
     * shows the rules, the first of the three texts in the drawer. Kept in the arguments, so it
     * survives the fragment being recreated.
     */
    public TextTypes getTextType() {
        Bundle arguments = getArguments();
        // The cast holds because newInstance is the only place that stores a value under this key,
        // and it always stores a TextTypes.
        TextTypes textType = arguments != null ? (TextTypes) arguments.getSerializable(ARG_TEXT_TYPE) : null;
        // Falls back to Rules, so callers and the drawer lookup never get null.
        return textType != null ? textType : TextTypes.Rules;
    }
}
