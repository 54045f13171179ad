package om.gov.mara.omanical;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The image of the day: its file name on the server, the photographer and an Instagram account.
 */
public class ImageData {
    /**
     * Fields follow the JSON keys. Expose matters only to a Gson built with
     * excludeFieldsWithoutExposeAnnotation. imageURL holds a file name, not a full address.
     */
    @SerializedName("imageURL")
    @Expose
    String imageURL;
    @SerializedName("photographer")
    @Expose
    String photographer;
    @SerializedName("instagram")
    @Expose
    String instagram;

    public ImageData(String imageURL, String photographer, String instagram) {
        this.imageURL = imageURL;
        this.photographer = photographer;
        this.instagram = instagram;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPhotographer() {
        return photographer;
    }

    public String getInstagram() {
        return instagram;
    }
}
