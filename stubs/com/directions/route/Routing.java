/*
 * Stand-in for the Routing request of jd-alexander's directions library (com.directions.route), which no
 * registry here serves and whose directions service cannot be reached: it reports the straight path through
 * the points it is given, in order, whatever the travel mode.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class Routing {
    public enum TravelMode {
        DRIVING, WALKING, BIKING, TRANSIT
    }

    private final TravelMode travelMode;
    private final List<RoutingListener> listeners = new ArrayList<>();

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public void registerListener(RoutingListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Reports start, then the polyline through the points, or a failure when fewer than two are given. */
    public void execute(LatLng... points) {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
        PolylineOptions path = null;
        if (points != null && points.length >= 2) {
            path = new PolylineOptions();
            for (LatLng point : points) {
                if (point == null) {
                    path = null;
                    break;
                }
                path.add(point);
            }
        }
        for (RoutingListener listener : listeners) {
            if (path == null) {
                listener.onRoutingFailure();
            } else {
                listener.onRoutingSuccess(path);
            }
        }
    }
}
