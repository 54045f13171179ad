/*
 * Pairs a prayName with a prayTime string, both public fields set by the constructor.
 */
package om.gov.mara.omanical;

public class ListItem{
    public String prayName;
    public String prayTime;

    public ListItem(String prayName, String time){
        this.prayName = prayName;
        this.prayTime = time;
    }
}
