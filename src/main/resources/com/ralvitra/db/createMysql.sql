-- ---------------------------------------------------------------------------
-- Schema del database principale (MariaDB / MySQL).
-- Tabelle dei bean di com.ralvitra.common, help, pre.
--
-- Regole (vedi DBAdapter e Access.convertFieldToTableName):
--  * nome tabella = nome della classe del bean in UPPER_SNAKE_CASE
--  * nomi colonna = nomi dei campi del bean (stesse maiuscole/minuscole)
--  * chiave primaria = campo id del bean, INT AUTO_INCREMENT se numerico
--  * ogni tabella ha le colonne standard lastUpdTmst e lastUpdId_user
-- Tipi: long -> BIGINT, double -> DOUBLE, String -> VARCHAR/TEXT,
--       java.sql.Date -> DATE, java.sql.Time -> TIME, Timestamp -> DATETIME.
-- Le istruzioni sono separate da punto e virgola a fine riga.
-- In fondo i dati iniziali che nessun altra parte crea; gli altri PARM li crea Parm.initMainParms.
-- ---------------------------------------------------------------------------

-- common.Access: una riga per tabella (id_access = nome tabella) o voce di menu (M_xxx)
CREATE TABLE IF NOT EXISTS ACCESS (
  id_access           VARCHAR(100) NOT NULL,
  descrizione         VARCHAR(255) NULL,
  flgTabella          BIGINT NULL,
  attrMaiuscoli       TEXT NULL,
  attrMinuscoli       TEXT NULL,
  attr1Maiuscoli      TEXT NULL,
  attrEncoded         TEXT NULL,
  flgEncodeAlgoritmo  BIGINT NULL,
  flgEncodeModalita   BIGINT NULL,
  flgSafeUpdate       BIGINT NULL,
  flgDeleteCascade    BIGINT NULL,
  flgMaskType         BIGINT NULL,
  flgCombo            BIGINT NULL,
  flgAutoPD           BIGINT NULL,
  flgAutoCR           BIGINT NULL,
  flgAutoAJST         BIGINT NULL,
  servletPath         VARCHAR(255) NULL,
  id_accessHeader     VARCHAR(100) NULL,
  nomeClasse          VARCHAR(255) NULL,
  ajaxSearchServlet   VARCHAR(255) NULL,
  comboDescColumn     VARCHAR(100) NULL,
  ajstReturnFields    VARCHAR(255) NULL,
  help                TEXT NULL,
  suffissoPD          VARCHAR(50) NULL,
  suffissoCR          VARCHAR(50) NULL,
  suffissoE           VARCHAR(50) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_access)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.AccessDitta
CREATE TABLE IF NOT EXISTS ACCESS_DITTA (
  id_accessDitta      INT NOT NULL AUTO_INCREMENT,
  id_access           VARCHAR(100) NULL,
  attr1Maiuscoli      TEXT NULL,
  attrMaiuscoli       TEXT NULL,
  attrMinuscoli       TEXT NULL,
  descrizione         VARCHAR(255) NULL,
  flgSafeUpdate       BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_accessDitta),
  KEY IX_ACCESS_DITTA_ACCESS (id_access)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.AccessGroup
CREATE TABLE IF NOT EXISTS ACCESS_GROUP (
  id_accessGroup      INT NOT NULL AUTO_INCREMENT,
  descrizione         VARCHAR(255) NULL,
  nota                TEXT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_accessGroup)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.AccessGroupAccess: permessi (flgRW) di un gruppo su una voce di ACCESS
CREATE TABLE IF NOT EXISTS ACCESS_GROUP_ACCESS (
  id_accessGroupAccess INT NOT NULL AUTO_INCREMENT,
  id_accessGroup      BIGINT NULL,
  id_access           VARCHAR(100) NULL,
  flgRW               BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_accessGroupAccess),
  KEY IX_ACCESS_GROUP_ACCESS_GRP (id_accessGroup, id_access),
  KEY IX_ACCESS_GROUP_ACCESS_ACC (id_access)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Blacklist: ipMin/ipMax = intervallo IPv4 come numero (fino a 4294967295)
CREATE TABLE IF NOT EXISTS BLACKLIST (
  id_blacklist        INT NOT NULL AUTO_INCREMENT,
  flgAttivo           BIGINT NULL,
  descrizione         VARCHAR(255) NULL,
  notaBlacklist       TEXT NULL,
  eMail               VARCHAR(255) NULL,
  ipAddress           VARCHAR(64) NULL,
  fatalCount          BIGINT NULL,
  tmstStartCount      DATETIME NULL,
  tmstStartBlacklist  DATETIME NULL,
  ipMin               BIGINT NULL,
  ipMax               BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_blacklist),
  KEY IX_BLACKLIST_IP (ipMin, ipMax),
  KEY IX_BLACKLIST_IPADDRESS (ipAddress),
  KEY IX_BLACKLIST_EMAIL (eMail)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.DescTxtLang: testi in lingua di un campo di qualsiasi tabella.
-- Nessun campo id: chiave composta come in DescTxtLangKey.
CREATE TABLE IF NOT EXISTS DESC_TXT_LANG (
  tabella             VARCHAR(100) NOT NULL,
  idTabella           BIGINT NOT NULL,
  campo               VARCHAR(100) NOT NULL,
  lang                VARCHAR(10) NOT NULL,
  descrizione         TEXT NULL,
  descrizione254      VARCHAR(254) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (tabella, idTabella, campo, lang)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Dictionary: chiave composta come in DictionaryKey
CREATE TABLE IF NOT EXISTS DICTIONARY (
  id_dictionary       VARCHAR(255) NOT NULL,
  id_language         VARCHAR(10) NOT NULL,
  descrizione         TEXT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_dictionary, id_language)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Parm (Parm.TABLE_NAME_PARM): parametri applicativi, cercati per codice
CREATE TABLE IF NOT EXISTS PARM (
  id_parm             INT NOT NULL AUTO_INCREMENT,
  codice              VARCHAR(100) NULL,
  descrizione         VARCHAR(255) NULL,
  tipoParm            VARCHAR(100) NULL,
  flgAdmin            BIGINT NULL,
  flgTipo             BIGINT NULL,
  testo               TEXT NULL,
  numero              DOUBLE NULL,
  dataParm            DATE NULL,
  ora                 TIME NULL,
  coloreHex           VARCHAR(20) NULL,
  nota                TEXT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_parm),
  KEY IX_PARM_CODICE (codice),
  KEY IX_PARM_TIPO (tipoParm)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Postazione
CREATE TABLE IF NOT EXISTS POSTAZIONE (
  id_postazione       INT NOT NULL AUTO_INCREMENT,
  descrizione         VARCHAR(255) NULL,
  ipAddress           VARCHAR(64) NULL,
  hostname            VARCHAR(255) NULL,
  stampanteA4         VARCHAR(255) NULL,
  stampanteEtichette  VARCHAR(255) NULL,
  flgTipo             BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_postazione),
  KEY IX_POSTAZIONE_IP (ipAddress),
  KEY IX_POSTAZIONE_HOST (hostname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.StatusMsg: msg tagliato a 5999 caratteri in prepareSave
CREATE TABLE IF NOT EXISTS STATUS_MSG (
  id_statusMsg        INT NOT NULL AUTO_INCREMENT,
  tag                 VARCHAR(100) NULL,
  msg                 TEXT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_statusMsg),
  KEY IX_STATUS_MSG_TAG (tag)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.TableDesc: una riga per colonna della tabella id_access
CREATE TABLE IF NOT EXISTS TABLE_DESC (
  id_tableDesc        INT NOT NULL AUTO_INCREMENT,
  id_access           VARCHAR(100) NULL,
  nomeColonna         VARCHAR(100) NULL,
  label               VARCHAR(255) NULL,
  flgTipo             BIGINT NULL,
  flgCR               BIGINT NULL,
  ordine              BIGINT NULL,
  rowNumb             BIGINT NULL,
  colLg               BIGINT NULL,
  colXs               BIGINT NULL,
  ajaxSearchString    TEXT NULL,
  ajaxFieldsMapping   TEXT NULL,
  maxLenght           BIGINT NULL,
  flgHidden           BIGINT NULL,
  rowNumbCR           BIGINT NULL,
  colXsCR             BIGINT NULL,
  colLgCR             BIGINT NULL,
  ordineCR            BIGINT NULL,
  flgPk               BIGINT NULL,
  numColSearch        BIGINT NULL,
  flgFormField        BIGINT NULL,
  flgReadOnly         BIGINT NULL,
  tabOrder            BIGINT NULL,
  tabName             VARCHAR(100) NULL,
  comboFlgValuelist   TEXT NULL,
  toolTip             TEXT NULL,
  flgHtml             BIGINT NULL,
  ajaxNChar           BIGINT NULL,
  ajaxNextAction      VARCHAR(255) NULL,
  flgAjaxUseSubmit    BIGINT NULL,
  flgAjaxUseMono      BIGINT NULL,
  ajaxJavascriptmodify TEXT NULL,
  ajaxJavascriptnew   TEXT NULL,
  valoreDefaultCR     VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_tableDesc),
  KEY IX_TABLE_DESC_ACCESS (id_access, nomeColonna)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.TipoPostazione
CREATE TABLE IF NOT EXISTS TIPO_POSTAZIONE (
  id_tipoPostazione   INT NOT NULL AUTO_INCREMENT,
  descrizione         VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_tipoPostazione)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.UserAccess: permessi (flgRW) di un utente su una voce di ACCESS
CREATE TABLE IF NOT EXISTS USER_ACCESS (
  id_userAccess       INT NOT NULL AUTO_INCREMENT,
  id_users            BIGINT NULL,
  id_access           VARCHAR(100) NULL,
  flgRW               BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_userAccess),
  KEY IX_USER_ACCESS_USER (id_users, id_access),
  KEY IX_USER_ACCESS_ACC (id_access)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.UserAccessGroup: utente membro di un gruppo
CREATE TABLE IF NOT EXISTS USER_ACCESS_GROUP (
  id_userAccessGroup  INT NOT NULL AUTO_INCREMENT,
  id_accessGroup      BIGINT NULL,
  id_users            BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_userAccessGroup),
  KEY IX_USER_ACCESS_GROUP_USER (id_users),
  KEY IX_USER_ACCESS_GROUP_GRP (id_accessGroup)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.UserProfile: policy = "*", "#" o lista di id di profilo
CREATE TABLE IF NOT EXISTS USER_PROFILE (
  id_userProfile      INT NOT NULL AUTO_INCREMENT,
  descrizione         VARCHAR(255) NULL,
  policy              VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_userProfile)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Users: id_users 1 = amministratore. pwd e pwdSuper sono confrontate
-- con "=" nella SQL di logon, quindi collation binaria.
-- imgTmst: campo di DBAdapter usato da AddImgInterface (Users la implementa).
CREATE TABLE IF NOT EXISTS USERS (
  id_users            INT NOT NULL AUTO_INCREMENT,
  login               VARCHAR(100) NULL,
  pwd                 VARCHAR(255) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NULL,
  pwdSuper            VARCHAR(255) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NULL,
  pwdCrypt            VARCHAR(255) NULL,
  oldPwd              TEXT NULL,
  flgValido           CHAR(1) NULL,
  dataInizioVld       DATE NULL,
  dataFineVld         DATE NULL,
  dataScadenzaPwd     DATE NULL,
  dataCreazionePwd    DATE NULL,
  id_userProfile      BIGINT NULL,
  cognome             VARCHAR(100) NULL,
  nome                VARCHAR(100) NULL,
  nominativo          VARCHAR(255) NULL,
  eMail               VARCHAR(255) NULL,
  controlCode         VARCHAR(50) NULL,
  style               VARCHAR(50) NULL,
  lang                VARCHAR(10) NULL,
  langMl              VARCHAR(10) NULL,
  flgPresenza         BIGINT NULL,
  flgMl               BIGINT NULL,
  flgChangeLog        BIGINT NULL,
  flgPrivComunicazione BIGINT NULL,
  flgPrivSensibili    BIGINT NULL,
  flgPrivTrattamento  BIGINT NULL,
  flgSesso            BIGINT NULL,
  flgEmailOk          BIGINT NULL,
  flgCondizioni       BIGINT NULL,
  flgSuper            BIGINT NULL,
  flgUsaDomainController BIGINT NULL,
  utenteDominio       VARCHAR(100) NULL,
  codiceAlt           VARCHAR(100) NULL,
  codFisc             VARCHAR(20) NULL,
  pIva                VARCHAR(20) NULL,
  currentIp           VARCHAR(64) NULL,
  createIp            VARCHAR(64) NULL,
  elencoIpAbilitati   VARCHAR(1000) NULL,
  dataInserimento     DATE NULL,
  oraInserimento      TIME NULL,
  id_postazione       BIGINT NULL,
  secretKey           VARCHAR(64) NULL,
  indirizzo           VARCHAR(255) NULL,
  numeroCivico        VARCHAR(20) NULL,
  cap                 VARCHAR(10) NULL,
  citta               VARCHAR(100) NULL,
  provincia           VARCHAR(50) NULL,
  presso              VARCHAR(255) NULL,
  contatto            VARCHAR(255) NULL,
  indirizzoSped       VARCHAR(255) NULL,
  numeroCivicoSped    VARCHAR(20) NULL,
  capSped             VARCHAR(10) NULL,
  cittaSped           VARCHAR(100) NULL,
  provinciaSped       VARCHAR(50) NULL,
  telefono            VARCHAR(50) NULL,
  fax                 VARCHAR(50) NULL,
  cell                VARCHAR(50) NULL,
  dataNascita         DATE NULL,
  cittaNascita        VARCHAR(100) NULL,
  provinciaNascita    VARCHAR(50) NULL,
  imgProfilo          VARCHAR(255) NULL,
  imgTmst             VARCHAR(50) NULL,
  nota                TEXT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_users),
  KEY IX_USERS_LOGIN (login),
  KEY IX_USERS_EMAIL (eMail),
  KEY IX_USERS_PROFILE (id_userProfile),
  KEY IX_USERS_NOME (cognome, nome)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.Whitelist
CREATE TABLE IF NOT EXISTS WHITELIST (
  id_whitelist        INT NOT NULL AUTO_INCREMENT,
  descrizione         VARCHAR(255) NULL,
  ipAddress           VARCHAR(64) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_whitelist)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- common.UserWhitelist
CREATE TABLE IF NOT EXISTS USER_WHITELIST (
  id_userWhitelist    INT NOT NULL AUTO_INCREMENT,
  id_whitelist        BIGINT NULL,
  id_users            BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_userWhitelist),
  KEY IX_USER_WHITELIST_USER (id_users),
  KEY IX_USER_WHITELIST_WL (id_whitelist)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- help.ExcludeKeywords: parole escluse dalla indicizzazione (chiave stringa)
CREATE TABLE IF NOT EXISTS EXCLUDE_KEYWORDS (
  id_excludeKeywords  VARCHAR(100) NOT NULL,
  lang                VARCHAR(10) NULL,
  theKey              VARCHAR(100) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_excludeKeywords),
  KEY IX_EXCLUDE_KEYWORDS_KEY (theKey, lang)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- help.Help: albero degli argomenti di help. indici = percorso ":1:5:12:".
-- imgTmst viene salvato sul DB dopo il caricamento delle immagini (AblServletSvlt).
CREATE TABLE IF NOT EXISTS HELP (
  id_help             INT NOT NULL AUTO_INCREMENT,
  id_helpPadre        BIGINT NULL,
  codice              VARCHAR(100) NULL,
  livello             BIGINT NULL,
  indici              VARCHAR(1000) NULL,
  flgFoglia           BIGINT NULL,
  flgVisibile         BIGINT NULL,
  ordine              BIGINT NULL,
  flgTipoHelp         BIGINT NULL,
  titolo_it           VARCHAR(255) NULL,
  titolo_en           VARCHAR(255) NULL,
  descrizione_it      VARCHAR(255) NULL,
  descrizione_en      VARCHAR(255) NULL,
  text_it             MEDIUMTEXT NULL,
  text_en             MEDIUMTEXT NULL,
  imgTmst             VARCHAR(50) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_help),
  KEY IX_HELP_CODICE (codice),
  KEY IX_HELP_PADRE (id_helpPadre)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- help.HelpKeyword: parole chiave di un help (ricostruite da Help.indicizzaKeyword)
CREATE TABLE IF NOT EXISTS HELP_KEYWORD (
  id_helpKeyword      INT NOT NULL AUTO_INCREMENT,
  id_help             BIGINT NULL,
  lang                VARCHAR(10) NULL,
  theKey              VARCHAR(100) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_helpKeyword),
  KEY IX_HELP_KEYWORD_HELP (id_help),
  KEY IX_HELP_KEYWORD_KEY (theKey)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- help.HelpAllegato: file allegati di un help (cartella = parm HELP_ATTACH_PATH)
CREATE TABLE IF NOT EXISTS HELP_ALLEGATO (
  id_helpAllegato     INT NOT NULL AUTO_INCREMENT,
  id_help             BIGINT NULL,
  nomeFile            VARCHAR(255) NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_helpAllegato),
  KEY IX_HELP_ALLEGATO_HELP (id_help, nomeFile)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- help.HelpRel: collegamento "vedi anche" tra id_help e id_help1
CREATE TABLE IF NOT EXISTS HELP_REL (
  id_helpRel          INT NOT NULL AUTO_INCREMENT,
  id_help             BIGINT NULL,
  id_help1            BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_helpRel),
  KEY IX_HELP_REL_HELP (id_help, id_help1)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- pre.Presenza: timbrature (flgIngressoUscita 1 = entrata, 2 = uscita)
CREATE TABLE IF NOT EXISTS PRESENZA (
  id_presenza         INT NOT NULL AUTO_INCREMENT,
  id_users            BIGINT NULL,
  dataPresenza        DATE NULL,
  oraPresenza         TIME NULL,
  flgIngressoUscita   BIGINT NULL,
  lastUpdTmst         DATETIME NULL,
  lastUpdId_user      BIGINT NULL,
  PRIMARY KEY (id_presenza),
  KEY IX_PRESENZA_USER (id_users, dataPresenza)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Dati iniziali che nessun'altra parte crea (Parm.initMainParms si lancia solo da amministratore
-- collegato: Parm.abl?cmd=init).
-- Amministratore: login admin, prima password "admin" (cambiarla al primo accesso, per esempio con
-- Parm.abl?cmd=init&newPwd1=...). PWD_CRYPT=3: la password e' salvata come SHA-256 in esadecimale
-- minuscolo, cioe' EcDc.cryptSHA(pwd,"SHA-256") di ApplParmFull.getEncryptedPassword, uguale a
-- SHA2(pwd,256) di MariaDB; con 3 anche initMainParms codifica allo stesso modo.
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, policy)
VALUES (1, 'Amministratore', '*');

INSERT IGNORE INTO USERS (id_users, login, pwd, flgValido, id_userProfile, cognome, nome, lang,
  flgUsaDomainController, dataCreazionePwd, dataInserimento)
VALUES (1, 'admin', SHA2('admin', 256), 'S', 1, 'Amministratore', '', 'it', 0, CURRENT_DATE, CURRENT_DATE);

INSERT INTO PARM (codice, descrizione, tipoParm, flgAdmin, flgTipo, numero, nota)
SELECT 'PWD_CRYPT', 'PWD_CRYPT', 'POLICY', 1, 1, 3, 'UTILIZZA PASSWORD SUL DB CRIPTATE: 0=NO, 1=SI,2=MD5,3=SHA-256'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PWD_CRYPT');

-- ---------------------------------------------------------------------------
-- Schermate di amministrazione: una riga ACCESS per ogni tabella che ha una schermata.
-- AblServletSvlt la legge con il nome della tabella per i suffissi delle pagine (vuoti: parm.jsp,
-- parmCR.jsp, parmView.jsp) e per le pagine generate (flgAutoPD / flgAutoCR = 1: Access scrive
-- ID_AUTO_ts_PD.jsp e ID_AUTO_ts_CR.jsp in DOCBASE + servletPath dalle righe TABLE_DESC).
-- flgMaskType 0 = semplice (lista e dettaglio nella stessa pagina), 1 = ricerca + dettaglio.
-- nomeClasse serve a TableDesc.abl?cmd=createTableDesc e al generatore.
INSERT IGNORE INTO ACCESS (id_access, descrizione, flgTabella, flgMaskType, flgAutoPD, flgAutoCR, flgAutoAJST,
  flgSafeUpdate, flgDeleteCascade, flgCombo, servletPath, nomeClasse, suffissoPD, suffissoCR, suffissoE)
VALUES
  ('PARM', 'Parametri', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.Parm', '', '', ''),
  ('ACCESS', 'Tabelle e voci di menu', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.Access', '', '', ''),
  ('TABLE_DESC', 'Descrizione colonne', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.TableDesc', '', '', ''),
  ('USER_PROFILE', 'Profili utente', 1, 0, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.UserProfile', '', '', ''),
  ('POSTAZIONE', 'Postazioni', 1, 0, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.Postazione', '', '', ''),
  ('TIPO_POSTAZIONE', 'Tipi postazione', 1, 0, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.TipoPostazione', '', '', ''),
  ('BLACKLIST', 'Blacklist', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.common.Blacklist', '', '', ''),
  ('LOG', 'Log', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.log.Log', '', '', ''),
  ('LOG_MAIL', 'Log mail', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/config/', 'com.ralvitra.log.LogMail', '', '', ''),
  ('STATUS_MSG', 'Messaggi di stato', 1, 1, 0, 0, 0, 0, 0, 0, '/admin/menu/', 'com.ralvitra.common.StatusMsg', '', '', '');

-- ---------------------------------------------------------------------------
-- Libreria di tag: dati della pagina di esempio /tags.jsp.
-- Un piccolo albero di argomenti di help per helplisttree, helplistjqtree e whilehelp, e per la
-- lista paginata con intestazioni di gruppo (figli di TAG per flgTipoHelp). Gli alberi mostrano
-- il titolo in lingua (DESC_TXT_LANG, campo titolo), la ricerca e le liste il titolo_it.
-- TAG_BOZZA non e visibile (flgVisibile 0). PRODUCTLOGO e il logo del tag productlogo.
INSERT IGNORE INTO HELP (id_help, id_helpPadre, codice, livello, indici, flgFoglia, flgVisibile, ordine, flgTipoHelp,
  titolo_it, descrizione_it, text_it)
VALUES
  (1, 0, 'TAG', 0, ':1:', 0, 1, 10, 1, 'Libreria di tag', 'Libreria di tag', '<p>I tag ab delle pagine JSP.</p>'),
  (2, 1, 'TAG_ELENCHI', 1, ':1:2:', 1, 1, 10, 1, 'Elenchi e pagine', 'Elenchi e pagine', '<p>Liste paginate con gruppi.</p>'),
  (3, 1, 'TAG_CONDIZIONI', 1, ':1:3:', 1, 1, 20, 1, 'Blocchi condizionali', 'Blocchi condizionali', '<p>Tag if ed else.</p>'),
  (4, 1, 'TAG_FORMATI', 1, ':1:4:', 0, 1, 30, 2, 'Formati', 'Formati', '<p>Date, ore e numeri.</p>'),
  (5, 4, 'TAG_DATE', 2, ':1:4:5:', 1, 1, 10, 2, 'Date e ore', 'Date e ore', '<p>Formato gg/mm/aaaa.</p>'),
  (6, 1, 'TAG_BOZZA', 1, ':1:6:', 1, 0, 40, 2, 'Bozza non pubblicata', 'Bozza non pubblicata', '<p>Non visibile.</p>'),
  (7, 0, 'LINGUE', 0, ':7:', 1, 1, 20, 3, 'Lingue', 'Lingue', '<p>Cambio lingua.</p>');

INSERT IGNORE INTO DESC_TXT_LANG (tabella, idTabella, campo, lang, descrizione)
VALUES
  ('HELP', 1, 'titolo', 'it', 'Libreria di tag'),
  ('HELP', 2, 'titolo', 'it', 'Elenchi e pagine'),
  ('HELP', 3, 'titolo', 'it', 'Blocchi condizionali'),
  ('HELP', 4, 'titolo', 'it', 'Formati'),
  ('HELP', 5, 'titolo', 'it', 'Date e ore'),
  ('HELP', 6, 'titolo', 'it', 'Bozza non pubblicata'),
  ('HELP', 7, 'titolo', 'it', 'Lingue');

INSERT INTO PARM (codice, descrizione, tipoParm, flgAdmin, flgTipo, testo, nota)
SELECT 'PRODUCTLOGO', 'PRODUCTLOGO', 'TAG', 1, 0, '/_img/logo/logo.png', 'Immagine del tag productlogo, relativa a DOCBASE'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PRODUCTLOGO');
