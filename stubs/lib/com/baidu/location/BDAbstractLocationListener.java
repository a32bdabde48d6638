/*
 * Stand-in for the Baidu location SDK (no registry serves it, and its location server can't be
 * had): the listener LocationClient hands each fix to.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
