-- The metastore tables that the Hive metastore import reads (the columns it reads, as a Hive
-- metastore on PostgreSQL names them), with two databases, a managed table partitioned by dt, an
-- external table, a view and a table of the other database.
CREATE TABLE "DBS" ("DB_ID" bigint PRIMARY KEY, "DESC" varchar(4000), "DB_LOCATION_URI" varchar(4000), "NAME" varchar(128), "OWNER_NAME" varchar(128), "OWNER_TYPE" varchar(10));
CREATE TABLE "DATABASE_PARAMS" ("DB_ID" bigint, "PARAM_KEY" varchar(180), "PARAM_VALUE" varchar(4000));
CREATE TABLE "SDS" ("SD_ID" bigint PRIMARY KEY, "CD_ID" bigint, "INPUT_FORMAT" varchar(4000), "LOCATION" varchar(4000), "OUTPUT_FORMAT" varchar(4000));
CREATE TABLE "SERDES" ("SERDE_ID" bigint PRIMARY KEY, "SLIB" varchar(4000));
CREATE TABLE "TBLS" ("TBL_ID" bigint PRIMARY KEY, "CREATE_TIME" bigint, "DB_ID" bigint, "LAST_ACCESS_TIME" bigint, "OWNER" varchar(767), "SD_ID" bigint, "TBL_NAME" varchar(256), "TBL_TYPE" varchar(128), "VIEW_ORIGINAL_TEXT" text);
CREATE TABLE "TABLE_PARAMS" ("TBL_ID" bigint, "PARAM_KEY" varchar(256), "PARAM_VALUE" text);
CREATE TABLE "COLUMNS_V2" ("CD_ID" bigint, "COMMENT" varchar(4000), "COLUMN_NAME" varchar(767), "TYPE_NAME" text, "INTEGER_IDX" integer);
CREATE TABLE "PARTITION_KEYS" ("TBL_ID" bigint, "PKEY_COMMENT" varchar(4000), "PKEY_NAME" varchar(128), "PKEY_TYPE" varchar(767), "INTEGER_IDX" integer);

INSERT INTO "DBS" VALUES (1, 'Default Hive database', 'hdfs://nn:8020/warehouse', 'default', 'public', 'ROLE'),
  (2, 'Sales data', 'hdfs://nn:8020/warehouse/sales.db', 'sales', 'hive', 'USER');
INSERT INTO "DATABASE_PARAMS" VALUES (2, 'owner.team', 'finance');
INSERT INTO "SDS" VALUES (11, 11, 'org.apache.hadoop.hive.ql.io.orc.OrcInputFormat', 'hdfs://nn:8020/warehouse/sales.db/orders', 'org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat'),
  (12, 12, 'org.apache.hadoop.mapred.TextInputFormat', 'hdfs://nn:8020/data/events', 'org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat'),
  (13, 13, NULL, NULL, NULL),
  (14, 14, 'org.apache.hadoop.mapred.TextInputFormat', 'hdfs://nn:8020/warehouse/customers', 'org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat');
INSERT INTO "SERDES" VALUES (11, 'org.apache.hadoop.hive.ql.io.orc.OrcSerde'), (12, 'org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe'), (14, 'org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe');
INSERT INTO "TBLS" VALUES (101, 1704067200, 2, 0, 'hive', 11, 'orders', 'MANAGED_TABLE', NULL),
  (102, 1704067200, 2, 0, 'hive', 12, 'events', 'EXTERNAL_TABLE', NULL),
  (103, 1704067200, 2, 0, 'hive', 13, 'big_orders', 'VIRTUAL_VIEW', 'select id, amount from orders where amount > 100'),
  (104, 1704067200, 1, 0, 'admin', 14, 'customers', 'MANAGED_TABLE', NULL);
INSERT INTO "TABLE_PARAMS" VALUES (101, 'comment', 'Orders by day'), (101, 'transient_lastDdlTime', '1704067200'), (102, 'EXTERNAL', 'TRUE');
INSERT INTO "COLUMNS_V2" VALUES (11, 'Order id', 'id', 'int', 0), (11, NULL, 'amount', 'decimal(10,2)', 1), (11, NULL, 'tags', 'array<string>', 2),
  (12, NULL, 'event', 'string', 0), (12, NULL, 'at', 'timestamp', 1),
  (13, NULL, 'id', 'int', 0), (13, NULL, 'amount', 'decimal(10,2)', 1),
  (14, NULL, 'id', 'bigint', 0), (14, NULL, 'name', 'varchar(40)', 1);
INSERT INTO "PARTITION_KEYS" VALUES (101, 'Order day', 'dt', 'string', 0);
