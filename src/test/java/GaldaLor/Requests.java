/*
 * Lets tests run handlers two ways. run writes a row to reqprocresp with status "new", calls
 * KeyWords.main with its reqID, and reads back the parameters, status, response, value and
 * secvalue columns. local calls KeyWordsLocal directly and returns only the value part. The
 * database is reached through three environment variables.
 */
package GaldaLor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Test helper: puts requests into reqprocresp as callers do and runs them as KeyWords does. */
class Requests {
	static Connection db() throws SQLException {
		return DriverManager.getConnection(System.getenv("DATAHANDLER_DB_URL"), System.getenv("DATAHANDLER_DB_USER"),
				System.getenv("DATAHANDLER_DB_PASSWORD"));
	}

	static String insert(String keyword, String parameters, String token, String status) throws SQLException {
		// A random UUID keeps each test's row apart from the others in the shared table.
		String reqid = UUID.randomUUID().toString();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(
				"INSERT INTO reqprocresp (reqID, keyword, parameters, token, status) VALUES (?, ?, ?, ?, ?)")) {
			ps.setString(1, reqid);
			ps.setString(2, keyword);
			ps.setString(3, parameters);
			ps.setString(4, token);
			ps.setString(5, status);
			ps.executeUpdate();
		}
		return reqid;
	}

	static Map<String, String> row(String reqid) throws SQLException {
		Map<String, String> row = new HashMap<>();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT * FROM reqprocresp WHERE reqID = ?")) {
			ps.setString(1, reqid);
			ResultSet rs = ps.executeQuery();
			// Reads only the first matching row; reqID is a fresh UUID, so one row is expected.
			rs.next();
			for (String column : new String[] { "parameters", "status", "response", "value", "secvalue" })
				row.put(column, rs.getString(column));
		}
		return row;
	}

	/** Runs one request through the table with KeyWords and returns its row. */
	static Map<String, String> run(String keyword, String parameters, String token) throws Exception {
		String reqid = insert(keyword, parameters, token, "new");
		KeyWords.main(new String[] { reqid });
		return row(reqid);
	}

	static String local(String keyword, String parameters, String token) throws Exception {
		return new KeyWordsLocal().KeyWord(keyword, parameters, token, false);
	}

	static String token() throws Exception {
		// GenerateToken needs no token, so "NA" is passed in that slot; the value returned is the
		// token for later calls.
		return local("GenerateToken", "user01;;secret", "NA");
	}
}
