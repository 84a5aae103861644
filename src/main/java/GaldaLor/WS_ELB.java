package GaldaLor;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service calls for the electronic log book: log pages and their approvals, the aircraft at a
 * station, and the log book side of the line integration set-up. Inputs are fields joined by ";;".
 */
public class WS_ELB extends Common_WS_Methods {
    WS_ELB() throws SQLException {

    }

    /**
     * Posts one log page action for params Vid;;acnum;;station[;;LP] and returns the service's
     * answer; a move the page's state does not allow throws.
     */
    String LogPageAction(String reqid, String params, String token, String action) throws Exception {
        Startlog(reqid);
        String[] fields = params.split(";;");
        JSONObject lp = new JSONObject().put("EmployeeId", fields[0]).put("TailNumber", fields[1]).put("Station", fields[2]);
        if (fields.length > 3)
            lp.put("LogPageNumber", fields[3]);
        filelogs(lp);
        return WS_Call(mxservices + "/elb/v1/api/LogPage/" + action, lp.toString(), token,
                "Log Page " + lp.optString("LogPageNumber") + " " + action + " unsuccessful");
    }

    /** params: Vid;;acnum;;station. The value is the new log page's number. */
    public String CreateLP(String reqid, String params, String token) throws Exception {
        String respent = LogPageAction(reqid, params, token, "Create");
        return respent + "<<>>" + new JSONObject(respent).get("LogPageNumber");
    }

    public String ClearLP(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "Clear") + "<<>>Cleared";
    }

    public String DeferLP(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "Defer") + "<<>>Deferred";
    }

    public String CarryLP(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "Carry") + "<<>>Carried";
    }

    public String WS_TOMCDeferApprove(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "TOMCDeferApprove") + "<<>>Approved";
    }

    public String WS_TOMCCarryApprove(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "TOMCCarryApprove") + "<<>>Approved";
    }

    public String DIPApprove(String reqid, String params, String token) throws Exception {
        return LogPageAction(reqid, params, token, "DIPApprove") + "<<>>Approved";
    }

    /** params: Vid;;acnum;;station;;LP;;today|tomorrow|yesterday; the log page goes into a new package. */
    public String AddLPtoWorkLoadPackage(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String[] fields = params.split(";;");
        JSONArray logs = new JSONArray().put(new JSONObject().put("logPageNumber", fields[3]));
        return WS_CreateModifyPackage(fields, null, ScheduledDate(fields[4]), "NEW", new JSONArray(), logs) + "<<>>Added";
    }

    public String GetUnscheduledSCDash8s(String reqid, String params) throws Exception {
        return GetUnscheduledD8s(reqid, params, "SC");
    }

    public String GetUnscheduledACheckDash8s(String reqid, String params) throws Exception {
        return GetUnscheduledD8s(reqid, params, "ACheck");
    }

    /** The tails at the station, or only those on the ground now: arrived and not departed. */
    String StationACs(String reqid, String station, boolean onGround) throws Exception {
        Startlog(reqid);
        JSONArray aircraft = new JSONObject(WS_Call(techopsservicesV + "/aircraft/GetAircraftInStation?station=" + station,
                null, null, "A/C fetching for station " + station + " unsuccessful")).getJSONArray("Aircraft");
        List<String> ACs = new ArrayList<>();
        for (Object o : aircraft) {
            JSONObject ac = (JSONObject) o;
            if (!onGround || ac.getString("ActualDeparture").isEmpty()
                    && !LocalDateTime.parse(ac.getString("EstimatedArrival")).isAfter(LocalDateTime.now()))
                ACs.add(ac.getString("TailNumber"));
        }
        return "Response<<>>" + ListtoStringConvert(ACs);
    }

    public String GetACsinStation(String reqid, String params) throws Exception {
        return StationACs(reqid, params, false);
    }

    public String GetOnGroundAircraftforStation(String reqid, String params) throws Exception {
        return StationACs(reqid, params, true);
    }

    /**
     * params must hold exactly Vid;;acnum;;station, as for IntegrationDataSetup1. Creates a log page
     * and puts it into a package, and adds the first unscheduled SC and A-check D8s for line work.
     * The result is a comma-terminated list such as "LP=X,SCD8=Y,ACheckD8=Z,"; a step that fails is
     * listed as "=Fail".
     */
    public String IntegrationDataSetup2(String reqid, String params, String token) throws Exception {
        String returnfinstr = "";
        String acnum = params.split(";;")[1];
        try {
            String LP = CreateLP(reqid, params, token).split("<<>>")[1];
            if (AddLPtoWorkLoadPackage(reqid, params + ";;" + LP + ";;today", token).split("<<>>")[1].equalsIgnoreCase("Added"))
                returnfinstr = returnfinstr + "LP=" + LP + ",";
        } catch (Exception e) {
            returnfinstr = returnfinstr + "LP=Fail,";
        }
        WS_Line line = new WS_Line();
        for (String kind : new String[] { "SC", "ACheck" }) {
            try {
                String d8 = GetUnscheduledD8s(reqid, acnum + ";;1", kind).split("<<>>")[1].split(",")[0];
                if (line.AddD8toWorkLoadPackageForLine(reqid, params + ";;" + d8 + ";;today", token).split("<<>>")[1].equalsIgnoreCase("Added"))
                    returnfinstr = returnfinstr + kind + "D8=" + d8 + ",";
            } catch (Exception e) {
                returnfinstr = returnfinstr + kind + "D8=Fail,";
            }
        }
        return returnfinstr;
    }
}
