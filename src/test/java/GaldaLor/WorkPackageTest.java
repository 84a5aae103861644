/*
 * Drives named operations through the statically imported run and local helpers and checks their
 * results. Each call passes ";;"-separated arguments plus a token from token(). Each test reuses
 * one token across its calls. run results are read by the keys "value", "status" and "response",
 * where "response" holds JSON. Expected scheduled dates come from date(days), so the checks follow
 * the current day.
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class WorkPackageTest {

	/**
	 * Formats today shifted by days, for example -1 for yesterday, with the dd-MMM-yy pattern. The
	 * month text comes from the default locale, so it must match how the response writes
	 * scheduledDate.
	 */
	static String date(int days) {
		return DateTimeFormatter.ofPattern("dd-MMM-yy").format(LocalDate.now().plusDays(days));
	}

	@Test
	public void lineAddSchedulesTheD8AndRemoveUnschedulesIt() throws Exception {
		String token = token();
		// The last argument is a day word; "tomorrow" is expected to become date(1).
		Map<String, String> row = run("AddD8toWorkLoadPackageForLine", "user01;;4174;;SFO;;21100242;;tomorrow", token);
		assertEquals("Added", row.get("value"));
		JSONObject pkg = new JSONObject(row.get("response"));
		assertEquals(date(1), pkg.get("scheduledDate"));
		assertEquals("T/F T4401", pkg.get("description"));
		assertFalse(local("GetUnscheduledTASKDash8s", "4174", "").contains("21100242"));
		assertTrue(run("GetLineAllWorkD8", "user01;;4174;;SFO", token).get("value").contains("21100242"));
		assertEquals("Removed", run("RemoveD8fromWL", "user01;;4174;;SFO;;21100242", token).get("value"));
		assertTrue(local("GetUnscheduledTASKDash8s", "4174", "").contains("21100242"));
		// A second removal of the same D8 is expected to report "Fail" instead of "Removed".
		assertEquals("Fail", run("RemoveD8fromWL", "user01;;4174;;SFO;;21100242", token).get("value"));
	}

	@Test
	public void multipleLineAddTakesTheDayWord() throws Exception {
		Map<String, String> row = run("AddMultipleD8stoWorkLoadPackageForLine", "user01;;4174;;SFO;;21100243;;yesterday", token());
		assertEquals("Added", row.get("value"));
		assertEquals(date(-1), new JSONObject(row.get("response")).get("scheduledDate"));
	}

	@Test
	public void overnightAircraftTakesTheBasePath() throws Exception {
		// Aircraft 4172 with "today" expects date(0) and an empty description, unlike the 4174
		// line add.
		Map<String, String> row = run("AddD8toWorkLoadPackageForLine", "user01;;4172;;SFO;;21100211;;today", token());
		assertEquals("Added", row.get("value"));
		JSONObject pkg = new JSONObject(row.get("response"));
		assertEquals(date(0), pkg.get("scheduledDate"));
		assertEquals("", pkg.get("description"));
	}

	@Test
	public void baseAddsD8sToOnePackageAndToAnExistingOne() throws Exception {
		String token = token();
		assertEquals("Added", local("AddD8toWorkLoadPackageForBase", "user01;;4174;;SFO;;21100247;;today", token));
		// Two D8s go in one comma-separated argument, hence the expected parts length of 2.
		Map<String, String> row = run("AddMultipleD8stoWorkLoadPackageForBase", "user01;;4174;;SFO;;05100244,25100245;;today", token);
		assertEquals("Added", row.get("value"));
		JSONObject pkg = new JSONObject(row.get("response"));
		int wcn = pkg.getInt("workControlNumber");
		assertEquals(2, pkg.getJSONArray("parts").length());
		row = run("AddD8stoExistingWLPack", "user01;;4174;;SFO;;21100246;;" + wcn, token);
		assertEquals("Added", row.get("value"));
		assertEquals(wcn, new JSONObject(row.get("response")).getInt("workControlNumber"));
		String unscheduled = local("GetUnscheduledDash8s", "4174", "");
		for (String D8 : new String[] { "21100247", "05100244", "25100245", "21100246" })
			assertFalse(unscheduled.contains(D8));
	}

	@Test
	public void clearD8ClearsAStartedD1Once() throws Exception {
		String token = token();
		assertEquals("Cleared", run("ClearD8", "user01;;4174;;SFO;;21100241;;21100241-01", token).get("value"));
		// Clearing the same D1 again gives status "Completed Processing" with an empty value, not
		// "Cleared".
		Map<String, String> row = run("ClearD8", "user01;;4174;;SFO;;21100241;;21100241-01", token);
		assertEquals("Completed Processing", row.get("status"));
		assertEquals("", row.get("value"));
	}

	@Test
	public void addingAnUnknownD8Fails() throws Exception {
		Map<String, String> row = run("AddD8toWorkLoadPackageForLine", "user01;;4174;;SFO;;99999999;;today", token());
		assertEquals("Fail", row.get("value"));
		assertTrue(row.get("response").startsWith("Dash8 null Adding to WL failed"));
	}
}
