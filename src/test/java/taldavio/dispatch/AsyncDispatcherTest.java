/*
 * Checks AsyncDispatcher's delivery threads. After requestRestart exactly one DispatchThread of
 * the dispatcher stays alive, and a listener that throws does not stop events reaching the next
 * listener, in order.
 */
package taldavio.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;

public class AsyncDispatcherTest {

	/** The live threads that deliver the dispatcher's events. */
	private static List<Thread> workers(AsyncDispatcher dispatcher) {
		// Scans every live thread for a DispatchThread bound to this very dispatcher, compared by
		// identity.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof DispatchThread && ((DispatchThread) t).dispatcher == dispatcher)
				.collect(Collectors.toList());
	}

	private static void waitForEvents(List<Object> events, int count) throws InterruptedException {
		// Polls up to 250 × 20 ms = 5 s and returns without failing; the assertions after it
		// report any shortfall.
		for (int i = 0; i < 250 && events.size() < count; i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void aRestartLeavesOneWorkerAndAFailingListenerStopsNoDelivery() throws Exception {
		AsyncDispatcher dispatcher = new AsyncDispatcher();
		List<Object> events = new CopyOnWriteArrayList<>();
		dispatcher.addListener(event -> {
			if (event.equals(3)) {
				throw new IllegalStateException("listener fails");
			}
		});
		dispatcher.addListener(events::add);
		dispatcher.dispatch(1);
		waitForEvents(events, 1);
		Thread first = workers(dispatcher).get(0);

		dispatcher.requestRestart();
		dispatcher.dispatch(2);
		// The worker seen before the restart must end within 5 s once event 2 has been sent.
		first.join(5000);
		assertFalse(first.isAlive());
		assertEquals(1, workers(dispatcher).size());

		dispatcher.dispatch(3);
		dispatcher.dispatch(4);
		waitForEvents(events, 4);
		assertEquals(Arrays.asList(1, 2, 3, 4), events);
	}
}
