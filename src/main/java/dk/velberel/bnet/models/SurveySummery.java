package dk.velberel.bnet.models;

/**
 * One row of the survey summary: the question, the chosen answers, the comment label and the
 * comment, in that column order.
 */
public class SurveySummery {
    /**
     * Only question lacks a setter, so a row keeps its question while the other columns can
     * change.
     */
    private String question;
    private String answers;
    private String commentTitle;
    private String comment;

    public SurveySummery(String question, String answers, String commentTitle, String comment) {
        this.question = question;
        this.answers = answers;
        this.commentTitle = commentTitle;
        this.comment = comment;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
