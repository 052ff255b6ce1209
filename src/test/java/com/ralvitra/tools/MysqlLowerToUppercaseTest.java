/*
 * Writes a small MySQL dump, runs converti on it and compares the rewritten file line by line.
 * Only table names in backticks change case, in DROP, CREATE, REFERENCES, LOCK and INSERT
 * statements. Column and constraint names stay as they are, and the non-ASCII 'caffè' checks that
 * UTF-8 text survives unchanged.
 */
package com.ralvitra.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A MySQL dump rewritten with upper-case table names into <name>_up.sql.
 */
class MysqlLowerToUppercaseTest {
	@TempDir
	Path dir;

	@Test
	void tableNamesUpperCasedTheRestByteForByte() throws Exception {
		List<String> dump = Arrays.asList("-- dump",
				"DROP TABLE IF EXISTS `tipo_postazione`;",
				"CREATE TABLE `tipo_postazione` (",
				"  `id_tipoPostazione` int NOT NULL,",
				"  CONSTRAINT `fk_u` FOREIGN KEY (`id_users`) REFERENCES `users` (`id_users`)",
				");",
				"LOCK TABLES `tipo_postazione` WRITE;",
				"INSERT INTO `tipo_postazione` VALUES (1,'caffè');");
		Files.write(dir.resolve("dump.sql"), dump, StandardCharsets.UTF_8);
		MysqlLowerToUppercase m = new MysqlLowerToUppercase();
		// The name is given without ".sql"; converti reads dump.sql and writes dump_up.sql next to
		// it.
		m.setSqlFileName(dir.resolve("dump").toString());
		m.converti();
		assertEquals(Arrays.asList("-- dump",
				"DROP TABLE IF EXISTS `TIPO_POSTAZIONE`;",
				"CREATE TABLE `TIPO_POSTAZIONE` (",
				"  `id_tipoPostazione` int NOT NULL,",
				"  CONSTRAINT `fk_u` FOREIGN KEY (`id_users`) REFERENCES `USERS` (`id_users`)",
				");",
				"LOCK TABLES `TIPO_POSTAZIONE` WRITE;",
				"INSERT INTO `TIPO_POSTAZIONE` VALUES (1,'caffè');"),
				Files.readAllLines(dir.resolve("dump_up.sql"), StandardCharsets.UTF_8));
	}
}
