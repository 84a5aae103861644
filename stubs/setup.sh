#!/bin/bash
# Installs and starts what the data handler needs on this machine: MariaDB (Debian's package) with
# the request table and its user, and the stand-in for the maintenance web services
# (stubs/services.py, restarted with its fleet data fresh). Safe to run again.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb < sql/reqprocresp.sql
mariadb -e "CREATE USER IF NOT EXISTS 'datahandler'@'localhost' IDENTIFIED BY 'datahandler';
	GRANT ALL ON techops_datahander.* TO 'datahandler'@'localhost';"
pkill -f stubs/services.py || true
mkdir -p logs
nohup python3 stubs/services.py >logs/services.log 2>&1 &
for i in $(seq 50); do
	(echo >/dev/tcp/127.0.0.1/80) 2>/dev/null && exit 0
	sleep 0.2
done
echo "the services stand-in did not start: logs/services.log" >&2
exit 1
