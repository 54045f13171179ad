/*
 * Holds one record of seasonal omen data as seventeen strings. A caller either passes all of them
 * to the full constructor, or uses the empty constructor and then fills fields one by one with the
 * setters.
 */
package om.gov.mara.omanical;

/**
 * Data class for seasonal omens
 */
public class Astro {
	/**
	 * The fields are package-private, so code in this package can read or write them directly,
	 * bypassing the accessors.
	 */
	String suhail;
	String suhail_2;
	String dhofar;
	String dhofar_2;
	String moon;
	String sunNew;
	String sunOld;
	String hits;
	String seasonal_omens;
	String omensNew;
	String omensOld;
	String season;
	/**
	 * suhail, dhofar and kowi each form a group of three: a value, a second value and a type.
	 */
	String suhail_type;
	String dhofar_type;
	String kowi;
	String kowi_2;
	String kowi_type;

	/**
	 * Every field stays null until a setter assigns it.
	 */
	public Astro() {}

	/**
	 * Arguments are taken by position in the same order as the fields are declared. All seventeen
	 * are Strings, so swapping two of them still compiles and only shows up in the stored data.
	 */
	public Astro(String suhail, String suhail_2, String dhofar,
				 String dhofar_2, String moon, String sunNew, String sunOld,
				 String hits, String seasonal_omens, String omensNew,
				 String omensOld, String season, String suhail_type,
				 String dhofar_type, String kowi, String kowi_2,
				 String kowi_type) {
		this.suhail = suhail;
		this.suhail_2 = suhail_2;
		this.dhofar = dhofar;
		this.dhofar_2 = dhofar_2;
		this.moon = moon;
		this.sunNew = sunNew;
		this.sunOld = sunOld;
		this.hits = hits;
		this.seasonal_omens = seasonal_omens;
		this.omensNew = omensNew;
		this.omensOld = omensOld;
		this.season = season;
		this.suhail_type = suhail_type;
		this.dhofar_type = dhofar_type;
		this.kowi = kowi;
		this.kowi_2 = kowi_2;
		this.kowi_type = kowi_type;
	}

	/**
	 * Each accessor returns or replaces its field unchanged, with no validation, so null passes
	 * straight through.
	 */
	public String getSuhail() {
		return suhail;
	}

	public void setSuhail(String suhail) {
		this.suhail = suhail;
	}

	public String getSuhail_2() {
		return suhail_2;
	}

	public void setSuhail_2(String suhail_2) {
		this.suhail_2 = suhail_2;
	}

	public String getDhofar() {
		return dhofar;
	}

	public void setDhofar(String dhofar) {
		this.dhofar = dhofar;
	}

	public String getDhofar_2() {
		return dhofar_2;
	}

	public void setDhofar_2(String dhofar_2) {
		this.dhofar_2 = dhofar_2;
	}

	public String getMoon() {
		return moon;
	}

	public void setMoon(String moon) {
		this.moon = moon;
	}

	public String getSunNew() {
		return sunNew;
	}

	public void setSunNew(String sunNew) {
		this.sunNew = sunNew;
	}

	public String getSunOld() {
		return sunOld;
	}

	public void setSunOld(String sunOld) {
		this.sunOld = sunOld;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getSeasonal_omens() {
		return seasonal_omens;
	}

	public void setSeasonal_omens(String seasonal_omens) {
		this.seasonal_omens = seasonal_omens;
	}

	public String getOmensNew() {
		return omensNew;
	}

	public void setOmensNew(String omensNew) {
		this.omensNew = omensNew;
	}

	public String getOmensOld() {
		return omensOld;
	}

	public void setOmensOld(String omensOld) {
		this.omensOld = omensOld;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getSuhail_type() {
		return suhail_type;
	}

	public void setSuhail_type(String suhail_type) {
		this.suhail_type = suhail_type;
	}

	public String getDhofar_type() {
		return dhofar_type;
	}

	public void setDhofar_type(String dhofar_type) {
		this.dhofar_type = dhofar_type;
	}

	public String getKowi() {
		return kowi;
	}

	public void setKowi(String kowi) {
		this.kowi = kowi;
	}

	public String getKowi_2() {
		return kowi_2;
	}

	public void setKowi_2(String kowi_2) {
		this.kowi_2 = kowi_2;
	}

	public String getKowi_type() {
		return kowi_type;
	}

	public void setKowi_type(String kowi_type) {
		this.kowi_type = kowi_type;
	}

}
