-- Tables of the test entities of Rule.hbm.xml.
CREATE TABLE IF NOT EXISTS test_rule_category (
	id BINARY(16) NOT NULL,
	name VARCHAR(100) NOT NULL,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS test_rule_doc (
	id BINARY(16) NOT NULL,
	name VARCHAR(100) NOT NULL,
	doc_level INT,
	owner_id BINARY(16),
	category_id BINARY(16),
	PRIMARY KEY (id)
);
