// Stand-in for the service desk's part, as a short example: loads the stand-in database, builds an external class
// as the service desk does and runs its Filtrado; the service desk's callbacks print each call on standard output.
// Run from the project's root: <data.sql> <incident id> <transition> [FIELD=VALUE ...]
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

public class ClaseExternaEjemplo extends DataTaskExternalPlus {

	public static void main (String[] args) throws SQLException {
		cargarDatos (args[0]);

		ClaseExternaEjemplo clase = new ClaseExternaEjemplo ();
		clase.incidentId = Long.valueOf (args[1]);
		clase.incidentParams = new ArrayList<DataTaskField> ();
		for (int contador = 3; contador < args.length; contador++) {
			String[] campo = args[contador].split ("=", 2);
			clase.incidentParams.add (new DataTaskField (campo[0], campo[1]));
		}
		clase.iClassesExternalService = new IClassesExternalService () {
			public void crearFiltro (Long incidentId, String grupo, String fase) {
				System.out.println ("crearFiltro: incidente " + incidentId + ", grupo " + grupo + ", fase " + fase);
			}

			public void anadirComentario (TechnicalCommentExtDTO comentario) {
				System.out.println ("anadirComentario: incidente " + comentario.getIncidentId () + ", texto " + comentario.getTexto ());
			}
		};
		clase.Filtrado (args[2]);
	}

	// Vacia la base de datos de sdk_external.properties y carga las tablas del service desk, el esquema y los datos
	static void cargarDatos (String datos) throws SQLException {
		Connection conexion = Metodos.getConexionBBDD ().getConnection ();
		String[] scripts = { "stubs/sdk.sql", "classpath:/es/pelvovio/servicedesk/external/criterios.sql", datos };
		for (String script : scripts) {
			PreparedStatement stmt = conexion.prepareStatement ("RUNSCRIPT FROM ?");
			stmt.setString (1, script);
			stmt.execute ();
			stmt.close ();
		}
		conexion.close ();
	}
}
