/* Stand-in for the endpoint service SDK's network listener (not served, package keeps the SDK's renamed name). */
package wq0;

/** Told when the device's network changes. */
public interface NetworkListener {
    void onNetworkChanged();
}
