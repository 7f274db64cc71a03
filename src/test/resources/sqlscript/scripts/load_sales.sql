CREATE TABLE dw.sales_fact (order_id INT, customer_name VARCHAR(80), amount DECIMAL(12,2));

INSERT INTO dw.sales_fact (order_id, customer_name, amount)
SELECT o.id, c.first_name || ' ' || c.last_name, o.qty * o.price
FROM src.orders o JOIN src.customers c ON o.customer_id = c.id
WHERE o.status = 'DONE';
