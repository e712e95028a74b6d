-- Stand-in for the Oracle database of DBRealOracleType and DBRealOracleTypeSmallTable: H2 in
-- Oracle mode runs this script when config/dbconnect.ini opens it. It holds the tables those
-- classes query, under the names they use, with the sample graphs of config/smallversiongraphs.csv.
-- Every connection runs it again, so it adds only what is missing.

-- one row per node of a graph (pathid), with the node it hangs from
CREATE TABLE IF NOT EXISTS internal$path (
	pathid NUMBER(10) NOT NULL,
	parent_tablename VARCHAR2(64),
	parent_columnname VARCHAR2(64),
	tablename VARCHAR2(64) NOT NULL,
	columnname VARCHAR2(64) NOT NULL,
	parentdata VARCHAR2(255),
	data VARCHAR2(255),
	depth NUMBER(4)
);
MERGE INTO internal$path KEY(pathid, tablename, columnname) VALUES
	(1, NULL, NULL, 'AUTHORS', 'REFERENCE_ACCESSION', NULL, 'Q8TZN9[1]', 0),
	(1, 'AUTHORS', 'REFERENCE_ACCESSION', 'UNIPROT', 'ACC', 'Q8TZN9[1]', 'Q8TZN9', 1),
	(1, 'UNIPROT', 'ACC', 'GO_TERM', 'ID', 'Q8TZN9', 'GLYKOLYSE', 2),
	(2, NULL, NULL, 'AUTHORS', 'REFERENCE_ACCESSION', NULL, 'Q8TZP0[1]', 0),
	(2, 'AUTHORS', 'REFERENCE_ACCESSION', 'UNIPROT', 'ACC', 'Q8TZP0[1]', 'Q8TZP0', 1),
	(2, 'UNIPROT', 'ACC', 'PFAM_LINK', 'ACCESSION', 'Q8TZP0', 'ZP_00543914.1', 2),
	(2, 'PFAM_LINK', 'ACCESSION', 'GO_TERM', 'ID', 'ZP_00543914.1', 'STOFFWECHSEL', 3),
	(3, NULL, NULL, 'AUTHORS', 'REFERENCE_ACCESSION', NULL, 'Q8U0U7[1]', 0),
	(3, 'AUTHORS', 'REFERENCE_ACCESSION', 'UNIPROT', 'ACC', 'Q8U0U7[1]', 'Q8TZN7', 1),
	(3, 'UNIPROT', 'ACC', 'GO_TERM', 'ID', 'Q8TZN7', 'GLYKOLYSE', 2);

-- the small variant of the path table
CREATE TABLE IF NOT EXISTS internal$path$small AS SELECT * FROM internal$path;

-- the values a query is restricted to
CREATE GLOBAL TEMPORARY TABLE IF NOT EXISTS daligrestemptable (data VARCHAR2(255)) ON COMMIT DELETE ROWS;

-- mapping tables
CREATE TABLE IF NOT EXISTS "AUTHORS" (NAME VARCHAR2(64), REFERENCE_ACCESSION VARCHAR2(64));
MERGE INTO "AUTHORS" KEY(NAME, REFERENCE_ACCESSION) VALUES
	('SCHMIDT', 'Q8TZN9[1]'), ('SCHMIDT', 'Q8U0U7[1]'), ('SCHMIDT', 'Q8TZN7[1]'),
	('SCHMIDT', 'Q8U0V9[1]'), ('SCHMIDT', 'Q8TZP1[1]'),
	('MUELLER', 'Q8TZP0[1]'), ('MUELLER', 'Q8U0V1[1]');
CREATE TABLE IF NOT EXISTS "UNIPROT_ACC-EMBL_ACC" (UNIPROT_ACC VARCHAR2(16), EMBL_ACC VARCHAR2(16));
MERGE INTO "UNIPROT_ACC-EMBL_ACC" KEY(EMBL_ACC) VALUES ('Q8TZN7', 'AE010288');
