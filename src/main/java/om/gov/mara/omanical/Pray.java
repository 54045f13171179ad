package om.gov.mara.omanical;

/**
 * Element type of the monthly timetable's (unused) list; the rows read their times from
 * Hijri_Cal_Tools.
 */
public class Pray {
}
