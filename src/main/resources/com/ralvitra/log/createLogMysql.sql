-- Tabelle del database di log (<db>_log) per MariaDB / MySQL.
-- Letto da _LogAdapter.createLogDatabase (dbType 3): il testo viene diviso
-- sul carattere cancelletto e ogni pezzo viene eseguito come una istruzione.
-- Quindi niente commenti con il cancelletto e niente cancelletto finale.
-- Colonne = campi di Log, LogMail, LogMailAttach + lastUpdTmst, lastUpdId_user.
CREATE TABLE IF NOT EXISTS LOG (
  id_log              INT NOT NULL AUTO_INCREMENT,
  dataLog             DATE NULL,
  oraLog              TIME NULL,
  flgMovimento        BIGINT NULL,
  descrizione         MEDIUMTEXT NULL,
  ipAddress           VARCHAR(64) NULL,
  id_users            BIGINT NULL,
  id_blacklist        BIGINT NULL,
  tabella             VARCHAR(100) NULL,
  pk                  VARCHAR(255) NULL,
  pkValue             VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_log),
  KEY IX_LOG_DATA (dataLog),
  KEY IX_LOG_USERS (id_users),
  KEY IX_LOG_TMST (lastUpdTmst),
  KEY IX_LOG_TABELLA (tabella, pkValue)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
#
CREATE TABLE IF NOT EXISTS LOG_MAIL (
  id_logMail          INT NOT NULL AUTO_INCREMENT,
  tsInvio             DATETIME NULL,
  lmTo                TEXT NULL,
  lmCc                TEXT NULL,
  lmBcc               TEXT NULL,
  oggetto             VARCHAR(1000) NULL,
  testoMessaggio      MEDIUMTEXT NULL,
  result              VARCHAR(1000) NULL,
  id_users            BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_logMail),
  KEY IX_LOG_MAIL_TSINVIO (tsInvio),
  KEY IX_LOG_MAIL_USERS (id_users)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
#
CREATE TABLE IF NOT EXISTS LOG_MAIL_ATTACH (
  id_logMailAttach    INT NOT NULL AUTO_INCREMENT,
  id_logMail          BIGINT NULL,
  nomeFile            VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_logMailAttach),
  KEY IX_LOG_MAIL_ATTACH_MAIL (id_logMail, nomeFile)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
