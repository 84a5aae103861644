/*
 * Runs three maintenance operations against remote HTTP JSON services: looking up tail numbers
 * forecast for a part number, creating one or more non-routine items, and clearing sign-offs on a
 * task card. Each public method starts a request log, parses its arguments, posts or gets with
 * fixed application headers, and logs both the body and the reason phrase. Each returns text with
 * "<<>>" between the raw response (or a fixed label) and the derived result. Employee details,
 * induction dates, HTTP clients and logging come from inherited helpers, and jsonText escapes
 * every variable value put into the hand-built JSON bodies.
 */
package GaldaLor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

public class WS_Base extends Common_WS_Methods {

    WS_Base() throws SQLException {

    }

    /**
     * Returns the raw forecast response, then "<<>>", then the tail numbers from
     * ListtoStringConvert. Tails that have a work control number take priority, and the others are
     * used only when none has one.
     */
    public String Get_TailNumbersForD8(String reqid, String params) throws Exception {
        String Dash8 = params;
        Startlog(reqid);
        List<String> WCNACs = new ArrayList<String>();
        ArrayList<String> NonWCNACs = new ArrayList<String>();
        List<String> finACs = new ArrayList<String>();

        String respent = "";
        String statusphrase = "";

        try {
            HttpClient httpclient = getNewHttpClient();
            // Dashes are stripped from the part number before it goes into the query, so "12-345"
            // is sent as "12345".
            String url = "http://mx-services.example/svc/workload/v2/api/MxForecast/GetForecastForMaintenanceItem?ncaPartNumber=" + Dash8.replace("-", "");
            HttpGet hp = new HttpGet(url);
            hp.addHeader("Content-Type", "application/json");
            hp.addHeader("ApplicationName", "MobileTech");
            hp.addHeader("ApplicationKey", "YOUR_MOBILETECH_APPLICATION_KEY");
            HttpResponse response = httpclient.execute(hp);
            respent = EntityUtils.toString(response.getEntity());
            filelogs(respent);
            statusphrase = response.getStatusLine().getReasonPhrase();
            filelogs(statusphrase);
            JSONParser parser = new JSONParser();
            Object obj = parser.parse(respent);

            // The json-simple parse result is turned back into text and re-read as an org.json
            // object, so the key lookups below use the org.json API.
            JSONObject jo = new JSONObject(obj.toString());
            JSONArray EachData = jo.getJSONArray("MaintenanceForecastInfo");
            Iterator iter = EachData.iterator();
            while (iter.hasNext()) {
                JSONObject item = (JSONObject) iter.next();
                String ACnum = item.get("TailNumber").toString().trim();
                String wcn = item.get("WorkControlNumber").toString().trim();
                // A work control number whose text is "0.0" counts as none, so that tail goes to
                // the fallback list.
                if (wcn.equalsIgnoreCase("0.0")) {
                    NonWCNACs.add(ACnum);
                } else {
                    WCNACs.add(ACnum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("A/C fetching for D8 " + Dash8 + " unsuccessful:" + e);
        }
        // This reversal and the one in the else branch cancel out, so a fallback list is returned
        // in response order.
        Collections.reverse(NonWCNACs);
        if (WCNACs.size() > 0) {
            finACs.addAll(WCNACs);
        } else {
            Collections.reverse(NonWCNACs);
            finACs.addAll(NonWCNACs);
        }
        filelogs(finACs);
        return respent + "<<>>" + ListtoStringConvert(finACs);

    }

    /**
     * params is "vid;;tail;;station;;count", and a non-numeric count throws NumberFormatException
     * before any request is made. The result is "Response<<>>" followed by the padded ids of the
     * created items.
     */
    public String CreateNonRoutine(String reqid, String params, String token) throws Exception {

        Startlog(reqid);
        String Vid = params.split(";;")[0];
        String acnum = params.split(";;")[1];
        String basestation = params.split(";;")[2];
        int qty = Integer.parseInt(params.split(";;")[3]);
        // Every request body uses this fixed ATA code, whatever the caller passes.
        String ATA = "2510";

        Map<String, String> Empdets = Get_EmployeeProfileDetails(Vid, token);
        String EmployeeId = Empdets.get("EmployeeId");
        String FirstName = Empdets.get("FirstName");
        String JobRole = Empdets.get("JobRole");
        String LastName = Empdets.get("LastName");
        String Lterm = Empdets.get("Lterm");
        String Station = Empdets.get("Station");
        HttpClient httpclient = getNewHttpClient();
        String url = techopsservicesV + "/BaseMx/CreateNonRoutine";
        HttpPost hp = new HttpPost(url);
        hp.addHeader("Content-Type", "application/json");
        hp.addHeader("ApplicationName", "MobileTech");
        hp.addHeader("ApplicationKey", "YOUR_MOBILETECH_APPLICATION_KEY");
        hp.addHeader("Authorization", token);

        // The induction date fills both SchedArrDate and BaseInductionDate in the Visits entry.
        String schdNinddt = Getreq_InductionDate(basestation, acnum, EmployeeId);
        String Jsonstr = "{\r\n"
                + "    \"FirstName\": \""+ jsonText(FirstName) +"\",\r\n"
                + "    \"EmployeeId\": \""+jsonText(EmployeeId)+"\",\r\n"
                + "    \"EstimatedHours\": [\r\n"
                + "        {\r\n"
                + "            \"SkillID\": 1,\r\n"
                + "            \"EstHours\": 1,\r\n"
                + "            \"ResourcesRequired\": 1\r\n"
                + "        }\r\n"
                + "    ],\r\n"
                + "    \"Zones\": [\r\n"
                + "        {\r\n"
                + "            \"ZoneTypeID\": 2,\r\n"
                + "            \"NonRoutineID\": 0,\r\n"
                + "            \"ZoneID\": 0\r\n"
                + "        }\r\n"
                + "    ],\r\n"
                + "    \"Attributes\": [\r\n"
                + "        {\r\n"
                + "            \"RequireParts\": false,\r\n"
                + "            \"NonRoutineSkillID\": 1,\r\n"
                + "            \"Insp\": false,\r\n"
                + "            \"LBEntryCompleted\": false,\r\n"
                + "            \"SDBlocked\": false,\r\n"
                + "            \"LBEntryRequired\": false,\r\n"
                + "            \"Type\": \"B\",\r\n"
                + "            \"SelfEvaluated\": true,\r\n"
                + "            \"EstimatedHours\": true,\r\n"
                + "            \"SDR\": false,\r\n"
                + "            \"MajorRepair\": false,\r\n"
                + "            \"RotableParts\": false,\r\n"
                + "            \"PartsChange\": false,\r\n"
                + "            \"InspectionTypeID\": 1,\r\n"
                + "            \"Cat\": false\r\n"
                + "        }\r\n"
                + "    ],\r\n"
                + "    \"RotablePartsChange\": [],\r\n"
                + "    \"Nonroutine\": {\r\n"
                + "        \"ATA\": \"" + ATA + "\",\r\n"
                + "        \"SpecNumber\": \"SN\"\r\n"
                + "    },\r\n"
                + "    \"UserInformation\": {\r\n"
                + "        \"FirstName\": \"" + jsonText(FirstName) + "\",\r\n"
                + "        \"EmployeeID\": \"" + jsonText(EmployeeId) + "\",\r\n"
                + "        \"Station\": \"" + jsonText(Station) + "\",\r\n"
                + "        \"JobRole\": \"" + jsonText(JobRole) + "\",\r\n"
                + "        \"LastName\": \"" + jsonText(LastName) + "\"\r\n"
                + "    },\r\n"
                + "    \"MxGroupId\": 102695,\r\n"
                + "    \"NonRoutineActivities\": [\r\n"
                + "        {\r\n"
                + "            \"EmployeeID\": \""+jsonText(EmployeeId)+"\",\r\n"
                + "            \"CorrectiveAction\": \"Testing\",\r\n"
                + "            \"EmployeeFirstName\": \""+jsonText(FirstName)+"\",\r\n"
                + "            \"EmployeeLastName\": \""+jsonText(LastName)+"\",\r\n"
                + "            \"ActivityTypeID\": 1\r\n"
                + "        }\r\n"
                + "    ],\r\n"
                + "    \"RequiredParts\": [],\r\n"
                + "    \"Subtasks\": [],\r\n"
                + "    \"VisitWorkLoads\": [\r\n"
                + "        {\r\n"
                + "            \"SchedDate\": \"2018-12-24T15:00:23.099Z\",\r\n"
                + "            \"WorkControlNumber\": \"1\",\r\n"
                + "            \"OriginatingDocument\": \"OD\",\r\n"
                + "            \"LogPageNumber\": \"6621753\",\r\n"
                + "            \"CheckType\": \"ALI\",\r\n"
                + "            \"WorkLoadID\": \"\",\r\n"
                + "            \"ForecastSerialNumber\": \"1\",\r\n"
                + "            \"isActive\": true\r\n"
                + "        }\r\n"
                + "    ],\r\n"
                + "    \"IsVisitSchedule\": true,\r\n"
                + "    \"IsETaskCard\": false,\r\n"
                + "    \"LastName\": \"" + jsonText(LastName) + "\",\r\n"
                + "    \"SOAdditionalEmployees\": [],\r\n"
                + "    \"Visits\": [\r\n"
                + "        {\r\n"
                + "            \"TailNumber\": \"" + jsonText(acnum) + "\",\r\n"
                + "            \"InFlightNumber\": \"0000\",\r\n"
                + "            \"BaseStation\": \"" + jsonText(basestation) + "\",\r\n"
                + "            \"SchedArrDate\": \"" + jsonText(schdNinddt) + "\",\r\n"
                + "            \"CreatedBy\": \"" + jsonText(EmployeeId) + "\",\r\n"
                + "            \"BaseInductionDate\": \"" + jsonText(schdNinddt) + "\",\r\n"
                + "            \"Station\": \"" + jsonText(basestation) + "\"\r\n"
                + "        }\r\n"
                + "    ]\r\n"
                + "}";
        filelogs(Jsonstr);

        // The body is built once and reused, and a byte-array entity can be sent again on each
        // pass of the loop below.
        hp.setEntity(new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));
        HttpResponse response;
        String respent = "";
        String statusphrase = "";
        String NRs = "";
        // A count of zero or less skips the loop and returns "Response<<>>" with no ids.
        for (int i = 0; i < qty; i++) {
            response = httpclient.execute(hp);

            // Reading each body to its end releases the connection before the next execute.
            respent = EntityUtils.toString(response.getEntity());
            filelogs(respent);
            statusphrase = response.getStatusLine().getReasonPhrase();
            filelogs(statusphrase);

            if (response.getStatusLine().getStatusCode() == 200) {
                JSONParser parser = new JSONParser();
                Object obj = parser.parse(respent);

                JSONObject jo = new JSONObject(obj.toString());
                JSONObject result = jo.getJSONObject("Result");
                // The id is read as text, so a numeric 12345 becomes "12345" before padding.
                String temp = result.get("NonRoutineID").toString();

                // Padding takes 9 minus this length, so "12345" gets four zeros and becomes
                // "000012345". An id of 9 or more characters is left as it is.
                int templen = temp.length();

                // Left-pad the non-routine id with zeros to 9 digits
                for (int l = 0; l < 9 - templen; l++) {
                    temp = "0" + temp;
                }
                filelogs(temp);
                NRs = NRs + temp + ",";
            } else {
                // The first non-200 stops the loop; the ids already created in earlier passes are
                // named in the error, so a retry need not duplicate them.
                throw new Exception("Failed to create Log Page; created before: " + NRs);
            }
        }
        // With one item the lone trailing comma is removed. With several, the list keeps its
        // trailing comma, as in "000000001,000000002,".
        if (qty == 1) {
            return "Response<<>>" + NRs.replace(",", "");
        }
        return "Response<<>>" + NRs;
    }

    /**
     * params is "vid;;tail;;station;;dash8;;card". Sign-offs are cleared only when the card's
     * status is anything other than "Not Started". Otherwise no request is sent and the result is
     * just "<<>>".
     */
    public String ClearD8(String reqid, String params, String token) throws Exception {

        Startlog(reqid);
        String VID = params.split(";;")[0];
        String acnum = params.split(";;")[1];
        String station = params.split(";;")[2];
        String d8 = params.split(";;")[3];
        String d1 = params.split(";;")[4];
        String InductionDt = Getreq_InductionDate(station, acnum, VID);
        Map<String, String> Empdets1 = Get_EmployeeProfileDetails(VID, token);

        // The forecast serial number and the status of the card on this visit come from this
        // lookup. The serial number goes into the clear request.
        Map<String, String> D1dets = GetD1detailsACVisit(acnum, station, d8, d1, token, Empdets1);
        String serialnum = D1dets.get("ForcastSerialNumber");
        String StatusofD1 = D1dets.get("Status");
        // A missing status is treated as not started, so the clear call is skipped.
        if(StatusofD1==null)
            StatusofD1 = "Not Started";
        String Post = "";
        String respent = "";
        String statusphrase = "";
        if (!StatusofD1.equalsIgnoreCase("Not Started")) {
            HttpClient httpclient = new DefaultHttpClient();
            String url = "http://mx-services.example/svc/etaskcard/v3/api/TaskCard/ClearSignOffs";
            HttpPost hp = new HttpPost(url);
            hp.addHeader("Content-Type", "application/json");
            hp.addHeader("ApplicationName", "bamtech");
            hp.addHeader("ApplicationKey", "YOUR_BAMTECH_APPLICATION_KEY");
            // WorkControlNumber is sent empty and IsArchived false, and the card is identified by
            // card number, tail, serial, arrival date and Dash8.
            String Jsonstr = "{  \"CardNumber\": \""+jsonText(d1)+"\",  \"Station\": \""+jsonText(station)+"\",  \"WorkControlNumber\": \"\",  \"TailNumber\": \""+jsonText(acnum)+"\",  \"SerialNumber\": \""+jsonText(serialnum)+"\",  \"ScheduledArrivalDate\": \"" + jsonText(InductionDt) + "\",  \"Dash8\": \"" + jsonText(d8) + "\",  \"IsArchived\": false}";
            filelogs(Jsonstr);

            hp.setEntity(new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));

            HttpResponse response;

            response = httpclient.execute(hp);
            respent = EntityUtils.toString(response.getEntity());
            // The client is created per call and shut down once the body has been read, which
            // frees its connections.
            httpclient.getConnectionManager().shutdown();
            filelogs(respent);
            statusphrase = response.getStatusLine().getReasonPhrase();
            filelogs(statusphrase);

            // Quotes are stripped before the check, so {"IsSuccess":true} becomes
            // {IsSuccess:true}. Whitespace between the key and the value would make this check
            // fail and throw.
            if (!respent.trim().replaceAll("\"", "").contains("IsSuccess:true")) {
                throw new Exception("D8 clear unsuccessful");
            }

            Post = "Cleared";
        }
        // On success this returns the raw response, "<<>>", then "Cleared".
        return respent + "<<>>" + Post;

    }

    /**
     * Escapes a value for use inside a JSON string literal without its surrounding quotes. For
     * example, a"b comes back as a\"b. A null value becomes the text null through String.valueOf.
     */
    private static String jsonText(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        // quote always wraps its result in double quotes, so dropping the first and last
        // characters leaves only the escaped content.
        return quoted.substring(1, quoted.length() - 1);
    }

}
