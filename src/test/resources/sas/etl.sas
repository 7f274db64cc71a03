/* Nightly load of the regional totals */
libname raw '/data/raw';
%let src = raw;

data work.orders_clean;
  set &src..orders(keep=order_id region amount rename=(region=sales_region));
  amount_eur = amount * 0.9;
run;

proc sql;
  create table work.region_totals as
    select sales_region, sum(amount_eur) as total_eur
    from work.orders_clean
    group by sales_region;
quit;

%macro publish(target);
  data out.region_totals;
    set work.region_totals;
  run;
%mend publish;

%publish(out);
