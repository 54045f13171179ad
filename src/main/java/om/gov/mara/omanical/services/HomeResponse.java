/*
 * Gson model for a response carrying a prayer-time list; the list reads either the "Prayerlist" or
 * the "prayerList" JSON key and stays null when neither is present.
 */
package om.gov.mara.omanical.services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeResponse extends BaseResponse {

    @SerializedName(value = "Prayerlist", alternate = "prayerList")
    @Expose
    private List<Prayerlist> prayerlist = null;

    public List<Prayerlist> getPrayerlist() {
        return prayerlist;
    }

    public void setPrayerlist(List<Prayerlist> prayerlist) {
        this.prayerlist = prayerlist;
    }

}
