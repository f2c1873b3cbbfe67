/* Stand-in for Baidu Location's com.baidu.location.BDLocationListener (closed source, not served). */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
