/*
 * Gson maps the JSON keys titleAr, titleEn and fileName onto the fields of the same names. There
 * are no setters, so the values come only from the constructor or from Gson.
 */
package om.gov.mara.omanical;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One monthly report: its Arabic and English titles and the PDF file name.
 */
public class MonthlyReport {
    @SerializedName("titleAr")
    @Expose
    String titleAr;
    @SerializedName("titleEn")
    @Expose
    String titleEn;
    @SerializedName("fileName")
    @Expose
    String fileName;

    public MonthlyReport(String titleAr, String titleEn, String fileName) {
        this.titleAr = titleAr;
        this.titleEn = titleEn;
        this.fileName = fileName;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getFileName() {
        return fileName;
    }
}
