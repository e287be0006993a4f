package dk.velberel.bnet.models.nemplads.strategies;

import java.util.Calendar;
import java.util.Date;

/**
 * The place ends on the last day of the month the notice is given in. The time of day is kept, so
 * a notice given 10 February 2024 at 09:00 ends 29 February 2024 at 09:00.
 */
public class LastOfMonthResignationEndDateStrategy implements ResignationEndDateStrategy {

    @Override
    public Date getResignationEndDate(Date noticeDate) {
        // Uses the device's default time zone, so the month and its last day are those of local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(noticeDate);
        // getActualMaximum follows month length and leap years: 28, 29, 30 or 31.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }
}
