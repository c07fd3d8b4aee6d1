package com.wellelix.mreaccelerationmeter;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a device older than API 31, which still serves the GpsStatus API that GPSSats
 * uses; Robolectric at SDK 35 refuses it, as newer devices do.
 */
@Implements(LocationManager.class)
public class OldGpsShadow extends ShadowLocationManager {

    private final List<GpsStatus.Listener> listeners = new ArrayList<>();
    private GnssStatus status = new GnssStatus.Builder().build();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return listeners.add(listener);
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus old) {
        return GpsStatus.create(status, 0);
    }

    /** Reports satellites: the first {@code used} of {@code seen} are used in the fix. */
    void satellites(int used, int seen) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 1; i <= seen; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, i <= used, false, 0f, false, 0f);
        }
        status = builder.build();
        for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
