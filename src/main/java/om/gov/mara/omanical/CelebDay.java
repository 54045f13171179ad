/*
 * Holds one calendar event as four strings: title, day, Hijri date and Gregorian date.
 */
package om.gov.mara.omanical;

/**
 * Data class for calendar events
 */
public class CelebDay {
	private String title;
	private String day;
	private String hijri;
	private String gregorian;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHijri() {
		return hijri;
	}

	public void setHijri(String hijri) {
		this.hijri = hijri;
	}

	public String getGregorian() {
		return gregorian;
	}

	public void setGregorian(String gregorian) {
		this.gregorian = gregorian;
	}

	public CelebDay(String title, String day, String hijri, String gregorian) {
		this.title = title;
		this.day = day;
		this.hijri = hijri;
		this.gregorian = gregorian;
	}

	@Override
	public String toString() {
		// For title "A", day "B", hijri "C" and gregorian "D", this returns "A - B - C - D"; a
		// null field prints as "null".
		return title+" - "+day+" - "+hijri+" - "+gregorian;
	}
}
