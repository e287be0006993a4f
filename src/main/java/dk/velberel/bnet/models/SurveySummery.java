package dk.velberel.bnet.models;

/**
 * One row of the survey summary: the question, the chosen answers, the comment label and the
 * comment, in that column order.
 */
public class SurveySummery {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public SurveySummery(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }
}
