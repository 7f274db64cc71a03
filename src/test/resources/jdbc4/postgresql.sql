DROP SCHEMA IF EXISTS jdbc4_test CASCADE;
CREATE SCHEMA jdbc4_test;
CREATE TABLE jdbc4_test.customer (id integer PRIMARY KEY, name varchar(40) NOT NULL, since date);
COMMENT ON TABLE jdbc4_test.customer IS 'Customers';
CREATE TABLE jdbc4_test.orders (order_id integer PRIMARY KEY, customer_id integer REFERENCES jdbc4_test.customer (id),
  amount numeric(10,2) DEFAULT 0);
COMMENT ON COLUMN jdbc4_test.orders.amount IS 'Order amount';
CREATE INDEX orders_amount_idx ON jdbc4_test.orders (amount);
CREATE VIEW jdbc4_test.customer_orders AS
  SELECT c.name, o.amount FROM jdbc4_test.customer c JOIN jdbc4_test.orders o ON o.customer_id = c.id;
CREATE FUNCTION jdbc4_test.order_total(cust integer) RETURNS numeric LANGUAGE sql
  AS $$ SELECT sum(amount) FROM jdbc4_test.orders WHERE customer_id = cust $$;
CREATE FUNCTION jdbc4_test.order_count(cust bigint, min_amount numeric) RETURNS integer LANGUAGE sql
  AS $$ SELECT count(*)::integer FROM jdbc4_test.orders WHERE customer_id = cust AND amount >= min_amount $$;
CREATE SEQUENCE jdbc4_test.order_seq START 100 INCREMENT 10;
