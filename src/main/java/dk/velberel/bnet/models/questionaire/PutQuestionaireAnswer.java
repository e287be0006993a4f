package dk.velberel.bnet.models.questionaire;

import com.google.gson.annotations.SerializedName;

/**
 * The body sent when a questionnaire is answered: 1 for yes and 0 for no, the comment, and the
 * child the answer is for.
 */
public class PutQuestionaireAnswer {
    public int Answer;

    @SerializedName("Text")
    public String text;

    /**
     * Sent as ChildId, since the field has no SerializedName.
     */
    public int ChildId;
}
