/*
 * Base fragment that keeps a location-services client connected while the fragment is in front and
 * gives subclasses a current position. The client is built once, connected in onCreate,
 * reconnected in onResume if needed and disconnected in onPause. On connect or failure it hands
 * control to the subclass hooks. getGpsLocation saves each fresh fix to preferences and falls back
 * to the saved pair when no fix exists.
 */
package com.cylerex.borak.common;

import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.utils.UserPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public abstract class FcsGpsFragment extends FcsFragment {

    protected GoogleApiClient mGoogleApiClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeGoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers a return after onPause disconnected. The client is reused rather than
        // rebuilt, because initializeGoogleApiClient returns early once one exists.
        if (!mGoogleApiClient.isConnected()) {
            initializeGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mGoogleApiClient.disconnect();
    }

    protected abstract void onGpsConnected();
    protected abstract void onGpsConnectionFailed();

    protected synchronized void initializeGoogleApiClient() {
        // Keeps a single client for the fragment's life, which the lifecycle methods and callbacks
        // all share.
        if (mGoogleApiClient != null) return;
        mGoogleApiClient = new GoogleApiClient.Builder(ownerActivity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        log("google api connected");
                        // environment type 1 shows a debug toast with the current position
                        if(FcsEnvironment.getAppEnvironment().getType() == 1){
                            // getGpsLocation is called twice here, and each call reads the last
                            // location and saves it again when one is found.
                            Toast.makeText(ownerActivity, "GPS connected. lat: " + getGpsLocation().getLatitude() + ", lon: " +
                                            getGpsLocation().getLongitude(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        onGpsConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        logError("google api connection suspended");
                        // A suspended connection is reconnected at once, without telling the
                        // subclass.
                        mGoogleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        logError("google api connection failed : error code = " + connectionResult.getErrorCode());
                        onGpsConnectionFailed();
                    }
                })
                .addApi(LocationServices.API)
                .build();
    }

    protected Location getGpsLocation() {
        // getLastLocation can return null when no fix is known yet.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            saveLatLang(location.getLatitude(), location.getLongitude());
        } else {
            // Index 0 is the latitude and index 1 the longitude, and the result carries the
            // provider name "LastSavedGps".
            Double[] latLng = UserPreferences.getCurrentLatLon(ownerActivity);
            location = new Location("LastSavedGps");
            location.setLatitude(latLng[0]);
            location.setLongitude(latLng[1]);
        }
        return location;
    }

    private void saveLatLang(double latitude, double longitude) {
        log("lat, lon: " + latitude + ", " + longitude);
        UserPreferences.saveCurrentLocation(ownerActivity, latitude, longitude);
    }

}
