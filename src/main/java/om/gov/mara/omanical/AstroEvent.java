package om.gov.mara.omanical;

import java.util.Calendar;

/**
 * One notifiable astronomical event as SettingsView reads it: the stored date text, the moment
 * its reminder fires and the event's text in the current language.
 */
public class AstroEvent {
    private String event_date;
    /**
     * The moment the reminder fires. event_date keeps the stored text, and this class never parses
     * it or checks it against calendar.
     */
    private Calendar calendar;
    private String event;

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
