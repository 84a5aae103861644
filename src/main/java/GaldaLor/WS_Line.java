/*
 * Adds maintenance items, called D8s here, to a workload package by posting a hand-built JSON body
 * to a CreateModifyPackage endpoint, and lists the routine-work D8s of an aircraft from a workload
 * service. Each public method takes its arguments as one string split on ";;" and returns text
 * whose payload follows a "<<>>" separator, so callers split on that marker. The add methods first
 * look up the employee profile, then pass it to the aircraft lookup, and hand off to inherited
 * methods when the aircraft is flagged IsRon. IntegrationDataSetup1 chains the inherited D8
 * lookups with AddD8toWorkLoadPackageForLine and reports what was added. Logging, lookups, HTTP
 * client creation and the server names come from Common_WS_Methods.
 */
package GaldaLor;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Holds no state of its own; every request uses inherited helpers and the inherited fields
 * workloadserver and techopsservicesV.
 */
public class WS_Line extends Common_WS_Methods {
    /**
     * The empty body only runs the implicit superclass constructor, and the throws clause lets any
     * SQLException from it propagate to the creator.
     */
    WS_Line() throws SQLException {

    }

    // params: Vid;;acnum;;station;;D8;;today|tomorrow|yesterday
    public String AddD8toWorkLoadPackageForLine(String reqid, String params, String token) throws Exception {



        Startlog(reqid);
        String Vid=params.split(";;")[0];
        String acnum=params.split(";;")[1];
        String station=params.split(";;")[2];
        String D8=params.split(";;")[3];
        String todayortomorrow=params.split(";;")[4];

        // The profile is fetched first because the aircraft lookup on the next line takes it as an
        // argument.
        Map<String,String> Empdets = Get_EmployeeProfileDetails(Vid,  token);
        Map<String,String> ACdets=Get_ACDetailsfromSearchAnywhere( reqid,  acnum,  station,  token, Empdets);

        LocalDateTime now = LocalDateTime.now();
        LocalDateTime yes = LocalDateTime.now().plusDays(-1);
        LocalDateTime tom = LocalDateTime.now().plusDays(1);
        String todortomoryes="";
        // LocalDateTime.toString is ISO form with a "T" between date and time, so the text before
        // the "T" is the yyyy-MM-dd date, matched as a substring of EstimatedArrival; a value
        // matching none of the three days falls back to today.
        if(ACdets.get("EstimatedArrival").contains((now+"").split("T")[0]))
        {
            todortomoryes="today";
        }else if(ACdets.get("EstimatedArrival").contains((yes+"").split("T")[0]))
        {
            todortomoryes="yesterday";
        }else if(ACdets.get("EstimatedArrival").contains((tom+"").split("T")[0]))
        {
            todortomoryes="tomorrow";
        }else
        {
            todortomoryes="today";
        }
        // An aircraft whose IsRon text equals "True" in any case is handed to the inherited
        // AddD8toWorkLoadPackage with the same arguments, and its result is returned unchanged;
        // everything below runs only for the other aircraft.
        if(ACdets.get("IsRon").equalsIgnoreCase("True"))
        {
            return AddD8toWorkLoadPackage(reqid,params,token);
        }
        // The user name is written as "LastName, FirstName".
        String username=Empdets.get("LastName")+", "+Empdets.get("FirstName");

        // timeRemainingDays defaults to "0" because it goes into the body unquoted as a JSON
        // number; any other missing detail is concatenated as the text null inside quotes.
        Map<String,String> d8details=Get_Dash8sDetailsSchldorUnSchld(acnum, D8);
        String description= d8details.get("workLoadDescription");
        String timeRemainingDays= d8details.getOrDefault("timeRemainingDays","0");
        String workControlNumber= d8details.get("workControlNumber");
        String workLoadID= d8details.get("workLoadID");
        String forecastDate= d8details.get("forecastDate");
        String scheduledDate= d8details.get("scheduledDate");
        String scheduledStation= d8details.get("scheduledStation");
        String ncaSerialNumber= d8details.get("ncaSerialNumber");
        String Dash8= d8details.get("ncaPartNumber");
        String FlightNumber=ACdets.get("FlightNumber");
        // The package description is "T/F T" followed by the flight number, so flight 123 gives
        // "T/F T123".
        String PackDesc="T/F T"+FlightNumber;

        // The pattern prints the month as a short name in the default locale. Only today, tomorrow
        // and yesterday, in any case, set a date; any other word leaves schddate as an empty
        // string, which is sent as is.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MMM-yy");
        String schddate="";
        if(todayortomorrow.equalsIgnoreCase("today"))
        {
            schddate=dtf.format(LocalDateTime.now());
        }else if(todayortomorrow.equalsIgnoreCase("tomorrow"))
        {
            schddate=dtf.format(LocalDateTime.now().plusDays(1));
        }else if(todayortomorrow.equalsIgnoreCase("yesterday"))
        {
            schddate=dtf.format(LocalDateTime.now().plusDays(-1));
        }

        HttpClient httpclient = getNewHttpClient();
        // The host is built from the inherited workloadserver field; the request carries
        // application headers but not the caller's token.
        String url="http://"+workloadserver+".global.maintenance.example/svc/prt-api/api/WorkControl/CreateModifyPackage";
        HttpPost hp = new HttpPost(url);

        hp.addHeader("Content-Type","application/json");
        hp.addHeader("ApplicationName","MobileTech");
        hp.addHeader("ApplicationKey","APPLICATION_KEY_PLACEHOLDER");
        // The body asks for one new package holding a single entry in parts. The package and its
        // selection both use the requested station and schddate, while the part keeps the
        // forecastDate, scheduledDate and scheduledStation read from the D8 details.
        String Jsonstr="{\r\n" +
                "   \"userInformation\":{\r\n" +
                "      \"employeeId\":\""+Vid+"\",\r\n" +
                "      \"userName\":\""+username+"\"\r\n" +
                "   },\r\n" +
                "   \"createPackage\":{\r\n" +
                "      \"employeeNumber\":\""+Vid+"\",\r\n" +
                "      \"aircraftNumber\":\""+acnum+"\",\r\n" +
                "      \"selection\":{\r\n" +
                "         \"stationCode\":\""+station+"\",\r\n" +
                "         \"scheduledDate\":\""+schddate+"\"\r\n" +
                "      },\r\n" +
                "      \"workControlNumber\":null,\r\n" +
                "      \"stationCode\":\""+station+"\",\r\n" +
                "      \"flight\":\"\",\r\n" +
                "      \"scheduledDate\":\""+schddate+"\",\r\n" +
                "      \"daysOutOfService\":\"0\",\r\n" +
                "      \"description\":\""+PackDesc+"\",\r\n" +
                "      \"parts\":[\r\n" +
                "         {\r\n" +
                "            \"afterHourLimit\":null,\"afterCycleLimit\":null,\"afterDayLimit\":null,\"beforeHourLimit\":null,\r\n" +
                "            \"beforeCycleLimit\":null,\"beforeDayLimit\":null,\"timeRemainingDays\":"+timeRemainingDays+",\"minutesElapsed\":0,\"cyclesElapsed\":0,\r\n" +
                "            \"daysElapsed\":0,\"limitHours\":null,\"limitCycles\":null,\"limitDays\":null,\"limitServiceDays\":null,\r\n" +
                "            \"ncaPartNumber\":\""+Dash8+"\",\"ncaSerialNumber\":\""+ncaSerialNumber+"\",\"positionDescription\":\"X X\",\r\n" +
                "            \"description\":\"SC2\",\"workLoadID\":\""+workLoadID+"\",\"timeRemainingMinutes\":0,\r\n" +
                "            \"timeRemainingCycles\":0,\"forecastDate\":\""+forecastDate+"\",\"scheduledDate\":\""+scheduledDate+"\",\r\n" +
                "            \"scheduledStation\":\""+scheduledStation+"\",\"currentFlightNumber\":null,\"currentWorkControlNumber\":\""+workControlNumber+"\"\r\n" +
                "         }\r\n" +
                "      ],\r\n" +
                "      \"logs\":[\r\n" +
                "         \r\n" +
                "      ],\r\n" +
                "      \"changeReason\":\"NEW\",\r\n" +
                "      \"mpBalancing\":false,\r\n" +
                "      \"workCodeJobOrderNumber\":\"58140\",\r\n" +
                "      \"managerSection\":\"094\",\r\n" +
                "      \"packageComment\":null\r\n" +
                "   }\r\n" +
                "}";
        // The outgoing body is logged before sending, and the response body and reason phrase
        // after it.
        filelogs(Jsonstr);
        // ByteArrayEntity carries no content type of its own here, so the Content-Type header
        // added above is what marks the bytes as JSON.
        hp.setEntity( new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));
        HttpResponse response = httpclient.execute(hp);
        String respent="";
        String statusphrase="";
        // The body is read before the status is checked, so it is logged even for a failed
        // request.
        respent= EntityUtils.toString(response.getEntity());

        filelogs(respent);
        statusphrase=response.getStatusLine().getReasonPhrase();

        filelogs(statusphrase);

        // Only status 200 succeeds; the "<<>>Added" suffix is what IntegrationDataSetup1 checks at
        // index 1 after splitting. Any other status throws with the part number taken from the
        // details rather than the D8 argument.
        if(response.getStatusLine().getStatusCode()==200)
        {
            return respent+"<<>>Added";
        }else {
            throw new Exception("Dash8 "+Dash8+ " Adding to WL failed");
        }


    }


    /**
     * Follows the same steps and builds the same single-entry parts array from whatever
     * Get_Dash8sDetailsSchldorUnSchld returns for the D8 field; only the IsRon branch differs.
     */
    public String AddMultipleD8stoWorkLoadPackageForLine(String reqid, String params, String token) throws Exception {
        Startlog(reqid);
        String Vid=params.split(";;")[0];
        String acnum=params.split(";;")[1];
        String station=params.split(";;")[2];
        String D8=params.split(";;")[3];
        String todayortomorrow=params.split(";;")[4];

        Map<String,String> Empdets = Get_EmployeeProfileDetails(Vid,  token);
        Map<String,String> ACdets=Get_ACDetailsfromSearchAnywhere( reqid,  acnum,  station,  token, Empdets);

        LocalDateTime now = LocalDateTime.now();
        LocalDateTime yes = LocalDateTime.now().plusDays(-1);
        LocalDateTime tom = LocalDateTime.now().plusDays(1);
        String todortomoryes="";
        if(ACdets.get("EstimatedArrival").contains((now+"").split("T")[0]))
        {
            todortomoryes="today";
        }else if(ACdets.get("EstimatedArrival").contains((yes+"").split("T")[0]))
        {
            todortomoryes="yesterday";
        }else if(ACdets.get("EstimatedArrival").contains((tom+"").split("T")[0]))
        {
            todortomoryes="tomorrow";
        }else
        {
            todortomoryes="today";
        }
        if(ACdets.get("IsRon").equalsIgnoreCase("True"))
        {
            // For an aircraft flagged IsRon the call goes to the inherited
            // AddMultipleD8stoWorkLoadPackage instead, with the params unchanged.
            return AddMultipleD8stoWorkLoadPackage(reqid,params,token);
        }
        String username=Empdets.get("LastName")+", "+Empdets.get("FirstName");

        Map<String,String> d8details=Get_Dash8sDetailsSchldorUnSchld(acnum, D8);
        String description= d8details.get("workLoadDescription");
        // As above, the default keeps the unquoted timeRemainingDays value a valid JSON number
        // when the detail is absent.
        String timeRemainingDays= d8details.getOrDefault("timeRemainingDays","0");
        String workControlNumber= d8details.get("workControlNumber");
        String workLoadID= d8details.get("workLoadID");
        String forecastDate= d8details.get("forecastDate");
        String scheduledDate= d8details.get("scheduledDate");
        String scheduledStation= d8details.get("scheduledStation");
        String ncaSerialNumber= d8details.get("ncaSerialNumber");
        String Dash8= d8details.get("ncaPartNumber");
        String FlightNumber=ACdets.get("FlightNumber");
        String PackDesc="T/F T"+FlightNumber;

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MMM-yy");
        String schddate="";
        if(todayortomorrow.equalsIgnoreCase("today"))
        {
            schddate=dtf.format(LocalDateTime.now());
        }else if(todayortomorrow.equalsIgnoreCase("tomorrow"))
        {
            schddate=dtf.format(LocalDateTime.now().plusDays(1));
        }else if(todayortomorrow.equalsIgnoreCase("yesterday"))
        {
            schddate=dtf.format(LocalDateTime.now().plusDays(-1));
        }

        HttpClient httpclient = getNewHttpClient();
        String url="http://"+workloadserver+".global.maintenance.example/svc/prt-api/api/WorkControl/CreateModifyPackage";
        HttpPost hp = new HttpPost(url);

        hp.addHeader("Content-Type","application/json");
        hp.addHeader("ApplicationName","MobileTech");
        hp.addHeader("ApplicationKey","APPLICATION_KEY_PLACEHOLDER");
        String Jsonstr="{\r\n" +
                "   \"userInformation\":{\r\n" +
                "      \"employeeId\":\""+Vid+"\",\r\n" +
                "      \"userName\":\""+username+"\"\r\n" +
                "   },\r\n" +
                "   \"createPackage\":{\r\n" +
                "      \"employeeNumber\":\""+Vid+"\",\r\n" +
                "      \"aircraftNumber\":\""+acnum+"\",\r\n" +
                "      \"selection\":{\r\n" +
                "         \"stationCode\":\""+station+"\",\r\n" +
                "         \"scheduledDate\":\""+schddate+"\"\r\n" +
                "      },\r\n" +
                "      \"workControlNumber\":null,\r\n" +
                "      \"stationCode\":\""+station+"\",\r\n" +
                "      \"flight\":\"\",\r\n" +
                "      \"scheduledDate\":\""+schddate+"\",\r\n" +
                "      \"daysOutOfService\":\"0\",\r\n" +
                "      \"description\":\""+PackDesc+"\",\r\n" +
                "      \"parts\":[\r\n" +
                "         {\r\n" +
                "            \"afterHourLimit\":null,\"afterCycleLimit\":null,\"afterDayLimit\":null,\"beforeHourLimit\":null,\r\n" +
                "            \"beforeCycleLimit\":null,\"beforeDayLimit\":null,\"timeRemainingDays\":"+timeRemainingDays+",\"minutesElapsed\":0,\"cyclesElapsed\":0,\r\n" +
                "            \"daysElapsed\":0,\"limitHours\":null,\"limitCycles\":null,\"limitDays\":null,\"limitServiceDays\":null,\r\n" +
                "            \"ncaPartNumber\":\""+Dash8+"\",\"ncaSerialNumber\":\""+ncaSerialNumber+"\",\"positionDescription\":\"X X\",\r\n" +
                "            \"description\":\"SC2\",\"workLoadID\":\""+workLoadID+"\",\"timeRemainingMinutes\":0,\r\n" +
                "            \"timeRemainingCycles\":0,\"forecastDate\":\""+forecastDate+"\",\"scheduledDate\":\""+scheduledDate+"\",\r\n" +
                "            \"scheduledStation\":\""+scheduledStation+"\",\"currentFlightNumber\":null,\"currentWorkControlNumber\":\""+workControlNumber+"\"\r\n" +
                "         }\r\n" +
                "      ],\r\n" +
                "      \"logs\":[\r\n" +
                "         \r\n" +
                "      ],\r\n" +
                "      \"changeReason\":\"NEW\",\r\n" +
                "      \"mpBalancing\":false,\r\n" +
                "      \"workCodeJobOrderNumber\":\"58140\",\r\n" +
                "      \"managerSection\":\"094\",\r\n" +
                "      \"packageComment\":null\r\n" +
                "   }\r\n" +
                "}";
        filelogs(Jsonstr);
        hp.setEntity( new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));
        HttpResponse response = httpclient.execute(hp);
        String respent="";
        String statusphrase="";
        respent= EntityUtils.toString(response.getEntity());

        filelogs(respent);
        statusphrase=response.getStatusLine().getReasonPhrase();

        filelogs(statusphrase);

        if(response.getStatusLine().getStatusCode()==200)
        {
            // Callers see the same "<<>>Added" marker as from the single add, so both results can
            // be checked the same way.
            return respent+"<<>>Added";
        }else {
            throw new Exception("Dash8 "+Dash8+ " Adding to WL failed");
        }


    }

    /**
     * params must hold exactly Vid;;acnum;;station, because a D8 and "today" are appended to it
     * and the add method reads them at indexes 3 and 4; an extra field would shift them.
     */
    public String IntegrationDataSetup1(String reqid, String params, String token) throws Exception {
        String returnfinstr="";


        String Vid=params.split(";;")[0];
        String acnum=params.split(";;")[1];
        String station=params.split(";;")[2];



        try {
            // The twin lookup result is cut after the first "<<>>" and before the first "=", so
            // "X<<>>ABC=SN1,DEF=SN2" yields ABC.
            String twintaskd8= GetUnscheduledTwinTASKDash8sWithSNs(reqid,acnum).split("<<>>")[1].split("=")[0];
            // The same D8 is submitted a second time only when the first submission returns Added,
            // and it is recorded only when both do. Any exception, including a lookup result with
            // no "<<>>", records TwinTaskD8=Fail and moves on.
            if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+twintaskd8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
            {
                if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+twintaskd8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
                {
                    returnfinstr=returnfinstr+"TwinTaskD8="+twintaskd8+",";
                }
            }
        }catch (Exception e)
        {
            returnfinstr=returnfinstr+"TwinTaskD8=Fail,";

        }

        try {
            // Same two-step add for the twin EA D8, with its own try so a failure here does not
            // undo the twin task result.
            String twinead8= GetUnscheduledTwinEADash8sWithSNs(reqid,acnum).split("<<>>")[1].split("=")[0];
            if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+twinead8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
            {
                if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+twinead8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
                {
                    returnfinstr=returnfinstr+"TwinEAD8="+twinead8+",";
                }
            }
        }catch (Exception e)
        {
            returnfinstr=returnfinstr+"TwinEAD8=Fail,";

        }


        // The ";;1" suffix asks the lookup for one D8 and the first comma item is taken. These
        // last three adds are outside any try, so an exception from them escapes and the summary
        // built so far is not returned.
        String taskd8= GetUnscheduledTASKDash8s(reqid,acnum+";;1").split("<<>>")[1].split(",")[0];
        if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+taskd8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
        {
            returnfinstr=returnfinstr+"TaskD8="+taskd8+",";
        }


        String ead8= GetUnscheduledEADash8s(reqid,acnum+";;1").split("<<>>")[1].split(",")[0];
        if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+ead8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
        {
            returnfinstr=returnfinstr+"EAD8="+ead8+",";
        }
        String PCd8= GetUnscheduledPaperCardDash8s(reqid,acnum+";;1").split("<<>>")[1].split(",")[0];
        if(AddD8toWorkLoadPackageForLine(reqid,params+";;"+PCd8+";;today"+"",token).split("<<>>")[1].equalsIgnoreCase("Added"))
        {
            returnfinstr=returnfinstr+"PCD8="+PCd8+",";
        }
        // The summary is a comma-terminated list such as
        // "TwinTaskD8=ABC,TwinEAD8=Fail,TaskD8=DEF,"; it is empty only if nothing was recorded.
        return returnfinstr;
    }

    /**
     * Unlike the add methods, this call sends the caller's token in the Authorization header and
     * posts to the workload service under techopsservicesV.
     */
    public String GetLineAllWorkD8(String reqid, String params, String token) throws Exception {

        Startlog(reqid);
        String Vid=params.split(";;")[0];
        String acnum=params.split(";;")[1];
        String station=params.split(";;")[2];

        Map<String,String> Empdets = Get_EmployeeProfileDetails(Vid,  token);
        String EmployeeId=Empdets.get("EmployeeId");
        String FirstName=Empdets.get("FirstName");
        String JobRole=Empdets.get("JobRole");
        String LastName=Empdets.get("LastName");
        String Lterm=Empdets.get("Lterm");
        String Station=Empdets.get("Station");
        Map<String,String> ACdets=Get_ACDetailsfromSearchAnywhere( reqid,  acnum,  station,  token, Empdets);

        String NextScheduledDate=ACdets.get("NextScheduledDate");
        String EstimatedArrival=ACdets.get("EstimatedArrival");
        String TailNumber=ACdets.get("TailNumber");
        String IsEtops=ACdets.get("IsEtops");
        String FlightNumber=ACdets.get("FlightNumber");
        String ActualDeparture=ACdets.get("ActualDeparture");
        // Boolean.parseBoolean gives true only for "true" in any case, so any other IsRon text
        // counts as false and is sent as IsThruFlight true.
        boolean IsRon=Boolean.parseBoolean(ACdets.get("IsRon").toString());

        String username=Empdets.get("LastName")+", "+Empdets.get("FirstName");

        HttpClient httpclient = getNewHttpClient();
        String url=techopsservicesV+"/aircraft/GetAircraftWorkload2";
        HttpPost hp = new HttpPost(url);

        hp.addHeader("Content-Type","application/json");
        hp.addHeader("ApplicationName","MobileTech");
        hp.addHeader("ApplicationKey","APPLICATION_KEY_PLACEHOLDER");
        hp.addHeader("Authorization",token);

        // The station argument, not the profile's Station, fills both Station fields, and
        // EstimatedArrival fills all three date fields. IsEtops is inserted unquoted, so it must
        // already be a JSON literal such as true.
        String Jsonstr="{\"EmployeeID\":\""+EmployeeId+"\",\"UserInformation\":{\"JobRole\":\""+JobRole+"\",\"LastName\":\""+LastName+"\",\"EmployeeID\":\""+EmployeeId+"\",\"FirstName\":\""+FirstName+"\",\"Station\":\""+station+"\"},\"EstimatedArrivalDate\":\""+EstimatedArrival+"\",\"Station\":\""+station+"\",\"NextFlightNumber\":\"\",\"BaseStation\":\"\",\"ArrivalDate\":\""+EstimatedArrival+"\",\"ScheduledArrivalDate\":\""+EstimatedArrival+"\",\"IsThruFlight\":"+!IsRon+",\"TailNumber\":\""+TailNumber+"\",\"FlightNumber\":\""+FlightNumber+"\",\"IsEtops\":"+IsEtops+"}";
        filelogs(Jsonstr);
        hp.setEntity( new ByteArrayEntity(Jsonstr.getBytes("UTF-8")));
        HttpResponse response = httpclient.execute(hp);
        String respent="";
        String statusphrase="";
        respent= EntityUtils.toString(response.getEntity());

        filelogs(respent);
        statusphrase=response.getStatusLine().getReasonPhrase();

        filelogs(statusphrase);

        // A set removes repeated MENumber values, so items ABC, DEF, ABC give two D8s; the order
        // of the returned list is not kept.
        Set<String> D8s=new HashSet<>();
        if(response.getStatusLine().getStatusCode()==200)
        {
            // The body is parsed by json-simple and the result re-parsed through its text into an
            // org.json object; a missing Result object or RoutineWork array throws, as does an
            // item without MENumber.
            Object obj = new JSONParser().parse(respent);
            JSONObject jo = new JSONObject(obj.toString());
            JSONObject joRes = jo.getJSONObject("Result");
            JSONArray EachData = joRes.getJSONArray("RoutineWork");
            for (Iterator iter = EachData.iterator(); iter.hasNext(); ) {
                JSONObject item = (JSONObject) iter.next();
                String D8=item.getString("MENumber");
                D8s.add(D8);

            }
            List<String> listitems = new ArrayList<>();
            listitems.addAll(D8s);
            // A list with D8s returns "Response<<>>" followed by the converted list; an empty
            // RoutineWork array returns "Response<<>>NoD8s".
            if(listitems.size()>0)
            {
                return "Response<<>>"+ListtoStringConvert(listitems);
            }else {
                return "Response<<>>NoD8s";
            }

        }else {
            // Any status other than 200 throws with the tail number, so callers never get a
            // partial list.
            throw new Exception("Failed to fetch line D8s of All Work for AC:"+acnum);
        }
    }

    /**
     * params: acnum, or acnum;;N for at most N. The value is the comma list of the tail's
     * unscheduled paper card D8s.
     */
    public String GetUnscheduledPaperCardDash8s(String reqid, String params) throws Exception {
        // The params pass through unchanged, so GetUnscheduledD8s reads any ";;N" limit itself;
        // IntegrationDataSetup1 then takes the first comma item of the result.
        return GetUnscheduledD8s(reqid, params, "PaperCard");
    }
}
