-- The tables the program reads when it starts in its host (tools/db-setup.sh loads this file into the
-- database that wfm.properties names). BPCONFIG holds the system configuration as NAME/VALUE rows
-- (DBConfigManagerEJB, ConfigDAO); the Quartz job set-up reads its intervals from it, and a name
-- without a row takes the default interval the code gives.
CREATE TABLE IF NOT EXISTS BPCONFIG (
    NAME  VARCHAR(255) NOT NULL PRIMARY KEY,
    VALUE VARCHAR(4000)
);
