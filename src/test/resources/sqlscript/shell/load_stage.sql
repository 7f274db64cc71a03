INSERT INTO dw.orders_copy SELECT * FROM ${STAGE}.orders;
