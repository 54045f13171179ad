/*
 * Holds one fatwa_category row as returned by fetch_all_fatwa: its id, parent, depth, sort order
 * and Arabic name.
 */
package om.gov.mara.omanical;

public class Fatwa
{
    int id,parent_id,category_depth,category_order;
    String name_ar;

    public Fatwa(int id, int parent_id, int category_depth, int category_order, String name_ar)
    {
        this.id=id;
        this.parent_id=parent_id;
        this.category_depth=category_depth;
        this.category_order=category_order;
        this.name_ar=name_ar;
    }
}
