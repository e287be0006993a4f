package dk.velberel.bnet.childreport;

import java.util.Date;

/**
 * A report filed about a child, listed by its type and the time it was made.
 */
public class ChildReport {
    /**
     * Plain public fields with no defaults: ChildId is 0 and the others are null until set.
     */
    public int ChildId;
    public String ReportType;
    public Date TimeStamp;
}
