/*
 * Drives log pages of one tail at SFO through their states. It checks that each move is allowed
 * only from the right state, that a page can be put into a package, and which tails each station
 * list holds.
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class LogPageTest {

	/**
	 * Vid;;acnum;;station. Appending ";;" and a page number fills fields[3], which LogPageAction
	 * sends as LogPageNumber.
	 */
	static final String AC = "user01;;4171;;SFO";

	@Test
	public void createdPageIsClearedOnce() throws Exception {
		String token = token();
		String lp = run("CreateLP", AC, token).get("value");
		assertTrue(lp.matches("\\d+"));
		assertEquals("Cleared", run("ClearLP", AC + ";;" + lp, token).get("value"));
		Map<String, String> row = run("ClearLP", AC + ";;" + lp, token);
		assertEquals("Fail", row.get("value"));
		// The second Clear is refused, so WS_Call throws the failmsg built from the page number
		// and the action.
		assertTrue(row.get("response").startsWith("Log Page " + lp + " Clear unsuccessful"));
	}

	@Test
	public void deferredAndCarriedPagesAreApprovedByTheirApprovals() throws Exception {
		String token = token();
		String deferred = AC + ";;" + local("CreateLP", AC, token);
		String carried = AC + ";;" + local("CreateLP", AC, token);
		// DIPApprove is refused while the page is not yet deferred.
		assertEquals("Fail", run("DIPApprove", deferred, token).get("value"));
		assertEquals("Deferred", run("DeferLP", deferred, token).get("value"));
		assertEquals("Carried", local("CarryLP", carried, token));
		assertEquals("Fail", run("TOMCDeferApprove", carried, token).get("value"));
		assertEquals("Approved", run("TOMCDeferApprove", deferred, token).get("value"));
		assertEquals("Approved", run("DIPApprove", deferred, token).get("value"));
		assertEquals("Approved", run("TOMCCarryApprove", carried, token).get("value"));
		assertEquals("Fail", run("TOMCCarryApprove", carried, token).get("value"));
	}

	@Test
	public void pageGoesIntoAWorkPackage() throws Exception {
		String token = token();
		String lp = local("CreateLP", AC, token);
		Map<String, String> row = run("AddLPtoWorkLoadPackage", AC + ";;" + lp + ";;today", token);
		assertEquals("Added", row.get("value"));
		// The response column holds the service's answer before "<<>>", and that answer lists the
		// page in its logs.
		assertEquals(lp, new JSONObject(row.get("response")).getJSONArray("logs").get(0));
	}

	@Test
	public void stationListsDifferWhereAnAircraftHasLeftOrNotArrived() throws Exception {
		assertEquals("4171,4172,4173,4174,4175,4176", run("GetACsinStation", "SFO", "").get("value"));
		// 4173 is at the station but not on the ground: it has departed or its estimated arrival
		// is later than now, so StationACs drops it.
		assertEquals("4171,4172,4174,4175,4176", run("GetOnGroundAircraftforStation", "SFO", "").get("value"));
		assertEquals("4177", local("GetACsinStation", "ORD", ""));
		assertEquals("", local("GetOnGroundAircraftforStation", "ORD", ""));
	}
}
