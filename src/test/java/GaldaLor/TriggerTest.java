/*
 * Starts Trigger from the built jar in its own JVM with a 16 MB heap. Checks that rows marked
 * "waiting" are handled, an empty keyword included, and that the process is still alive after more
 * polling.
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.lang.ProcessBuilder.Redirect;

import org.junit.Test;

public class TriggerTest {

	@Test(timeout = 60000)
	public void waitingRowsAreHandedToKeyWordsProcesses() throws Exception {
		Process trigger = new ProcessBuilder("java", "-Xmx16m", "-cp", "target/datahandler.jar", "GaldaLor.Trigger")
				.redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		try {
			String empty = insert("", "SFO", "", "waiting");
			String reqid = insert("GetACsinStation", "SFO", "", "waiting");
			// Waits while the child is alive and the row is unfinished; the test timeout bounds
			// the wait if neither changes.
			while (trigger.isAlive() && !"Completed Processing".equals(row(reqid).get("status")))
				Thread.sleep(200);
			assertEquals("4171,4172,4173,4174,4175,4176", row(reqid).get("value"));
			assertEquals("Please specify right keyword", row(empty).get("response"));
			assertEquals("Completed Processing", row(empty).get("status"));
			// Polling without pause must not pile up statements until the heap runs out
			Thread.sleep(3000);
			assertTrue(trigger.isAlive());
		} finally {
			// destroy in finally stops the child JVM even when an assertion fails.
			trigger.destroy();
		}
	}
}
