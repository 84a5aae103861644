/*
 * Polls reqprocresp without end and starts a separate process for each waiting request. Each pass
 * connects if needed and selects every row with status 'waiting'. A row with a blank keyword is
 * completed with an error message. Any other row is marked 'Picked for Processing' before a batch
 * file is launched with its reqID. No delay separates passes.
 */
package GaldaLor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;

public class Trigger {
	public static void main(String[] args) throws ParseException, IOException, ClassNotFoundException, InterruptedException, SQLException {

		String url = System.getenv().getOrDefault("DATAHANDLER_DB_URL", "jdbc:mysql://203.0.113.10:3306/techops_datahander");

		String username = System.getenv().getOrDefault("DATAHANDLER_DB_USER", "root");
		String password = System.getenv().getOrDefault("DATAHANDLER_DB_PASSWORD", "<DB_PASSWORD>");

		System.out.println("Connecting database...");
		Connection connection = null;

		while (true) {

			if (connection == null) {
				System.out.println("Trying to connect to DB");
				try {
					// If connecting fails, connection stays null, and continue retries at once.
					connection = DriverManager.getConnection(url, username, password);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}

			System.out.println("Database connected!");
			ResultSet rs = connection.createStatement().executeQuery("Select * from reqprocresp where status='waiting'");

			while (rs.next()) {
				String keyword = "";
				String reqid = "";
				// reqid briefly holds sno for printing and is then replaced by the trimmed reqID.
				System.out.println(reqid = rs.getString("sno"));
				System.out.println(reqid = rs.getString("reqID").trim());
				System.out.println(keyword = rs.getString("keyword").trim());

				if (keyword.equals("")) {
					PreparedStatement noKeyword = connection.prepareStatement(
							"UPDATE reqprocresp SET response = 'Please specify right keyword',value='Check the Keyword',status = 'Completed Processing' WHERE `reqID` = ?");
					noKeyword.setString(1, reqid);
					noKeyword.executeUpdate();
					noKeyword.close();
					continue;
				}
				// Changing the status first keeps the next poll, which selects only 'waiting'
				// rows, from picking this row again.
				PreparedStatement picked = connection.prepareStatement(
						"UPDATE reqprocresp SET status = 'Picked for Processing' WHERE `reqID` = ?");
				picked.setString(1, reqid);
				picked.executeUpdate();
				picked.close();

				// Hand the request to a separate KeyWords process; it reads the keyword and parameters
				// from the row, so they stay off cmd.exe's command line
				Runtime.getRuntime()
						.exec(new String[] { "cmd.exe", "/c",
								"start " + System.getProperty("user.dir") + "\\DataHandler_TechOpsKeyWords.bat", reqid });
			}
			// Closing the statement also closes its result set before the next poll creates a new
			// one.
			rs.getStatement().close();
		}
	}
}
