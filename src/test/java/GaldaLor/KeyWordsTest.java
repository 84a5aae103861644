/*
 * Checks how a request row is filled in: a token from GenerateToken with its parameters masked, a
 * failure written as value "Fail" with the error text in response, an unknown keyword, aircraft
 * details, non-routine ids, and the local runners.
 */
package GaldaLor;

import static GaldaLor.Requests.*;
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class KeyWordsTest {

	@Test
	public void generateTokenIsWrittenAndItsCredentialsMasked() throws Exception {
		Map<String, String> row = run("GenerateToken", "user01;;secret", "");
		assertEquals("Completed Processing", row.get("status"));
		assertTrue(row.get("value").startsWith("Bearer "));
		assertEquals("*******", row.get("parameters"));
	}

	@Test
	public void refusedSignInFailsAndIsMasked() throws Exception {
		// "user01;;" splits with limit 2 into user01 and an empty password, so the service refuses
		// it and WS_Call throws its failmsg.
		Map<String, String> row = run("GenerateToken", "user01;;", "");
		assertEquals("Fail", row.get("value"));
		assertTrue(row.get("response").startsWith("Token generation failed for user01"));
		assertEquals("*******", row.get("parameters"));
	}

	@Test
	public void unknownKeywordIsNotFound() throws Exception {
		Map<String, String> row = run("NoSuchKeyword", "", "");
		assertEquals("KeyWord not found", row.get("value"));
		assertEquals("Completed Processing", row.get("status"));
	}

	@Test
	public void keyWordsLocalGivesEitherPart() throws Exception {
		// true asks for the response part, the service's JSON with its Token field; false asks for
		// the value part, the bare token.
		String response = new KeyWordsLocal().KeyWord("GenerateToken", "user01;;secret", "NA", true);
		String token = new JSONObject(response).getString("Token");
		assertTrue(token.startsWith("Bearer "));
		String value = new KeyWordsLocal().KeyWord("GenerateToken", "user01;;secret", "NA", false);
		assertTrue(value.matches("Bearer \\w+"));
		assertNotEquals(token, value);
	}

	@Test
	public void acDetailsOrFailForAnotherStation() throws Exception {
		String token = token();
		JSONObject ac = new JSONObject(run("GetACDetails", "user01;;4172;;SFO", token).get("value"));
		assertEquals("2201", ac.get("FlightNumber"));
		// toMap stores each field with toString, so a boolean from the service arrives as the
		// string "true".
		assertEquals("true", ac.get("IsRon"));
		Map<String, String> row = run("GetACDetails", "user01;;4172;;ORD", token);
		assertEquals("Fail", row.get("value"));
		// SearchAnywhere finds nothing for this tail at ORD, so the empty Result array raises this
		// message.
		assertTrue(row.get("response").startsWith("A/C 4172 not found at ORD"));
	}

	@Test
	public void createNonRoutineGivesQtyIds() throws Exception {
		String token = token();
		assertTrue(run("CreateNonRoutine", "user01;;4171;;SFO;;1", token).get("value").matches("\\d{9}"));
		String[] ids = run("CreateNonRoutine", "user01;;4171;;SFO;;2", token).get("value").split(",");
		assertEquals(2, ids.length);
		assertTrue(ids[0].matches("\\d{9}") && ids[1].matches("\\d{9}"));
		assertNotEquals(ids[0], ids[1]);
		// A token the service rejects makes the request end as Fail.
		assertEquals("Fail", run("CreateNonRoutine", "user01;;4171;;SFO;;1", "Bearer none").get("value"));
	}

	@Test
	public void triggerLocalCreatesANonRoutine() throws Exception {
		Path log = Paths.get("logs/Local.log");
		// Only text appended after this size is checked, so earlier runs in the same log do not
		// count.
		int before = Files.exists(log) ? Files.readAllBytes(log).length : 0;
		TriggerLocal.main(new String[0]);
		String added = new String(Files.readAllBytes(log), StandardCharsets.UTF_8).substring(before);
		assertTrue(added.matches("(?s).*\\R\\d{9}\\R.*"));
	}
}
