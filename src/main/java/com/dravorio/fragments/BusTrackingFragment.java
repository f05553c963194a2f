/*
 * Shows the live position of the current child's bus on a map. onCreateView requests the map and
 * shows the error view. onMapReady adds a marker at 0,0 and asks DataFinder for tracking data, and
 * setData takes the first bus id from that data and listens to that bus in the Firebase Realtime
 * Database. When the trip has started, each reported position animates the marker and camera;
 * otherwise the map stays hidden behind the error view. marker, mMap and the query with its
 * listener are shared between these steps, so setData must follow onMapReady, and onDestroyView
 * removes the listener.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.BusTrackerResponse;
import com.dravorio.models.BusResponse;
import com.dravorio.network.DataFinder;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BusTrackingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class BusTrackingFragment extends Fragment  implements OnMapReadyCallback {

    int count = 0;
    Handler timerHandler = new Handler();
    /**
     * Holds the latest bus entry; each Firebase callback replaces it with the snapshot it
     * received.
     */
    BusResponse busResponse = new BusResponse();
    private String busId="";
    private GoogleMap mMap;
    View mapHolder, pb, errorHolder;
    /**
     * Set in onMapReady. setData passes it to getBusLocation, whose listener moves it and changes
     * its icon.
     */
    Marker marker;
     /**
      * Rebuilt with isTracking 0 each time a started trip reports a position.
      */
     BitmapDescriptor pinBitmap;
    /**
     * The bus query and its listener, removed when the view is destroyed.
     */
    Query lastSenario;
    /**
     * Assigned together with lastSenario in getBusLocation, so when busListener is non-null,
     * lastSenario is set too.
     */
    ChildEventListener busListener;


    private OnFragmentInteractionListener mListener;

    public BusTrackingFragment() {
    }

    public static BusTrackingFragment newInstance(String param1, String param2) {
        BusTrackingFragment fragment = new BusTrackingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bus_traking, container, false);
        // The map is a child fragment declared in the layout. onMapReady runs later, and marker
        // stays null until then, so the bus is asked for from there.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        mapHolder = v.findViewById(R.id.map_holder);
        pb = v.findViewById(R.id.pb);
        // Until a started trip is reported, the progress bar stays hidden, the error image shows
        // and the map is hidden.
        pb.setVisibility(View.GONE);
        errorHolder = v.findViewById(R.id.img_error);
        errorHolder.setVisibility(View.VISIBLE);
        mapHolder.setVisibility(View.GONE);

        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.hasChild("name");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });


        return v;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that onButtonPressed no longer reaches the old host.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.bus_tracking);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // isTracking 0 gives the pin with the bus image drawn on top and no speed text.
        pinBitmap = bitmapDescriptorFromVector(getContext(), 0);

        LatLng startPosition = new LatLng(0, 0);
        MarkerOptions markerOptions = new MarkerOptions().position(startPosition)
                .title(App.data.currentChild.getName()).icon(pinBitmap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 16));
        marker = googleMap.addMarker(markerOptions);

        // startPosition is fixed at 0,0, so this branch runs every time and the error view stays
        // until a started trip is reported.
        if (startPosition.latitude == 0) {
            mapHolder.setVisibility(View.GONE);
            errorHolder.setVisibility(View.VISIBLE);
        }
        // DataFinder gets this fragment so it can hand the bus list to setData, by which time
        // marker exists.
        DataFinder.getBusTracking(BusTrackingFragment.this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view asks for the bus again once its map is ready.
        if (busListener != null) lastSenario.removeEventListener(busListener);
    }

    /**
     * Draws the pin drawable at 250 by 250 pixels into a bitmap. A nonzero isTracking is written
     * as text at 100,100 in size 28. A positive value gets a + prefix and one color, so 5 gives
     * "+5". A negative value is shown as is in another color, so -3 gives "-3". Zero draws the bus
     * drawable over the pin instead.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int isTracking) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.icn_bus_pin);
        vectorDrawable.setBounds(0, 0, 250, 250);
        Bitmap bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        if (isTracking != 0) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(28);
            String speed = "";

            if (isTracking > 0) {
                speed = "+" + isTracking;
                paint.setColor(Color.parseColor("#BE000F"));

            } else {
                speed = "" + isTracking;
                paint.setColor(Color.parseColor("#20a827"));
            }
            canvas.drawText(speed, 100, 100, paint);

        } else {
            vectorDrawable = ContextCompat.getDrawable(context, R.drawable.icn_bus_pin_bus);
            vectorDrawable.setBounds(0, 0, 250, 250);
            vectorDrawable.draw(canvas);

        }


        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Moves the marker linearly from its current position to toPosition over 1000 ms, reposting
     * every 16 ms, which is about 62 frames. The camera follows each step. At 500 ms, t is 0.5 and
     * the marker is halfway. t is capped at 1, so the last frame puts the marker on toPosition. mMap
     * must be set, so this must only run after onMapReady. Any exception is printed and the move
     * is dropped.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        try {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            // The start point goes through the map projection to screen pixels and back, so the
            // animation begins at the marker position snapped to a whole screen pixel.
            Projection proj = mMap.getProjection();
            Point startPoint = proj.toScreenLocation(marker.getPosition());
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final long duration = 1000;
            final Interpolator interpolator = new LinearInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = Math.min(1, interpolator.getInterpolation((float) elapsed
                            / duration));
                    // Linear blend of the two points: at t 0.25 the marker is a quarter of the way
                    // from startLatLng to toPosition.
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    LatLng latLng = new LatLng(lat, lng);
                    mMap.animateCamera(CameraUpdateFactory
                            .newLatLng(latLng));
                    marker.setPosition(latLng);

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // Visibility is set only once, on the final frame, when t has reached 1.
                        if (hideMarker) {
                            marker.setVisible(false);
                        } else {
                            marker.setVisible(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listens to Buses/busId, keeping only the entry with the highest key. Each newly pushed entry
     * arrives through onChildAdded, and edits to that entry arrive through onChildChanged. Both
     * copy the map values into the string fields, then either animate the marker and show the map,
     * or show the error view.
     */
    public void getBusLocation(String busId, Marker marker) {
        Log.w("lastQueryChange", "fffffffffffff");
        DatabaseReference busLocationRef = FirebaseDatabase.getInstance().getReference().child("Buses")
                .child(busId);
        // orderByKey with limitToLast(1) keeps a one-entry window on the last key. A newer key
        // enters the window through onChildAdded.
        lastSenario = busLocationRef.orderByKey().limitToLast(1);
        busListener = lastSenario.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    busResponse = dataSnapshot.getValue(BusResponse.class);
                    // lat and lng are stored as strings of the map values, while the LatLng below
                    // uses the map values directly.
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setTripIsStarted(busResponse.getTripIsStarted());
                    busResponse.setLng(busResponse.getLngMap().toString());
                    busResponse.setSpeed(busResponse.getBusSpeed());
                    busResponse.setStatus(Boolean.parseBoolean(busResponse.getTripStatus()));
                    Log.w("lastQueryChange", busResponse.toString());
                    // Only a started trip moves the marker and shows the map. Any other entry
                    // hides the map behind the error view.
                    if (busResponse.getTripIsStarted()) {
                        LatLng updatedLatLng = new LatLng(busResponse.getLatMap(), busResponse.getLngMap());
                        animateMarker(marker, updatedLatLng, false);
                        errorHolder.setVisibility(View.GONE);
                        mapHolder.setVisibility(View.VISIBLE);
                        // The icon is rebuilt on every update with isTracking 0, so no speed text
                        // is drawn.
                        pinBitmap = bitmapDescriptorFromVector(getContext(), 0);
                        marker.setIcon(pinBitmap);
                    } else {
                        errorHolder.setVisibility(View.VISIBLE);
                        mapHolder.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure, such as a snapshot with no value, is logged and that update is
                    // dropped.
                    Log.w("lastQueryChange", e.getMessage());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    // Same steps as onChildAdded, except speed and status are not copied into
                    // busResponse.
                    busResponse = dataSnapshot.getValue(BusResponse.class);
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setLng(busResponse.getLngMap().toString());

                    busResponse.setTripIsStarted(busResponse.getTripIsStarted());
                    Log.w("lastQueryChange", busResponse.toString());
                    if (busResponse.getTripIsStarted()) {
                        LatLng updatedLatLng = new LatLng(busResponse.getLatMap(), busResponse.getLngMap());
                        animateMarker(marker, updatedLatLng, false);
                        errorHolder.setVisibility(View.GONE);
                        mapHolder.setVisibility(View.VISIBLE);
                        pinBitmap = bitmapDescriptorFromVector(getContext(), 0);
                        marker.setIcon(pinBitmap);
                    } else {
                        errorHolder.setVisibility(View.VISIBLE);
                        mapHolder.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                }

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void onError(String error, String URL) {

    }

    /**
     * Only the first entry is used, so an empty list throws. marker is captured at this moment;
     * onMapReady has set it, since the request is sent from there.
     */
    public void setData(List<BusTrackerResponse.Datum> data) {
        this.busId = data.get(0).getBusId();
        // Starts the Firebase listener for that bus, which drives all later marker updates.
        getBusLocation(busId, marker);
        Log.w("lastQueryChanjge", busId.toString());
    }


    /**
     * Lets the host activity receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
