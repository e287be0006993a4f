package dk.velberel.bnet.models;

/**
 * One answer option of a survey question. Id is compared with SurveyUserAnswerModel.AnswerId, so
 * it is a primitive.
 */
public class SurveyQuestionAnswer {
    public int Id;
    /**
     * The label of the radio button or check box.
     */
    public String AnswerText;
}
