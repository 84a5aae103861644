#!/usr/bin/env python3
"""Stand-in for the maintenance web services on 127.0.0.1 port 80: sign-in, employee profiles,
aircraft look-ups, base visits, forecast, work packages, task cards, non-routines and log pages.
It holds the fleet of stubs/fleet.json in memory and answers from it and the request. The sign-in
is a plain stand-in: any known employee with a password gets a token."""
import datetime, json, os, threading, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

fleet = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "fleet.json")))
aircraft, cards = fleet["aircraft"], fleet["taskcards"]
tokens, packages, logpages, nonroutines = set(), {}, {}, []
lock = threading.Lock()


def at(hours):
    return (datetime.datetime.now() + datetime.timedelta(hours=hours)).strftime("%Y-%m-%dT%H:%M:%S")


forecast = []
for row in fleet["forecast"]["rows"]:
    i = dict(zip(fleet["forecast"]["columns"], row))
    i.update(workLoadID="%s-%s-%s" % (i["TailNumber"], i["ncaPartNumber"], i["ncaSerialNumber"]),
             workLoadDescription=i["workLoadType"] + " " + i["ncaPartNumber"],
             forecastDate=at(24 * i["timeRemainingDays"])[:10], scheduledDate=None, scheduledStation=None)
    forecast.append(i)


def items(**match):
    return [i for i in forecast if all(i[k] == v for k, v in match.items())]


def ac(tail):
    a = aircraft[tail]
    return {"TailNumber": tail, "Station": a["Station"], "FlightNumber": a["FlightNumber"],
            "EstimatedArrival": at(a["ArrivalHours"]), "NextScheduledDate": at(a["ArrivalHours"] + 24),
            "ActualDeparture": at(a["DepartedHours"]) if "DepartedHours" in a else "",
            "IsRon": a["IsRon"], "IsEtops": a["IsEtops"]}


def GenerateToken(q, b):
    if b.get("EmployeeId") not in fleet["employees"] or not b.get("Password"):
        return 401, {"Message": "Sign-in refused"}
    token = "Bearer " + uuid.uuid4().hex
    tokens.add(token)
    return 200, {"Token": token}


def GetEmployeeProfile(q, b):
    e = fleet["employees"].get(q.get("employeeId"))
    return (200, dict(e, EmployeeId=q["employeeId"])) if e else (404, {"Message": "No such employee"})


def SearchAnywhere(q, b):
    return 200, {"Result": [ac(t) for t, a in aircraft.items()
                            if t == b.get("SearchText") and a["Station"] == b.get("Station")]}


def GetAircraftInStation(q, b):
    return 200, {"Aircraft": [ac(t) for t, a in aircraft.items() if a["Station"] == q.get("station")]}


def GetBaseVisit(q, b):
    days = aircraft.get(q.get("tailNumber"), {}).get("BaseVisits", {}).get(q.get("station"))
    return (404, {"Message": "No base visit"}) if days is None else (200, {"BaseInductionDate": at(24 * days)})


def CreateNonRoutine(q, b):
    nonroutines.append(b)
    return 200, {"Result": {"NonRoutineID": 4000 + len(nonroutines)}}


def GetForecastForAircraft(q, b):
    return 200, {"MaintenanceForecastInfo": items(TailNumber=q.get("tailNumber"))}


def GetForecastForMaintenanceItem(q, b):
    return 200, {"MaintenanceForecastInfo": [dict(i, WorkControlNumber=i["workControlNumber"])
                                             for i in items(ncaPartNumber=q.get("ncaPartNumber"))]}


def GetAircraftWorkload2(q, b):
    return 200, {"Result": {"RoutineWork": [{"MENumber": i["ncaPartNumber"], "WorkControlNumber": i["workControlNumber"]}
                                            for i in items(TailNumber=b.get("TailNumber")) if i["workControlNumber"]]}}


def CreateModifyPackage(q, b):
    p = b["createPackage"]
    tail, reason = p["aircraftNumber"], p["changeReason"]
    parts = [items(TailNumber=tail, ncaPartNumber=x.get("ncaPartNumber"), ncaSerialNumber=x.get("ncaSerialNumber"))
             for x in p.get("parts", [])]
    logs = [x["logPageNumber"] for x in p.get("logs", [])]
    if not all(parts) or any(logpages.get(lp, {}).get("TailNumber") != tail for lp in logs):
        return 400, {"Message": "Not in the forecast or log book of " + tail}
    if reason == "NEW":
        wcn = 5001 + len(packages)
        packages[wcn] = {"workControlNumber": wcn, "aircraftNumber": tail, "stationCode": p["stationCode"],
                         "scheduledDate": p["scheduledDate"], "description": p.get("description", ""), "logs": []}
    else:
        wcn = int(float(p.get("workControlNumber") or 0))
    pkg = packages.get(wcn)
    if reason == "REMOVE":
        if not wcn or any(f[0]["workControlNumber"] != wcn for f in parts):
            return 400, {"Message": "Not in package %s" % wcn}
        for f in parts:
            f[0].update(workControlNumber=0.0, scheduledDate=None, scheduledStation=None)
    elif pkg is None:
        return 400, {"Message": "No package %s" % wcn}
    else:
        for f in parts:
            f[0].update(workControlNumber=wcn, scheduledDate=pkg["scheduledDate"], scheduledStation=pkg["stationCode"])
        pkg["logs"] += logs
    return 200, dict(pkg or {"workControlNumber": wcn}, parts=[f[0] for f in parts])


def GetTaskCards(q, b):
    tail = q.get("tailNumber")
    serials = [i["ncaSerialNumber"] for i in items(TailNumber=tail, ncaPartNumber=q.get("dash8"))]
    return 200, {"TaskCards": [{"CardNumber": c, "Status": s.get(tail, "Not Started"),
                                "SerialNumber": serials[0] if serials else ""}
                               for c, s in cards.get(q.get("dash8"), {}).items()]}


def ClearSignOffs(q, b):
    status = cards.get(b.get("Dash8"), {}).get(b.get("CardNumber"), {})
    return 200, {"IsSuccess": status.pop(b.get("TailNumber"), "Not Started") != "Not Started"}


# Log page moves: the states a move starts from, and the state it leaves (None: an approval, kept once)
MOVES = {"Clear": ("Open Deferred Carried", "Cleared"), "Defer": ("Open", "Deferred"), "Carry": ("Open", "Carried"),
         "TOMCDeferApprove": ("Deferred", None), "TOMCCarryApprove": ("Carried", None),
         "DIPApprove": ("Deferred Carried", None)}


def LogPage(action, b):
    if action == "Create":
        if aircraft.get(b.get("TailNumber"), {}).get("Station") != b.get("Station"):
            return 400, {"IsSuccess": False, "Message": "No such aircraft at the station"}
        number = str(6621001 + len(logpages))
        logpages[number] = {"LogPageNumber": number, "TailNumber": b["TailNumber"], "Status": "Open", "Approvals": []}
        return 200, logpages[number]
    lp = logpages.get(b.get("LogPageNumber"), {})
    starts, state = MOVES[action]
    if lp.get("TailNumber") != b.get("TailNumber") or lp["Status"] not in starts.split() or action in lp["Approvals"]:
        return 409, {"IsSuccess": False, "Message": action + " not allowed"}
    if state:
        lp["Status"] = state
    else:
        lp["Approvals"].append(action)
    return 200, dict(lp, IsSuccess=True)


ROUTES = {f.__name__: f for f in (GenerateToken, GetEmployeeProfile, SearchAnywhere, GetAircraftInStation, GetBaseVisit,
                                  CreateNonRoutine, GetForecastForAircraft, GetForecastForMaintenanceItem,
                                  GetAircraftWorkload2, CreateModifyPackage, GetTaskCards, ClearSignOffs)}
SIGNED_IN = ("GetEmployeeProfile", "SearchAnywhere", "GetAircraftWorkload2", "CreateNonRoutine")


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        url = urlparse(self.path)
        name = url.path.rsplit("/", 1)[-1]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        route = (lambda q, b: LogPage(name, b)) if "/LogPage/" in url.path else ROUTES.get(name)
        if route is None:
            code, out = 404, {"Message": "No such service"}
        elif (name in SIGNED_IN or "/LogPage/" in url.path) and self.headers.get("Authorization") not in tokens:
            code, out = 401, {"Message": "Not signed in"}
        else:
            try:
                with lock:
                    code, out = route(query, body)
            except (KeyError, TypeError, ValueError, AttributeError) as e:
                code, out = 400, {"Message": "Bad request: %r" % e}
        data = json.dumps(out, separators=(",", ":")).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        self.answer(json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}"))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
