// Stand-in for Baidu Location SDK's GeofenceClient (com.baidu.location, which nobody serves): the app
// only creates one; it sets no fence.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
