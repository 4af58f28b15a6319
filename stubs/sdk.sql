-- Stand-in for the service desk's Oracle database, on H2 in Oracle mode: empties it,
-- adds Oracle's INSTR with four arguments and the two service desk tables that Metodos reads.
DROP ALL OBJECTS;

CREATE ALIAS INSTR FOR 'es.pelvovio.servicedesk.external.FuncionesOracle.instr';

CREATE TABLE SDK_INCIDENT (
	ID_INCIDENT NUMBER(10),
	NU_FKPHASESERVICE NUMBER(10)
);

CREATE TABLE SDK_PHASESERVICE (
	ID_PHASESERVICE NUMBER(10),
	NU_FKSERVICEVERSION NUMBER(10)
);
