// Stand-in for Baidu Location SDK's LocationClient (com.baidu.location, which nobody serves). There is
// no positioning behind it: start() reports, on the main thread after it returns, the location that
// the run or a test gives in the System properties "edu.latitude" and "edu.longitude" (and
// "edu.address" when the option asks for the address), as a network fix, once to every registered
// listener unless stop() comes first. With no location given it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final String latitude = System.getProperty("edu.latitude");
        final String longitude = System.getProperty("edu.longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(latitude),
                        Double.parseDouble(longitude), option.needAddress ? System.getProperty("edu.address") : null);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (!started) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
