/*
 * Holds a single integer index that the constructor sets.
 */
package om.gov.mara.omanical;

class ImageIndex {
    int index;
    public ImageIndex(int i){
        index = i;
    }
}
