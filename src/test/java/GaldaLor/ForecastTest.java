/*
 * Checks the forecast handlers on tail 4171 and on a tail with nothing unscheduled. Each case runs
 * either through the request table with run or directly with local. Both paths should give the
 * same value part, so the cases alternate between them.
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

public class ForecastTest {

	@Test
	public void unscheduledD8sOfEachKind() throws Exception {
		assertEquals("05100101,05100102,21100201,21100202,21100203,12100301,05200401,25100501,32100601,32100602",
				run("GetUnscheduledDash8s", "4171", "").get("value"));
		assertEquals("05100101,05100102,32100601,32100602", local("GetUnscheduledEADash8s", "4171", ""));
		assertEquals("21100201,21100202,21100203", local("GetUnscheduledTASKDash8s", "4171", ""));
		assertEquals("25100501", local("GetUnscheduledPaperCardDash8s", "4171", ""));
		assertEquals("12100301", local("GetUnscheduledSCDash8s", "4171", ""));
		assertEquals("05200401", local("GetUnscheduledACheckDash8s", "4171", ""));
		// With params "4171;;2", max is 2, so the LinkedHashSet stops growing after the first two
		// TASK D8s in forecast order, and 21100203 is left out.
		assertEquals("21100201,21100202", run("GetUnscheduledTASKDash8s", "4171;;2", "").get("value"));
	}

	@Test
	public void tailWithNothingUnscheduledGivesAnEmptyList() throws Exception {
		Map<String, String> row = run("GetUnscheduledDash8s", "4173", "");
		assertEquals("Completed Processing", row.get("status"));
		assertEquals("", row.get("value"));
	}

	@Test
	public void twinD8sWithTheirSerials() throws Exception {
		// Only a D8 found on exactly two serial numbers counts as a twin, written as
		// D8=serial/serial.
		assertEquals("05100101=1/2", run("GetUnscheduledTwinEADash8sWithSNs", "4171", "").get("value"));
		assertEquals("21100201=1/2", local("GetUnscheduledTwinTASKDash8sWithSNs", "4171", ""));
	}

	@Test
	public void tailsWithAWorkControlNumberWinElseTheOthersInOrder() throws Exception {
		assertEquals("4173", run("GetACsForD8", "3210-0601", "").get("value"));
		assertEquals("4171,4174", local("GetACsForD8", "32100602", ""));
		assertEquals("", run("GetACsForD8", "99999999", "").get("value"));
	}

	@Test
	public void d1CardsOfAD8() throws Exception {
		assertEquals("21100241-01,21100241-02", run("GetD1sofD8", "21100241", "").get("value"));
	}
}
