/*
 * A vertical, horizontally centred view that inflates its own layout, shows a portrait loaded by
 * URL through the shared Volley image loader, and keeps one yes-or-no choice that the two buttons
 * switch. setYes is the only place the choice changes, so the stored flag and both buttons' look
 * always agree. getAnswer turns that flag into the server's integer, and init only sets the
 * picture, so it can be called at any time after construction.
 */
package dk.velberel.bnet.questionaire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * The answer part of a questionnaire: the child's portrait above a yes and a no button, one of
 * which is always chosen. It starts at no, as a stored answer other than 1 shows no.
 */
public class YesNoItem extends LinearLayout {
    /** The values the server uses for the answer, see QuestionnaireAnswer.Answer. */
    private static final int ANSWER_YES = 1;
    private static final int ANSWER_NO  = 0;

    private RoundedNetworkImageView mPortrait;
    private TextView                mYesButton;
    private TextView                mNoButton;
    /**
     * Read by getAnswer and written only by setYes.
     */
    private boolean                 mYes;

    public YesNoItem(Context context) {
        super(context);
        initViews();
    }

    public YesNoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_yes_no_item, this, true);
        mPortrait = findViewById(R.id.yes_no_item_portrait);
        mYesButton = findViewById(R.id.yes_no_item_yes);
        mNoButton = findViewById(R.id.yes_no_item_no);

        mYesButton.setOnClickListener(v -> setYes(true));
        mNoButton.setOnClickListener(v -> setYes(false));
        // Must run after the buttons are found; it paints no as chosen and yes as not chosen, so a
        // fresh view never shows both or neither selected.
        setYes(false);
    }

    public void init(String profileImageUrl) {
        mPortrait.setImageUrl(profileImageUrl, VolleySingleton.getInstance().getImageLoader());
    }

    public void setYes(boolean yes) {
        mYes = yes;
        // The two buttons get opposite flags, so exactly one is selected: setYes(true) gives yes
        // its yes colour and gives no the unselected colour.
        showChoice(mYesButton, yes, R.color.views_answer_yes);
        showChoice(mNoButton, !yes, R.color.views_answer_no);
    }

    public int getAnswer() {
        // true gives 1 and false gives 0.
        return mYes ? ANSWER_YES : ANSWER_NO;
    }

    private void showChoice(TextView button, boolean chosen, int chosenColor) {
        button.setSelected(chosen);
        // The chosen button gets its own colour and the 'mine' text colour; the other one gets the
        // shared unselected background and the 'other' text colour.
        button.setBackgroundColor(ContextCompat.getColor(getContext(), chosen ? chosenColor : R.color.views_answer_unselected));
        button.setTextColor(ContextCompat.getColor(getContext(), chosen ? R.color.views_bubble_text_mine : R.color.views_bubble_text_other));
    }
}
