/*
 * Supplies the content of the map's info window. Returning null from getInfoWindow keeps the
 * default window frame, and getInfoContents fills the popup layout's two text views with the
 * marker's title and snippet.
 */
package om.gov.mara.omanical;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** Info window of the map's markers: the marker's title and snippet in layout popup. */
class PopupAdapter implements GoogleMap.InfoWindowAdapter {
    LayoutInflater inflater;

    PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // It is inflated with no parent, so a new view is built each time a marker's window is
        // shown.
        View popup = inflater.inflate(R.layout.popup, null);
        ((TextView) popup.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) popup.findViewById(R.id.snippet)).setText(marker.getSnippet());
        return popup;
    }
}
