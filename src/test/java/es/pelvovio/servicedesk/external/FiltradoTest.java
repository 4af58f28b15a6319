/*
 * JUnit tests of Filtrado on the example external class, with stubs/datos.sql reloaded before each
 * test. Each test sets an incident id, a list of fields and a transition, and gives the class a
 * callback that records every service-desk call as text. It then compares that list of recorded
 * calls with the expected one.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Filtrado sobre los datos de stubs/datos.sql: incidente 1001, columnas PRIORIDAD, TRANSICION, FASE, GRUPO y descripciones
class FiltradoTest {
	/**
	 * Expected result when Filtrado makes no callback at all.
	 */
	private static final List<String> NINGUNA = Collections.emptyList ();

	/**
	 * When set, the stub's crearFiltro throws before it records anything. JUnit's default per-test
	 * instance resets it to false for each test.
	 */
	private boolean fallaCrearFiltro;
	/**
	 * Matches the incident in the loaded data; incidenteDesconocidoNoFiltra overrides it.
	 */
	private Long incidente = 1001L;

	@BeforeEach
	void cargarDatos () throws Exception {
		ClaseExternaEjemplo.cargarDatos ("stubs/datos.sql");
	}

	/**
	 * Returns the callbacks in call order, each as name plus arguments, so "crearFiltro 1001 21
	 * 11" means incident 1001, grupo 21, fase 11.
	 */
	private List<String> filtrar (String transicion, DataTaskField... campos) {
		final List<String> llamadas = new ArrayList<String> ();
		ClaseExternaEjemplo clase = new ClaseExternaEjemplo ();
		clase.incidentId = incidente;
		clase.incidentParams = Arrays.asList (campos);
		clase.iClassesExternalService = new IClassesExternalService () {
			public void crearFiltro (Long incidentId, String grupo, String fase) throws ExternalClassServiceException {
				if (fallaCrearFiltro) {
					throw new ExternalClassServiceException ("Filtro rechazado");
				}
				llamadas.add ("crearFiltro " + incidentId + " " + grupo + " " + fase);
			}

			public void anadirComentario (TechnicalCommentExtDTO comentario) {
				llamadas.add ("anadirComentario " + comentario.getIncidentId () + " " + comentario.getTexto ());
			}
		};
		clase.Filtrado (transicion);
		return llamadas;
	}

	private static DataTaskField prioridad (String valor) {
		return new DataTaskField ("PRIORIDAD", valor);
	}

	@Test
	void aplicaLaFaseYElGrupoDeLaUnicaFilaQueCoincideYCierraSusConexiones () throws Exception {
		// The filter call must come before the comment call.
		assertEquals (Arrays.asList ("crearFiltro 1001 21 11",
				"anadirComentario 1001 Aplicado Filtro (FASE / GRUPO): Resolucion / Soporte N2"),
				filtrar ("Resolver", prioridad ("ALTA")));
		Statement stmt = Metodos.getConexionBBDD ();
		// A count of "1" means only this check's own session is open, so Filtrado left no H2
		// connection behind.
		assertEquals ("1", Metodos.getStringFromBBDDsinconexion ("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS", stmt));
		// Closing this connection keeps the session from carrying into later tests.
		stmt.getConnection ().close ();
	}

	@Test
	void sinFilaOConVariasNoFiltra () {
		assertEquals (NINGUNA, filtrar ("Resolver", prioridad ("MEDIA")));
		assertEquals (NINGUNA, filtrar ("Resolver"));
	}

	@Test
	void incidenteDesconocidoNoFiltra () {
		incidente = 9999L;
		assertEquals (NINGUNA, filtrar ("Resolver", prioridad ("ALTA")));
	}

	@Test
	void laCadenaTomaLaTransicionYPorcentajeParaElCampoQueFaltaONulo () {
		// ALTA, a missing PRIORIDAD and a null PRIORIDAD must all give the same filter for Cerrar.
		assertEquals ("crearFiltro 1001 23 13", filtrar ("Cerrar", prioridad ("ALTA")).get (0));
		assertEquals ("crearFiltro 1001 23 13", filtrar ("Cerrar").get (0));
		assertEquals ("crearFiltro 1001 23 13", filtrar ("Cerrar", prioridad (null)).get (0));
	}

	@Test
	void coincideConComillaYNoUsaFilasDeBaja () {
		// A value containing a single quote must still match its row.
		assertEquals ("crearFiltro 1001 26 16", filtrar ("Resolver", prioridad ("N'A")).get (0));
		assertEquals ("crearFiltro 1001 22 12", filtrar ("Resolver", prioridad ("BAJA")).get (0));
	}

	@Test
	void siElServiceDeskFallaNoAnadeComentario () {
		fallaCrearFiltro = true;
		assertEquals (NINGUNA, filtrar ("Resolver", prioridad ("ALTA")));
	}
}
