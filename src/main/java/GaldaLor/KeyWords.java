/*
 * Processes one request row of reqprocresp, named by the reqID given as the first argument. The
 * row is marked Processing, and its keyword, parameters and token are read. The keyword picks a
 * handler method on one of the static helper objects, and the handler's "<<>>"-separated answer is
 * written back into the response, value and secvalue columns with status Completed Processing. An
 * unknown keyword or any exception inside the try also ends the row at Completed Processing. The
 * helpers are created before the switch and shared with Get_Dash1CardsfromD8. The connection is
 * closed in finally.
 */
package GaldaLor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KeyWords {

	static WS_ELB elb = null;
	static WS_Base base = null;
	static WS_Line line = null;
	static Common_WS_Methods cm = null;
	static Connection connection = null;

	public static void main(String[] args) throws Exception {
		// The request id must be passed as the first argument; it selects the single row this run
		// works on.
		String reqid = args[0];

		// Each connection setting comes from an environment variable and falls back to a built-in
		// default when that variable is unset.
		String url = System.getenv().getOrDefault("DATAHANDLER_DB_URL", "jdbc:mysql://203.0.113.10:3306/techops_datahander");

		String username = System.getenv().getOrDefault("DATAHANDLER_DB_USER", "root");
		String password = System.getenv().getOrDefault("DATAHANDLER_DB_PASSWORD", "<DB_PASSWORD>");
		connection = DriverManager.getConnection(url, username, password);
		// Moving the row off 'waiting' keeps Trigger's poll, which selects only 'waiting' rows,
		// from launching it again.
		PreparedStatement processing = connection.prepareStatement(
				"UPDATE reqprocresp SET `status` = 'Processing' WHERE `reqID` = ?");
		processing.setString(1, reqid);
		processing.executeUpdate();

		PreparedStatement select = connection.prepareStatement("Select * from reqprocresp where reqid=?");
		select.setString(1, reqid);
		ResultSet rs = select.executeQuery();
		// A row for reqid must exist: the columns below are read from the first match, and what
		// next() returned is not checked.
		rs.next();
		String keyword = rs.getString("keyword");
		String parameters = rs.getString("parameters");
		try {

			String response = "";
			String[] responses = null;
			// An instance is needed only to reach the private Get_Dash1CardsfromD8 from this
			// static method.
			KeyWords kw = new KeyWords();
			elb = new WS_ELB();
			base = new WS_Base();
			line = new WS_Line();
			// These assignments must come before any case runs, because Get_Dash1CardsfromD8 uses
			// the static cm.
			cm = new Common_WS_Methods();
			// Some cases call rs.getString("token") again, which reads the same column of the same
			// row.
			String token = rs.getString("token");
			// Dispatch the request to the handler for its keyword; unknown keywords are marked as not found
			switch (keyword) {
			case "GetUnscheduledEADash8s":
				response = base.GetUnscheduledEADash8s(reqid, parameters);
				break;

			case "GetUnscheduledTASKDash8s":
				response = base.GetUnscheduledTASKDash8s(reqid, parameters);
				break;

			case "GetUnscheduledDash8s":
				response = base.GetUnscheduledDash8s(reqid, parameters);
				break;

			case "AddD8toWorkLoadPackageForLine":
				response = line.AddD8toWorkLoadPackageForLine(reqid, parameters, rs.getString("token"));
				break;

			case "AddD8toWorkLoadPackageForBase":
				response = base.AddD8toWorkLoadPackage(reqid, parameters, rs.getString("token"));
				break;

			case "AddMultipleD8stoWorkLoadPackageForBase":
				response = base.AddMultipleD8stoWorkLoadPackage(reqid, parameters, rs.getString("token"));
				break;

			case "AddD8stoExistingWLPack":
				response = base.AddMultipleD8stoExistingWorkLoadPackage(reqid, parameters, rs.getString("token"));
				break;

			case "AddMultipleD8stoWorkLoadPackageForLine":
				response = line.AddMultipleD8stoWorkLoadPackageForLine(reqid, parameters, rs.getString("token"));
				break;

			case "CreateNonRoutine":
				response = base.CreateNonRoutine(reqid, parameters, token);
				break;

			case "AddLPtoWorkLoadPackage":
				response = elb.AddLPtoWorkLoadPackage(reqid, parameters, token);
				break;

			case "DIPApprove":
				response = elb.DIPApprove(reqid, parameters, token);
				break;

			case "ClearLP":
				response = elb.ClearLP(reqid, parameters, rs.getString("token"));
				break;

			case "CreateLP":
				response = elb.CreateLP(reqid, parameters, rs.getString("token"));
				break;

			case "DeferLP":
				response = elb.DeferLP(reqid, parameters, rs.getString("token"));
				break;

			case "CarryLP":
				response = elb.CarryLP(reqid, parameters, rs.getString("token"));
				break;

			case "ClearD8":
				response = base.ClearD8(reqid, parameters, rs.getString("token"));
				break;

			case "GetUnscheduledTwinEADash8sWithSNs":
				response = base.GetUnscheduledTwinEADash8sWithSNs(reqid, parameters);
				break;

			case "GetUnscheduledTwinTASKDash8sWithSNs":
				response = base.GetUnscheduledTwinTASKDash8sWithSNs(reqid, parameters);
				break;

			case "GetUnscheduledSCDash8s":
				response = elb.GetUnscheduledSCDash8s(reqid, parameters);
				break;

			case "GetUnscheduledACheckDash8s":
				response = elb.GetUnscheduledACheckDash8s(reqid, parameters);
				break;

			case "GetACsForD8":
				response = base.Get_TailNumbersForD8(reqid, parameters);
				break;

			case "GetUnscheduledPaperCardDash8s":
				response = line.GetUnscheduledPaperCardDash8s(reqid, parameters);
				break;

			case "GetACsinStation":
				response = elb.GetACsinStation(reqid, parameters);
				break;

			case "RemoveD8fromWL":
				response = cm.WS_CreateModifyPackageRemoveD8(reqid, parameters, token);
				break;

			case "GenerateToken":
				response = cm.GenerateToken(reqid, parameters);
				break;

			case "TOMCCarryApprove":
				response = elb.WS_TOMCCarryApprove(reqid, parameters,token);
				break;

			case "TOMCDeferApprove":
				response = elb.WS_TOMCDeferApprove(reqid, parameters,token);
				break;

			case "GetOnGroundAircraftforStation":
				response = elb.GetOnGroundAircraftforStation(reqid, parameters);
				break;

			case "GetLineAllWorkD8":
				response = line.GetLineAllWorkD8(reqid, parameters, token);
				break;

			case "LineIntegrationDataSetup":
				// The two outputs are joined behind a "Response<<>>" prefix. For example, "a" and
				// "b" give "Response<<>>ab", which splits into the two pieces "Response" and "ab".
				String response1 = line.IntegrationDataSetup1(reqid, parameters, token);
				String response2 = elb.IntegrationDataSetup2(reqid, parameters, token);
				response = "Response<<>>" + response1 + response2;
				break;

			case "GetACDetails":
				response = cm.GetACDetails(reqid, parameters, token);
				break;

			case "GetD1sofD8":
				response = kw.Get_Dash1CardsfromD8(reqid, parameters, rs.getString("token"));
				break;

			default:
				PreparedStatement notFound = connection.prepareStatement(
						"UPDATE reqprocresp SET response = 'Please check the KeyWork', value='KeyWord not found',status = 'Completed Processing' WHERE `reqID` = ?");
				notFound.setString(1, reqid);
				notFound.executeUpdate();
				// Returning skips the result handling below, but finally still runs and closes the
				// connection.
				return;
			}

			// An empty answer is turned into an exception, so the catch block records it as a
			// failure.
			if (response.equals(""))
				throw new Exception("Unable to fetch the respone");

			// The handler answers "response<<>>value" or "response<<>>value<<>>secvalue"
			responses = response.split("<<>>", -1);
			if (responses.length == 2) {
				PreparedStatement result = connection.prepareStatement(
						"UPDATE reqprocresp SET response = ?, value=?,status = 'Completed Processing' WHERE `reqID` = ?");
				result.setString(1, responses[0]);
				result.setString(2, responses[1]);
				result.setString(3, reqid);
				result.executeUpdate();
			} else {
				PreparedStatement result = connection.prepareStatement(
						"UPDATE reqprocresp SET response = ?, value=?, secvalue=?,status = 'Completed Processing' WHERE `reqID` = ?");
				result.setString(1, responses[0]);
				result.setString(2, responses[1]);
				result.setString(3, responses[2]);
				result.setString(4, reqid);
				result.executeUpdate();
			}

		} catch (Exception e) {
            StackTraceElement[] exceptionstack = e.getStackTrace();
            String tempexception ="";
			// Each stack frame adds one "class:... Line:..." line, from the innermost frame
			// outward.
			for (int i = 0; i < exceptionstack.length; i++) {
                tempexception = tempexception + "class:"+ exceptionstack[i].getClassName()+" Line:"+ exceptionstack[i].getLineNumber()+ "\n";

            }
		
			PreparedStatement failure = connection.prepareStatement(
					"UPDATE reqprocresp SET response = ?,value='Fail',secvalue='Fail',status = 'Completed Processing' WHERE `reqID` = ?");
			// A null exception message appears as "null" through string concatenation.
			failure.setString(1, e.getMessage() + " Error at " + tempexception);
			failure.setString(2, reqid);
			failure.executeUpdate();
		} finally {
			// The match ignores case, so a keyword such as "generatetoken" still has its
			// parameters masked even though the case-sensitive switch sent it to default.
			if (keyword.equalsIgnoreCase("GenerateToken")) {
				// Do not keep the credentials used for token generation
				PreparedStatement mask = connection.prepareStatement(
						"UPDATE reqprocresp SET parameters = '*******' WHERE `reqID` = ?");
				mask.setString(1, reqid);
				mask.executeUpdate();
			}
			connection.close();
		}
	}

	/**
	 * The whole parameters string is passed as the Dash8 value. The returned set is copied into a
	 * list in its iteration order and formatted after "Response<<>>", so main stores "Response" as
	 * response and the list text as value.
	 */
	private String Get_Dash1CardsfromD8(String reqid, String parameters, String token) throws Exception {
		cm.Startlog(reqid);
		String Dash8 = parameters;
		Set<String> d1s = cm.Get_Dash1CardsfromD8(Dash8);
		List<String> lis = new ArrayList<>();
		lis.addAll(d1s);
		return "Response<<>>" + cm.ListtoStringConvert(lis);
	}

}
