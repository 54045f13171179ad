/*
 * Shows a hybrid map centred on one destination passed as intent extras and draws a route to it
 * from the device's location. The map is requested asynchronously and configured in setUpMap once
 * onMapReady supplies it, and routeType picks driving, walking, biking or transit. The first
 * location fix triggers a single route request. The routing callbacks report progress in Arabic
 * when the lang setting is 1, otherwise in English, and the result is drawn as a blue line.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.w3c.dom.Document;

public class GISActivity extends FragmentActivity implements RoutingListener, OnMapReadyCallback {
    /**
     * Set after the first route request, so later location updates move start without requesting
     * again.
     */
    boolean routeRequested = false;
    public MapFragment mapFragment;
    private GoogleMap googleMap;
    GoogleMap mGoogleMap;
    LatLng fromPosition;
    LatLng toPosition;

    LatLng destination;
    MarkerOptions markerOptions;

    LocationManager locManager;
    android.location.Location location;
    Document document;

    LatLng start;
    LatLng end;
    Routing routing = null;
    Drawable drawable;
    int routeType;
    String mylat, mylong, myname, mywillaya, mydetails, mytown;

    /**
     * Defaults to 1 until it is read from settings; 1 selects the Arabic toast text.
     */
    int lang = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gis);

        lang = util.getSettingsInt(this,"lang",1);

        // The extras bundle must be present; mylat and mylong must be strings that
        // Double.parseDouble accepts when setUpMap runs.
        Bundle extras = getIntent().getExtras();
        routeType = extras.getInt("routeType");
        mylat = extras.getString("mylat");
        mylong = extras.getString("mylong");
        myname = extras.getString("myname");
        mywillaya = extras.getString("mywillaya");
        mydetails = extras.getString("mydetails");
        mytown = extras.getString("mytown");

        // Any exception during setup is caught and discarded here, so a map failure leaves the
        // screen without a map instead of ending the activity.
        try {
            setUpMapIfNeeded();
        } catch (Exception err) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            setUpMapIfNeeded();
        } catch (Exception err) {
        }
    }

    /**
     * The null check on mapFragment means only the first call that finds the fragment proceeds,
     * even though both onCreate and onResume call this.
     */
    private void setUpMapIfNeeded() {
        if (mapFragment == null) {
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            if (mapFragment != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Requires location permission at runtime; setMyLocationEnabled throws SecurityException
        // without it.
        googleMap.setMyLocationEnabled(true);

        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Getting longitude and latitude
        destination = new LatLng(Double.parseDouble(mylat),Double.parseDouble(mylong));

        // Centres on the destination at zoom 13 before any location fix arrives.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 13));

        googleMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // The snippet joins willaya, town and details with " - ", so "A", "B" and "C" give "A - B
        // - C".
        googleMap.addMarker(new MarkerOptions()
                .title(myname)
                .snippet(mywillaya + " - " + mytown + " - " + mydetails)
                .position(destination)
                .icon((BitmapDescriptorFactory.fromResource(R.drawable.marker))));

        // start equals the destination until the first location fix replaces it, and end stays the
        // destination.
        start = destination;
        end = destination;

        switch (routeType)
        {
            case 0:
            {
                routing = new Routing(Routing.TravelMode.DRIVING);
                break;
            }
            case 1:
            {
                routing = new Routing(Routing.TravelMode.WALKING);
                break;
            }
            case 2:
            {
                routing = new Routing(Routing.TravelMode.BIKING);
                break;
            }
            case 3:
            {
                routing = new Routing(Routing.TravelMode.TRANSIT);
                break;
            }
            default:{}

        }
        routing.registerListener(this);

        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
        {
            @Override
            public void onMyLocationChange(android.location.Location location)
            {

                // Reads the position from the map rather than from the callback argument, and
                // skips the update while the map has no fix.
                if (googleMap.getMyLocation() != null)
                {
                    start = new LatLng(googleMap.getMyLocation().getLatitude(),
                            googleMap.getMyLocation().getLongitude());

                    // Request the route only once, on the first location fix
                    if (! routeRequested)
                    {
                    
                        if(routing != null)
                        {
                            routing.execute(start, end);
                            routeRequested = true;
                        }
                    }
                    
                
                }
            } // end onMyLocationChange
        });

    }

    @Override
    public void onRoutingFailure()
    {
        // The Routing request failed
        if (lang == 1)
            Toast.makeText(this, "غير قادر على إيجاد طريق الملاحة", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, "Can not find a suitable route", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRoutingStart()
    {
        if (lang == 1)
            Toast.makeText(this, "بدء الملاحة", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, "Start navigation", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions)
    {
        Log.i("onRoutingSuccess","onRoutingSuccess");

        // Only the points are copied into a new polyline, so the colour and width set here, blue
        // and 10, are used whatever the library's options held.
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.color(Color.BLUE);
        polyoptions.width(10);
        polyoptions.addAll(mPolyOptions.getPoints());
        googleMap.addPolyline(polyoptions);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
