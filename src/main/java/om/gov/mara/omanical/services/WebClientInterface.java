/*
 * Callback contract delivering a response as success, failure or error.
 */
package om.gov.mara.omanical.services;

public interface WebClientInterface<T> {
    void onSuccess(T response);

    void onFailure(T response);

    void onError(T response);

}
