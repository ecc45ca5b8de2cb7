/*
 * Answers whether the device has usable internet and whether it is on Wi-Fi, using the app-wide
 * ConnectivityManager and choosing which API to query by SDK level. Both static methods follow the
 * same path: fetch the service, branch on SDK level, catch any RuntimeException and report it to
 * Logger and CrashReporter, then log the outcome at debug level and return it. The result starts
 * as false and is assigned only at the end of a branch, so a missing service or a caught exception
 * yields false. Calls share no state and need no order.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import kt.base.BaseApplication;

public final class NetworkUtil {
    /**
     * On Q and later, only the active network counts: it needs the internet capability plus a
     * cellular, Wi-Fi, Ethernet or VPN transport, so an active network with internet but some
     * other transport gives false.
     */
    public static final boolean isOnline() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        boolean isOnline = false;
        try {
            Object service = BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The instanceof test also turns a null service into a null manager, which leaves the
            // result false.
            ConnectivityManager manager = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
            if(manager != null) {
                if(sdk >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                    // Null capabilities, for example when there is no active network, leave the
                    // result false.
                    if(capabilities != null) {
                        isOnline = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                    }
                } else {
                    // From Lollipop up to Q, every network is scanned, and the first one that is
                    // connected and has internet capability settles the answer.
                    if(sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        Network[] networks = manager.getAllNetworks();
                        Network connected = null;

                        for(Network network : networks) {
                            NetworkInfo networkInfo = manager.getNetworkInfo(network);
                            if(networkInfo.isConnected() && manager.getNetworkCapabilities(network).hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                connected = network;
                                break;
                            }
                        }

                        isOnline = (connected != null);
                    } else {
                        // Below Lollipop, a network that is still connecting also counts as
                        // online.
                        NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
                        NetworkInfo connected = null;

                        // A null array means no networks, so the result stays false.
                        if(allNetworkInfo != null) {
                            for(NetworkInfo info : allNetworkInfo) {
                                if(info.isConnectedOrConnecting()) {
                                    connected = info;
                                    break;
                                }
                            }
                        }

                        isOnline = (connected != null);
                    }
                }
            }
        } catch (RuntimeException e) {
            // The error is logged locally and also sent to the crash reporter, with the exception
            // recorded.
            Logger.error("GNetUtil", "isWifiConnected " + e);
            CrashReporter.getInstance().log("isWifiConnected " + e);
            CrashReporter.getInstance().recordException(e);
        }

        String tag = "GNetUtil";
        // For example, SDK 30 while online logs "isOnline(30) [true]".
        StringBuilder message = (new StringBuilder()).append("isOnline(").append(sdk).append(") [");
        message.append(isOnline + "]");
        Logger.debug(tag, message.toString());
        return isOnline;
    }

    public static final boolean isWifiConnected() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        boolean isConnected = false;

        try {
            Object service = BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager manager = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
            if (manager != null) {
                // From M on, this is true only when the default network uses Wi-Fi. Older releases
                // accept any Wi-Fi network that is connected or connecting, even when it is not
                // the default.
                if (sdk >= Build.VERSION_CODES.M) {
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                    if (capabilities != null) {
                        isConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                } else {
                    NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
                    NetworkInfo wifiInfo = null;

                    for (NetworkInfo info : allNetworkInfo) {
                        if (info.isConnectedOrConnecting() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifiInfo = info;
                            break;
                        }
                    }

                    isConnected = wifiInfo != null;
                }
            }
        } catch (RuntimeException e) {
            Logger.error("GNetUtil", "isWifiConnected " + e);
            CrashReporter.getInstance().log("isWifiConnected " + e);
            CrashReporter.getInstance().recordException(e);
        }

        // For example, SDK 21 without Wi-Fi logs "isWifiConnected(21) [false]".
        Logger.debug("GNetUtil", "isWifiConnected(" + sdk + ") [" + isConnected + ']');
        return isConnected;
    }
}
