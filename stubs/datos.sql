-- Example data for the stand-in database: incident 1001 of service version 500 and its filter criterion.
INSERT INTO SDK_PHASESERVICE VALUES (10, 500);
INSERT INTO SDK_INCIDENT VALUES (1001, 10);

INSERT INTO CRITERIOS VALUES (1, 500, 'Incidencias de red', 'PRIORIDAD@@TRANSICION@@FASE@@GRUPO@@DESCRIPCIONFASE@@DESCRIPCIONGRUPO@@', 6, 'F', 'N');

INSERT INTO VALORES VALUES (1, 'ALTA@@Resolver@@11@@21@@Resolucion@@Soporte N2@@', 'N');
INSERT INTO VALORES VALUES (1, 'BAJA@@Resolver@@12@@22@@Revision@@Soporte N1@@', 'N');
INSERT INTO VALORES VALUES (1, 'BAJA@@Resolver@@15@@25@@Antigua@@Antiguo@@', 'S');
INSERT INTO VALORES VALUES (1, 'ALTA@@Cerrar@@13@@23@@Cierre@@Calidad@@', 'N');
INSERT INTO VALORES VALUES (1, 'N''A@@Resolver@@16@@26@@Triaje@@Soporte N0@@', 'N');
