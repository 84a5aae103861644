/*
 * Runs the line integration set-up on two tails. On 4175 every step should succeed and leave no
 * unscheduled D8s. On 4176 the twin steps should fail while the later steps still run, each
 * failure listed as "=Fail".
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

public class IntegrationSetupTest {

	@Test
	public void setsUpEachKindOrNamesWhatFailed() throws Exception {
		String token = token();
		Map<String, String> row = run("LineIntegrationDataSetup", "user01;;4175;;SFO", token);
		assertEquals("Completed Processing", row.get("status"));
		String value = row.get("value");
		assertTrue(value, value.matches("TwinTaskD8=21100251,TwinEAD8=05100251,TaskD8=21100252,EAD8=05100252,"
				+ "PCD8=25100252,LP=\\d+,SCD8=12100252,ACheckD8=05200252,"));
		assertEquals("", local("GetUnscheduledDash8s", "4175", ""));
		// Pulls the new log page number out of the result so the page can be cleared.
		String lp = value.replaceAll(".*LP=(\\d+).*", "$1");
		assertEquals("Cleared", local("ClearLP", "user01;;4175;;SFO;;" + lp, token));

		value = local("LineIntegrationDataSetup", "user01;;4176;;SFO", token);
		assertTrue(value, value.startsWith("TwinTaskD8=Fail,TwinEAD8=Fail,TaskD8=21100262,"));
	}
}
