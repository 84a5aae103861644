-- The request table that callers fill and Trigger / KeyWords work through
CREATE DATABASE IF NOT EXISTS techops_datahander;
USE techops_datahander;
CREATE TABLE IF NOT EXISTS reqprocresp (
  sno INT AUTO_INCREMENT PRIMARY KEY,
  reqID VARCHAR(64) NOT NULL UNIQUE,
  keyword VARCHAR(100) NOT NULL DEFAULT '',
  parameters TEXT NOT NULL DEFAULT '',
  token TEXT,
  status VARCHAR(40) NOT NULL DEFAULT 'waiting',
  response MEDIUMTEXT,
  value TEXT,
  secvalue TEXT
);
