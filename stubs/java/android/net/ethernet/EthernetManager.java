/*
 * Stand-in for the panel platform's android.net.ethernet.EthernetManager, which no package
 * serves. It reports the state of this machine's own network interfaces in the values that
 * VimarCommonUtils.fastNetworkCheck reads. A run that needs it registers it as the "ethernet"
 * system service.
 */
package android.net.ethernet;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class EthernetManager {

	/** The interface is enabled. */
	public static final int ETH_STATE_ENABLED = 2;
	/** A link is up. */
	public static final int ETH_STATUS_CONNECTED = 1;

	public int getState() {
		return ETH_STATE_ENABLED;
	}

	/** ETH_STATUS_CONNECTED while a non-loopback interface of this machine is up, 0 otherwise. */
	public int getStatus() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					return ETH_STATUS_CONNECTED;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
