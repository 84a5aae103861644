@echo off
rem Runs one request of the table reqprocresp: KeyWords <reqID>
java -cp "%~dp0target\datahandler.jar" GaldaLor.KeyWords %1
