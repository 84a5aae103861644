/*
 * Runs the same keyword dispatch inside the calling process, with caller-supplied parameters and
 * token, and no request row is read. The handler's "<<>>"-separated answer is split, and one piece
 * is returned to the caller. The connection field is not assigned in this class, so the update in
 * the default branch runs only if other code has set it. Exceptions from handlers are not caught
 * here and reach the caller.
 */
package GaldaLor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KeyWordsLocal {

	static WS_ELB elb = null;
	static WS_Base base = null;
	static WS_Line line = null;
	static Common_WS_Methods cm = null;
	static Connection connection = null;

	/**
	 * When json is true, the first piece of the handler's answer is returned; otherwise the second
	 * piece is returned.
	 */
	public String KeyWord(String keyword, String parameters, String token, boolean json) throws Exception {
		// Every handler receives the fixed id "Local" in place of a request row id.
		String reqid = "Local";
		String response = "";
		// This instance exists only to call the private Get_Dash1CardsfromD8.
		KeyWordsLocal kw = new KeyWordsLocal();
		// Each call creates new helpers and overwrites the shared static fields, which
		// Get_Dash1CardsfromD8 then reads through cm.
		elb = new WS_ELB();
		base = new WS_Base();
		line = new WS_Line();
		cm = new Common_WS_Methods();
		// Dispatch the request to the handler for its keyword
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
				response = line.AddD8toWorkLoadPackageForLine(reqid, parameters, token);
				break;
	
			case "AddD8toWorkLoadPackageForBase":
				response = base.AddD8toWorkLoadPackage(reqid, parameters, token);
				break;
	
			case "AddMultipleD8stoWorkLoadPackageForBase":
				response = base.AddMultipleD8stoWorkLoadPackage(reqid, parameters, token);
				break;
	
			case "AddD8stoExistingWLPack":
				response = base.AddMultipleD8stoExistingWorkLoadPackage(reqid, parameters, token);
				break;
	
			case "AddMultipleD8stoWorkLoadPackageForLine":
				response = line.AddMultipleD8stoWorkLoadPackageForLine(reqid, parameters, token);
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
				response = elb.ClearLP(reqid, parameters, token);
				break;
	
			case "CreateLP":
				response = elb.CreateLP(reqid, parameters, token);
				break;
	
			case "DeferLP":
				response = elb.DeferLP(reqid, parameters, token);
				break;
	
			case "CarryLP":
				response = elb.CarryLP(reqid, parameters, token);
				break;
	
			case "ClearD8":
				response = base.ClearD8(reqid, parameters, token);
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
				String response1 = line.IntegrationDataSetup1(reqid, parameters, token);
				String response2 = elb.IntegrationDataSetup2(reqid, parameters, token);
				response = "Response<<>>" + response1 + response2;
				break;
	
			case "GetACDetails":
				response = cm.GetACDetails(reqid, parameters, token);
				break;
	
			case "GetD1sofD8":
				response = kw.Get_Dash1CardsfromD8(reqid, parameters, token);
				break;
	
			default:
				// The message has two pieces. json=false therefore returns "KeyWord not found",
				// and json=true returns "Please check the KeyWork".
				response = "Please check the KeyWork<<>>KeyWord not found";
				if (connection != null)
					connection.createStatement().executeUpdate(
						"UPDATE reqprocresp SET response = 'Please check the KeyWork', value='KeyWord not found',status = 'Completed Processing' WHERE `reqID` = '"
								+ reqid + "'");
				break;
			}
	
			// An empty answer is reported to the caller as an exception.
			if (response.equals(""))
				throw new Exception("Unable to fetch the respone");
	
			// With the -1 limit, "abc" splits into ["abc"], so json=false then throws
			// ArrayIndexOutOfBoundsException. Any third piece is never returned.
			String[] responses = response.split("<<>>", -1);
			if(json){
				return responses[0];
			}
			else		
				return responses[1];
	
	}
	/**
	 * The answer has the form "Response<<>>list". json=true yields "Response", and json=false
	 * yields the formatted list.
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
