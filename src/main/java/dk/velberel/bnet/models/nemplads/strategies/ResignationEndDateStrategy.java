package dk.velberel.bnet.models.nemplads.strategies;

import java.util.Date;

/**
 * Decides when a place ends after a resignation is given; the rule differs between customers, so
 * Config picks the strategy.
 */
public interface ResignationEndDateStrategy {
    /**
     * The last-of-month strategy throws on a null noticeDate.
     */
    Date getResignationEndDate(Date noticeDate);
}
