package dk.velberel.bnet.models.questionaire;

import java.io.Serializable;

/**
 * The answer already given to a questionnaire. Answer is 1 for yes and 0 for no.
 */
public class QuestionnaireAnswer implements Serializable {
    public String Comment;
    /**
     * Same 1 and 0 coding as PutQuestionaireAnswer.Answer.
     */
    public int Answer;
}
