package dk.velberel.bnet.models.questionaire;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.feed.model.BaseAttachment;

import java.io.Serializable;

/**
 * A yes/no questionnaire for one child (the user id), with optional HTML text, attachments and
 * the answer given so far. It is passed to QuestionaireActivity as a Serializable extra, so every
 * field must be serialisable.
 */
public class Questionnaire implements Serializable {
    public int Id;
    public String Question;
    public String Title;
    public String ContentHtml;
    /**
     * Null until the questionnaire has been answered.
     */
    public QuestionnaireAnswer Answer;
    /**
     * True when the user may add a comment to the answer.
     */
    public boolean UserComment;

    /**
     * Private with a getter; Gson fills it by reflection from UserId.
     */
    @SerializedName("UserId")
    private int userId;

    @SerializedName("Attachments")
    private BaseAttachment[] attachments;

    /**
     * May be null when the questionnaire has no attachments.
     */
    public BaseAttachment[] getAttachments() {
        return attachments;
    }

    public int getUserId() {
        return userId;
    }
}
