/*
 * Holds one title and its id for the tag 1 list.
 */
package om.gov.mara.omanical;

public class FatwasTitle {
    String title;
    int id;

    public FatwasTitle(int id, String title){
        this.id = id;
        this.title = title;
    }
}
