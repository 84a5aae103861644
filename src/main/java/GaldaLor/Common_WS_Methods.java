package GaldaLor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service calls shared by WS_Base, WS_Line and WS_ELB. Each public handler takes its inputs as one
 * string of fields joined by ";;" and answers "response<<>>value".
 */
public class Common_WS_Methods {

    String techopsservicesV = "http://techops-services.example/svc/techops/api";
    String workloadserver = "prtsvc";
    String mxservices = "http://mx-services.example/svc";
    String logfile = "logs/DataHandler.log";

    /** Starts the log of one request, logs/<reqid>.log. */
    public void Startlog(String reqid) throws IOException {
        logfile = "logs/" + reqid + ".log";
        filelogs("Request " + reqid + " at " + LocalDateTime.now());
    }

    public void filelogs(Object entry) throws IOException {
        Files.createDirectories(Paths.get("logs"));
        Files.write(Paths.get(logfile), (entry + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    public HttpClient getNewHttpClient() {
        return HttpClients.createDefault();
    }

    /**
     * Sends one request to a service, a GET when Jsonstr is null, else a POST of it, and returns the
     * body. Any status but 200 throws failmsg.
     */
    String WS_Call(String url, String Jsonstr, String token, String failmsg) throws Exception {
        HttpRequestBase hp = new HttpGet(url);
        if (Jsonstr != null) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));
            hp = post;
        }
        hp.addHeader("Content-Type", "application/json");
        hp.addHeader("ApplicationName", "MobileTech");
        hp.addHeader("ApplicationKey", "YOUR_MOBILETECH_APPLICATION_KEY");
        if (token != null)
            hp.addHeader("Authorization", token);
        HttpClient client = getNewHttpClient();
        HttpResponse response = client.execute(hp);
        String respent = EntityUtils.toString(response.getEntity());
        client.getConnectionManager().shutdown();
        filelogs(respent);
        filelogs(response.getStatusLine().getReasonPhrase());
        if (response.getStatusLine().getStatusCode() != 200)
            throw new Exception(failmsg);
        return respent;
    }

    public String ListtoStringConvert(List<String> items) {
        return String.join(",", items);
    }

    static Map<String, String> toMap(JSONObject jo) {
        Map<String, String> map = new HashMap<>();
        for (String key : jo.keySet())
            map.put(key, jo.get(key).toString());
        return map;
    }

    /** params: Vid;;password. The value is the token, sent later as Authorization. */
    public String GenerateToken(String reqid, String params) throws Exception {
        Startlog(reqid);
        String Vid = params.split(";;", 2)[0];
        String password = params.split(";;", 2)[1];
        String Jsonstr = new JSONObject().put("EmployeeId", Vid).put("Password", password).toString();
        String respent = WS_Call(techopsservicesV + "/Authentication/GenerateToken", Jsonstr, null,
                "Token generation failed for " + Vid);
        return respent + "<<>>" + new JSONObject(respent).getString("Token");
    }

    /** EmployeeId, FirstName, LastName, JobRole, Lterm and Station of one employee. */
    public Map<String, String> Get_EmployeeProfileDetails(String Vid, String token) throws Exception {
        return toMap(new JSONObject(WS_Call(techopsservicesV + "/Employee/GetEmployeeProfile?employeeId=" + Vid,
                null, token, "Employee profile of " + Vid + " not found")));
    }

    /**
     * The aircraft at the station: TailNumber, FlightNumber, EstimatedArrival, ActualDeparture,
     * NextScheduledDate, IsRon, IsEtops.
     */
    public Map<String, String> Get_ACDetailsfromSearchAnywhere(String reqid, String acnum, String station,
            String token, Map<String, String> Empdets) throws Exception {
        String Jsonstr = new JSONObject().put("SearchText", acnum).put("Station", station)
                .put("EmployeeID", Empdets.get("EmployeeId")).toString();
        filelogs(Jsonstr);
        JSONArray found = new JSONObject(WS_Call(techopsservicesV + "/aircraft/SearchAnywhere", Jsonstr, token,
                "A/C search for " + acnum + " unsuccessful")).getJSONArray("Result");
        if (found.isEmpty())
            throw new Exception("A/C " + acnum + " not found at " + station);
        return toMap(found.getJSONObject(0));
    }

    /** The induction date of the tail's base visit at the station. */
    public String Getreq_InductionDate(String station, String acnum, String EmployeeId) throws Exception {
        return new JSONObject(WS_Call(techopsservicesV + "/BaseMx/GetBaseVisit?tailNumber=" + acnum + "&station=" + station,
                null, null, "No base visit of A/C " + acnum + " at " + station)).getString("BaseInductionDate");
    }

    /** params: Vid;;acnum;;station. The value is the aircraft's details as JSON. */
    public String GetACDetails(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String Vid = params.split(";;")[0];
        String acnum = params.split(";;")[1];
        String station = params.split(";;")[2];
        Map<String, String> ACdets = Get_ACDetailsfromSearchAnywhere(reqid, acnum, station, token,
                Get_EmployeeProfileDetails(Vid, token));
        return "Response<<>>" + new JSONObject(ACdets);
    }

    /** The forecast items of one tail; an unscheduled item has WorkControlNumber 0.0. */
    JSONArray GetForecastForAircraft(String acnum) throws Exception {
        return new JSONObject(WS_Call(mxservices + "/workload/v2/api/MxForecast/GetForecastForAircraft?tailNumber=" + acnum,
                null, null, "Forecast fetching for A/C " + acnum + " unsuccessful")).getJSONArray("MaintenanceForecastInfo");
    }

    static boolean isUnscheduled(JSONObject item) {
        return item.get("workControlNumber").toString().equals("0.0");
    }

    /** The unscheduled forecast items of one tail, of one kind, or of all kinds when workLoadType is null. */
    List<JSONObject> GetUnscheduledItems(String acnum, String workLoadType) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : GetForecastForAircraft(acnum)) {
            JSONObject item = (JSONObject) o;
            if (isUnscheduled(item) && (workLoadType == null || workLoadType.equals(item.getString("workLoadType"))))
                items.add(item);
        }
        return items;
    }

    /** params: acnum, or acnum;;N for at most N. The value is the comma list of the tail's unscheduled D8s. */
    String GetUnscheduledD8s(String reqid, String params, String workLoadType) throws Exception {
        Startlog(reqid);
        String acnum = params.split(";;")[0];
        int max = params.contains(";;") ? Integer.parseInt(params.split(";;")[1]) : Integer.MAX_VALUE;
        Set<String> D8s = new LinkedHashSet<>();
        for (JSONObject item : GetUnscheduledItems(acnum, workLoadType))
            if (D8s.size() < max)
                D8s.add(item.getString("ncaPartNumber"));
        filelogs(D8s);
        return "Response<<>>" + ListtoStringConvert(new ArrayList<>(D8s));
    }

    public String GetUnscheduledDash8s(String reqid, String params) throws Exception {
        return GetUnscheduledD8s(reqid, params, null);
    }

    public String GetUnscheduledEADash8s(String reqid, String params) throws Exception {
        return GetUnscheduledD8s(reqid, params, "EA");
    }

    public String GetUnscheduledTASKDash8s(String reqid, String params) throws Exception {
        return GetUnscheduledD8s(reqid, params, "TASK");
    }

    /** Twin D8s (one D8 on two serial numbers) of a tail, listed as D8=serial/serial. */
    String GetUnscheduledTwinD8s(String reqid, String acnum, String workLoadType) throws Exception {
        Startlog(reqid);
        Map<String, List<String>> serials = new LinkedHashMap<>();
        for (JSONObject item : GetUnscheduledItems(acnum, workLoadType))
            serials.computeIfAbsent(item.getString("ncaPartNumber"), k -> new ArrayList<>())
                    .add(item.getString("ncaSerialNumber"));
        List<String> twins = new ArrayList<>();
        serials.forEach((D8, sns) -> {
            if (sns.size() == 2)
                twins.add(D8 + "=" + String.join("/", sns));
        });
        filelogs(twins);
        return "Response<<>>" + ListtoStringConvert(twins);
    }

    public String GetUnscheduledTwinEADash8sWithSNs(String reqid, String params) throws Exception {
        return GetUnscheduledTwinD8s(reqid, params, "EA");
    }

    public String GetUnscheduledTwinTASKDash8sWithSNs(String reqid, String params) throws Exception {
        return GetUnscheduledTwinD8s(reqid, params, "TASK");
    }

    /**
     * The forecast item of the D8 on the tail, an unscheduled serial before a scheduled one; empty
     * when the tail has no such D8.
     */
    public Map<String, String> Get_Dash8sDetailsSchldorUnSchld(String acnum, String D8) throws Exception {
        Map<String, String> d8details = new HashMap<>();
        for (Object o : GetForecastForAircraft(acnum)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("ncaPartNumber").equals(D8) && (d8details.isEmpty() || isUnscheduled(item)))
                d8details = toMap(item);
        }
        return d8details;
    }

    /** The task cards of a D8, with their status in the tail's visit when acnum is given. */
    JSONArray GetTaskCards(String D8, String acnum, String token) throws Exception {
        return new JSONObject(WS_Call(mxservices + "/etaskcard/v3/api/TaskCard/GetTaskCards?dash8=" + D8
                + (acnum == null ? "" : "&tailNumber=" + acnum), null, token, "Task cards of D8 " + D8 + " not found"))
                .getJSONArray("TaskCards");
    }

    public Set<String> Get_Dash1CardsfromD8(String Dash8) throws Exception {
        Set<String> d1s = new LinkedHashSet<>();
        for (Object o : GetTaskCards(Dash8, null, null))
            d1s.add(((JSONObject) o).getString("CardNumber"));
        return d1s;
    }

    /** Status and ForcastSerialNumber of the D1 in the tail's visit; empty when the D8 has no such D1. */
    public Map<String, String> GetD1detailsACVisit(String acnum, String station, String d8, String d1, String token,
            Map<String, String> Empdets) throws Exception {
        Map<String, String> D1dets = new HashMap<>();
        for (Object o : GetTaskCards(d8, acnum, token)) {
            JSONObject card = (JSONObject) o;
            if (card.getString("CardNumber").equals(d1)) {
                D1dets.put("Status", card.getString("Status"));
                D1dets.put("ForcastSerialNumber", card.getString("SerialNumber"));
            }
        }
        return D1dets;
    }

    /** The package date for today, tomorrow or yesterday; empty for any other word. */
    static String ScheduledDate(String day) {
        int offset = List.of("yesterday", "today", "tomorrow").indexOf(day.toLowerCase()) - 1;
        return offset < -1 ? "" : DateTimeFormatter.ofPattern("dd-MMM-yy").format(LocalDateTime.now().plusDays(offset));
    }

    /** The forecast items of the D8s (D8,D8,...) in fields[3] on the tail in fields[1], as package parts. */
    JSONArray Dash8Parts(String[] fields) throws Exception {
        JSONArray parts = new JSONArray();
        for (String D8 : fields[3].split(","))
            parts.put(new JSONObject(Get_Dash8sDetailsSchldorUnSchld(fields[1], D8.trim())));
        return parts;
    }

    /**
     * Posts a package change for fields Vid;;acnum;;station: NEW makes a package, MODIFY adds to
     * package wcn, REMOVE takes the parts out of package wcn. Returns the service's answer.
     */
    String WS_CreateModifyPackage(String[] fields, String wcn, String schddate, String changeReason, JSONArray parts,
            JSONArray logs) throws Exception {
        JSONObject createPackage = new JSONObject().put("employeeNumber", fields[0]).put("aircraftNumber", fields[1])
                .put("stationCode", fields[2]).put("scheduledDate", schddate).putOpt("workControlNumber", wcn)
                .put("parts", parts).put("logs", logs).put("changeReason", changeReason);
        String Jsonstr = new JSONObject().put("userInformation", new JSONObject().put("employeeId", fields[0]))
                .put("createPackage", createPackage).toString();
        filelogs(Jsonstr);
        return WS_Call("http://" + workloadserver + ".global.maintenance.example/svc/prt-api/api/WorkControl/CreateModifyPackage",
                Jsonstr, null, "Work package " + changeReason + " of " + fields[3] + " for A/C " + fields[1] + " failed");
    }

    /** params: Vid;;acnum;;station;;D8;;today|tomorrow|yesterday. */
    public String AddD8toWorkLoadPackage(String reqid, String params, String token) throws Exception {
        return AddMultipleD8stoWorkLoadPackage(reqid, params, token);
    }

    /** params: Vid;;acnum;;station;;D8,D8,...;;today|tomorrow|yesterday; the D8s go into one new package. */
    public String AddMultipleD8stoWorkLoadPackage(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String[] fields = params.split(";;");
        return WS_CreateModifyPackage(fields, null, ScheduledDate(fields[4]), "NEW", Dash8Parts(fields), new JSONArray())
                + "<<>>Added";
    }

    /** params: Vid;;acnum;;station;;D8,D8,...;;workControlNumber. */
    public String AddMultipleD8stoExistingWorkLoadPackage(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String[] fields = params.split(";;");
        return WS_CreateModifyPackage(fields, fields[4], "", "MODIFY", Dash8Parts(fields), new JSONArray()) + "<<>>Added";
    }

    /** params: Vid;;acnum;;station;;D8. Takes the D8 out of its package, so it is unscheduled again. */
    public String WS_CreateModifyPackageRemoveD8(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String[] fields = params.split(";;");
        JSONArray parts = Dash8Parts(fields);
        return WS_CreateModifyPackage(fields, parts.getJSONObject(0).optString("workControlNumber"), "", "REMOVE", parts,
                new JSONArray()) + "<<>>Removed";
    }
}
