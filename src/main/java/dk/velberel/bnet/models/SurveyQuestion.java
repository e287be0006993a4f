package dk.velberel.bnet.models;

import java.util.List;

/**
 * One survey question as the server sends it. The answers are the choices offered; the user's
 * picks are kept apart in SurveyUserAnswerModel and matched by answer id.
 */
public class SurveyQuestion {

    /**
     * Constants map by name to the "QuestionType" value in the survey data.
     */
    public enum SurveyQuestionType {
        Text,
        SingleChoice,
        MultipleChoice
    }

    public String QuestionText;
    /**
     * A text question still needs at least one answer, because the typed text is saved under that
     * answer's id.
     */
    public List<SurveyQuestionAnswer> Answers;
    /**
     * Gson gives null for a name it does not know; such a question is then shown as multiple
     * choice.
     */
    public SurveyQuestionType QuestionType;
    /**
     * True when the user may add a comment to the answer.
     */
    public boolean HasComment;
}
