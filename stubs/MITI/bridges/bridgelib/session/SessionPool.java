// Stand-in for the host's session pool: gives each worker thread its own session from the pool (null when none is
// left) and logs them all out at the end.
package MITI.bridges.bridgelib.session;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class SessionPool<T extends Session> {
	private final List<T> sessions = new ArrayList<>();
	private final Deque<T> free = new ArrayDeque<>();
	private final ThreadLocal<T> bound = new ThreadLocal<>();

	public synchronized void addSession(T session) {
		sessions.add(session);
		free.add(session);
	}

	/** The calling thread's session; the first call of a thread takes a free one. */
	public T getSession() {
		if (bound.get() == null) synchronized (this) { bound.set(free.poll()); }
		return bound.get();
	}

	public synchronized void CloseAll() {
		sessions.forEach(Session::logout);
		free.clear();
	}
}
