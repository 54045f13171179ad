/*
 * Stand-in for the RoutingListener of jd-alexander's directions library (com.directions.route), which no
 * registry here serves: the callbacks a Routing request reports to.
 */
package com.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {
    void onRoutingFailure();

    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions mPolyOptions);
}
