package dk.velberel.bnet.models;

/**
 * One answer the user picked, posted as is to the server. ForUserId is the child the answer is
 * given for and ByUserId the user who answered; ids are primitives because they are compared
 * with ==.
 */
public class SurveyUserAnswerModel {
    /**
     * Holds the survey id, not an id for this answer.
     */
    public int Id;
    public int ForUserId;
    public int ByUserId;
    public int AnswerId;
    public String Comment;
}
