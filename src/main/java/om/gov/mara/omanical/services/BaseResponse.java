/*
 * Gson fills code and message from the JSON keys of the same names. A key missing from the
 * response leaves code at 0 and message null.
 */
package om.gov.mara.omanical.services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of the responses: a status code and a message.
 */
public class BaseResponse {

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
