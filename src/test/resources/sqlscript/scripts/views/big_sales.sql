CREATE VIEW dw.big_sales AS
SELECT order_id, amount FROM dw.sales_fact WHERE amount > 1000;
