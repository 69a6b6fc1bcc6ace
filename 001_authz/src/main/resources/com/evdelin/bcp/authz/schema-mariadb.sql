-- MariaDB schema of the authorization module (Authz.hbm.xml) and of the users it reads (User.hbm.xml).
-- Ids are UUIDs as BINARY(16), most significant byte first; text is utf8mb4 (titles are Chinese).
-- The columns of bcp_authz_identity are read by position (IdentityDaoImpl): keep the order id, name,
-- title, description, create_user, create_time.

CREATE TABLE IF NOT EXISTS bcp_user (
	id BINARY(16) NOT NULL,
	name VARCHAR(100) NOT NULL,
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_user_name UNIQUE (name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_identity (
	id BINARY(16) NOT NULL,
	name VARCHAR(100) NOT NULL,
	title VARCHAR(200) NOT NULL,
	description VARCHAR(1000),
	create_user BINARY(16),
	create_time DATETIME(3),
	PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_role (
	id BINARY(16) NOT NULL,
	name VARCHAR(100) NOT NULL,
	title VARCHAR(200) NOT NULL,
	description VARCHAR(1000),
	create_user BINARY(16),
	create_time DATETIME(3),
	PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_user_identity (
	id BINARY(16) NOT NULL,
	identity_id BINARY(16) NOT NULL,
	user_id BINARY(16) NOT NULL,
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_authz_user_identity UNIQUE (user_id, identity_id),
	INDEX idx_bcp_authz_user_identity_identity (identity_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_identity_role (
	id BINARY(16) NOT NULL,
	role_id BINARY(16) NOT NULL,
	identity_id BINARY(16) NOT NULL,
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_authz_identity_role UNIQUE (identity_id, role_id),
	INDEX idx_bcp_authz_identity_role_role (role_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_token_authz (
	id BINARY(16) NOT NULL,
	privilege_id BINARY(16) NOT NULL,
	grantee_id BINARY(16) NOT NULL,
	can_access BOOLEAN,
	can_delegate BOOLEAN,
	access_grantor BINARY(16),
	access_grant_time DATETIME(3),
	delegate_grantor BINARY(16),
	delegate_grant_time DATETIME(3),
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_authz_token_authz UNIQUE (privilege_id, grantee_id),
	INDEX idx_bcp_authz_token_authz_grantee (grantee_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_object_authz (
	id BINARY(16) NOT NULL,
	privilege_id BINARY(16) NOT NULL,
	grantee_id BINARY(16) NOT NULL,
	obj_id BINARY(16) NOT NULL,
	can_access BOOLEAN,
	can_delegate BOOLEAN,
	access_grantor BINARY(16),
	access_grant_time DATETIME(3),
	delegate_grantor BINARY(16),
	delegate_grant_time DATETIME(3),
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_authz_object_authz UNIQUE (privilege_id, grantee_id, obj_id),
	INDEX idx_bcp_authz_object_authz_grantee (grantee_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bcp_authz_rule_authz (
	id BINARY(16) NOT NULL,
	privilege_id BINARY(16) NOT NULL,
	grantee_id BINARY(16) NOT NULL,
	can_access BOOLEAN,
	can_delegate BOOLEAN,
	access_grantor BINARY(16),
	access_grant_time DATETIME(3),
	delegate_grantor BINARY(16),
	delegate_grant_time DATETIME(3),
	rule_text TEXT,
	description VARCHAR(1000),
	PRIMARY KEY (id),
	CONSTRAINT uk_bcp_authz_rule_authz UNIQUE (privilege_id, grantee_id),
	INDEX idx_bcp_authz_rule_authz_grantee (grantee_id)
) DEFAULT CHARSET=utf8mb4;
