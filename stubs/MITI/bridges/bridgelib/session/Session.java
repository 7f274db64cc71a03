// Stand-in for the host's session: a connection to a server that a SessionPool hands to worker threads.
package MITI.bridges.bridgelib.session;

public interface Session {
	void logout();
}
