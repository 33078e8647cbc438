/*
 * Holds the protocol version string that is passed when the payload registrar is created.
 */
package pl.elmevex.simpleeconomy.network;

public final class NetworkProtocol {
	public static final String VERSION = "1";

	private NetworkProtocol() {
	}
}
