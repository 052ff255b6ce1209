-- tabella dei test di Db2Bean e MigraDB (stessa tabella nel database sorgente e in quello di destinazione)
CREATE TABLE CLI_ARTICOLO (
  id_cliArticolo INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descrizione VARCHAR(80),
  prezzo DOUBLE,
  dataIns DATE,
  lastUpdTmst DATETIME,
  lastUpdId_user BIGINT
);
