/*
 * Static database helpers that drive filter selection from the CRITERIOS and VALORES tables. Each
 * public lookup opens its own connection through getConexionBBDD, runs single-value queries
 * through getStringFromBBDDsinconexion on one Statement, and closes the connection and statement
 * itself. For a version id, CRITERIOS gives the number of criteria slots (COLUMNAS) and their
 * names joined with "@@" (DES_CRITERIO), while VALORES holds value strings in the same slot order.
 * CreaCadena builds a pattern from an incident, VerificaFiltro counts value rows matching it, and
 * BuscaDato pulls one named slot out of the matching row.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Metodos {
	private static Log log = LogFactory.getLog (Metodos.class);

	/**
	 * Returns the service version reached through the incident's phase service; callers pass it on
	 * as the ID_TIPO_INCI key, and it is empty when the query fails or finds no row.
	 */
	public static final String LeeVersion (Long numero) {
		String resultado = "";
		Statement stmt = null;
		
		stmt = getConexionBBDD();
		
		String query = "SELECT DISTINCT SP.NU_FKSERVICEVERSION "+
				"FROM SDK_INCIDENT SI, SDK_PHASESERVICE SP "+
				"WHERE SI.NU_FKPHASESERVICE=SP.ID_PHASESERVICE "+
				"AND SI.ID_INCIDENT="+numero;
		
		resultado = getStringFromBBDDsinconexion (query, stmt);
		
		try {
			// The statement is the only handle to the connection opened by getConexionBBDD, so the
			// connection is reached and closed through it.
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return resultado;
	}
	
	public static final String CreaCadena (Long inci, String PROC, String TRAN, List<DataTaskField> LIS) {
		Statement stmt = null;
		
		stmt = getConexionBBDD();
		
		String res = "";			
		String serv = "";
		
		String query = "SELECT DISTINCT COLUMNAS "+
				"FROM CRITERIOS "+
				"WHERE DECISION='F' AND IND_BAJA='N' "+
				"AND ID_TIPO_INCI="+PROC;
		
		int column=0;
		
		res = getStringFromBBDDsinconexion (query, stmt);

		// An empty COLUMNAS result gives zero slots, so the loop is skipped and the pattern stays
		// empty.
		column = res.trim().isEmpty() ? 0 : Integer.parseInt (res.trim());
					
		query = "SELECT DISTINCT DES_TIPO_INCI "+
				"FROM CRITERIOS "+
				"WHERE DECISION='F' AND IND_BAJA='N' "+
				"AND ID_TIPO_INCI="+PROC;
		
		serv = getStringFromBBDDsinconexion (query, stmt);	
		
		try {
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String campo = "";
		String cadena = "";
		int encontrado=0;
		
		stmt = getConexionBBDD();
		
		for (int contador=1;contador<=column;contador++) {											
						
			encontrado=0;
												
			// Slot 1 runs from the start of DES_CRITERIO up to the first "@@", so each name must
			// be followed by "@@" to be found.
			if (contador == 1) {
					
				query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,1,INSTR(DES_CRITERIO,'@@',1,1)-1) "+
							"FROM CRITERIOS "+
							"WHERE DECISION='F' AND IND_BAJA='N' "+
							"AND ID_TIPO_INCI="+PROC;
				
				campo = getStringFromBBDDsinconexion (query, stmt);	
			
			} else {
				
				// Slot n starts two characters after the (n-1)th "@@" and ends before the next
				// one. For "A@@B@@C@@" and n = 3: the 2nd "@@" is at 5, so the start is 7; the
				// next "@@" is at 8, so the length is (8-1)-5-1 = 1, giving "C".
				query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,"+
						"INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,"+
						"(INSTR(DES_CRITERIO,'@@',INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,1)-1)-"+
						"INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")-1) "+
					"FROM CRITERIOS "+
					"WHERE DECISION='F' AND IND_BAJA='N' "+
					"AND ID_TIPO_INCI="+PROC;
				
				campo = getStringFromBBDDsinconexion (query, stmt);	
				
			}
			
			
			for (DataTaskField d : LIS) {
			
				if (d.getName().equalsIgnoreCase(campo)) {										
																			
					if (d.getValue()!=null)											
						cadena = cadena+(String) d.getValue()+"@@";													
					else 
						cadena = cadena+"%@@";
					
					encontrado=1;
					
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
					
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: "+ d.getValue());
					
				}										
			}
			
			// encontrado is reset for each slot, so the fallback fires only when no field matched
			// this slot's name.
			if (encontrado==0) {
							
				if(campo.equalsIgnoreCase("TRANSICION")) {
					
					cadena = cadena+TRAN+"@@";
							
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
					
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: "+ TRAN);					
					
				} else {
					
					cadena = cadena+"%@@";
												
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
					
					log.info ("[Tique]: " +inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: ");					
										
				}

			}						
									
		}
		
		try {
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return cadena;

	}		
		
	/**
	 * Counts active VALORES rows under active criteria of this version whose VALOR matches LINEA
	 * as a LIKE pattern. Returns true only for exactly one match, so zero or several matches both
	 * skip the filter.
	 */
	public static final Boolean VerificaFiltro (Long inciden, String PROC, String LINEA) {
		
		Statement stmt = null;
		
		stmt = getConexionBBDD();
				
		String serv = "";
		String valor="";
		
		// Quotes in LINEA are doubled so it stays inside the SQL literal, while "%" and "_" keep
		// their LIKE meaning.
		String query = "SELECT COUNT(V.ID_TIPO_CRITERIO) "+
						"FROM VALORES V, CRITERIOS C "+
						"WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND V.IND_BAJA='N' AND C.IND_BAJA='N' "+
						"AND V.VALOR LIKE '"+escaparComillas(LINEA)+"' "+
						"AND C.DECISION='F' AND C.ID_TIPO_INCI="+PROC;
		
		valor = getStringFromBBDDsinconexion (query, stmt);
			
		query = "SELECT DISTINCT DES_TIPO_INCI "+
				"FROM CRITERIOS "+
				"WHERE DECISION='F' AND IND_BAJA='N' "+
				"AND ID_TIPO_INCI="+PROC;
		
		serv = getStringFromBBDDsinconexion (query, stmt);	
		
		try {
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		int num = valor.trim().isEmpty() ? 0 : Integer.parseInt (valor.trim());
		
		if (num ==1) { //SI SOLO HAY UNO
		
			log.info ("[Tique]: " +inciden+" - [Metodo]: VerificaFiltro - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Cadena Valor Criterio]: "+LINEA+". Existe CRITERIO para aplicar FILTRO");
				
			return true;
		
		} else {
			
			log.info ("[Tique]: " +inciden+" - [Metodo]: VerificaFiltro - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Cadena Valor Criterio]: "+LINEA+". No existe CRITERIO para aplicar FILTRO");
			
			return false;
		
		}
								
	}
		
	/**
	 * Returns the slot, from the value row matching LINEA, whose criteria name equals PALABRA
	 * (case-insensitive), or an empty string when no slot has that name. If the name appears in
	 * several slots, the last one wins because each match overwrites texto.
	 */
	public static final String BuscaDato (String PROC, String LINEA, String PALABRA) {
		
		Statement stmt = null;
		
		stmt = getConexionBBDD();
			
		String res = "";			
		
		String query = "SELECT DISTINCT COLUMNAS "+
				"FROM CRITERIOS "+
				"WHERE DECISION='F' AND IND_BAJA='N' "+
				"AND ID_TIPO_INCI="+PROC;
	
		int column=0;
		
		res = getStringFromBBDDsinconexion (query, stmt);	

		column = res.trim().isEmpty() ? 0 : Integer.parseInt (res.trim());
		
		try {
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String campo = "";
		String texto = "";
		
		stmt = getConexionBBDD();
		
		for (int contador=1;contador<=column;contador++) {											
						
			if (contador == 1) {										
					
				query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,1,INSTR(DES_CRITERIO,'@@',1,1)-1) "+
						"FROM CRITERIOS "+
						"WHERE DECISION='F' AND IND_BAJA='N' "+
						"AND ID_TIPO_INCI="+PROC;
			
				campo = getStringFromBBDDsinconexion (query, stmt);	
			
			} else {
				
				query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,"+
						"INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,"+
						"(INSTR(DES_CRITERIO,'@@',INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,1)-1)-"+
						"INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")-1) "+
					"FROM CRITERIOS "+
					"WHERE DECISION='F' AND " +
					"IND_BAJA='N' AND ID_TIPO_INCI="+PROC;
				
				campo = getStringFromBBDDsinconexion (query, stmt);	
				
			}
			
			
			if (campo.equalsIgnoreCase(PALABRA)) {

				// The value extraction mirrors the name extraction above, applied to V.VALOR, so
				// names and values must share the same slot order.
				if (contador == 1) {										
						
					//Seleccionamos el Elemento del VALOR
					query = "SELECT DISTINCT SUBSTR(V.VALOR,1,INSTR(V.VALOR,'@@',1,1)-1) "+
						"FROM VALORES V, CRITERIOS C "+
						"WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND C.IND_BAJA='N' AND V.IND_BAJA='N' "+
						"AND C.DECISION='F' AND V.VALOR LIKE '"+escaparComillas(LINEA)+"' "+
						"AND C.ID_TIPO_INCI="+PROC;
				
					texto = getStringFromBBDDsinconexion (query, stmt);	
					
				} else {
									
					//Seleccionamos el Elemento del VALOR
					query = "SELECT DISTINCT SUBSTR(V.VALOR,"+
						"INSTR(V.VALOR,'@@',1,"+(contador-1)+")+2,"+
						"(INSTR(V.VALOR,'@@',INSTR(V.VALOR,'@@',1,"+(contador-1)+")+2,1)-1)-"+
						"INSTR(V.VALOR,'@@',1,"+(contador-1)+")-1) "+
					"FROM VALORES V, CRITERIOS C "+
					"WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND "+
					"C.IND_BAJA='N' AND V.IND_BAJA='N' "+
					"AND C.DECISION='F' AND V.VALOR LIKE '"+escaparComillas(LINEA)+"' "+
					"AND C.ID_TIPO_INCI="+PROC;
										
					texto = getStringFromBBDDsinconexion (query, stmt);
								
				}
				
			}

		}
		
		try {
			stmt.getConnection().close();
			stmt.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return texto;
		
	}
	
	
	/**
	 * Reads the connection settings from sdk_external.properties next to this class on the
	 * classpath and opens a new connection on each call. The caller owns the result and must close
	 * both the statement and its connection. On a database error the details are logged and null
	 * is returned.
	 */
	public static final Statement getConexionBBDD () {
		Properties configuracion = new Properties();
		Connection conexion = null;
		Statement stmt = null;

	      try (InputStream fichero = Metodos.class.getResourceAsStream("sdk_external.properties")) {
			configuracion.load(fichero);
		} catch (IOException e) {
			log.error("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES");
		}
		
		try {
			
			conexion = DriverManager.getConnection (configuracion.getProperty("sdk_database.url"), 
					configuracion.getProperty("sdk_database.user"), configuracion.getProperty("sdk_database.password"));
			stmt = conexion.createStatement(); 
			
		} catch (SQLException e) {
			
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : ");
			
			log.error("ERROR BASE DE DATOS1 : "+e.getErrorCode());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getMessage());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getCause());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getSQLState());
			
		} 
				
		return stmt;
		
	}
		
	/**
	 * Returns column 1 of the first row as a string. When the query fails or returns no rows, the
	 * SQLException is logged and the empty string is returned. Running a new query on a reused
	 * Statement closes its previous ResultSet, so callers can run several queries in turn on one
	 * statement.
	 */
	public static final String getStringFromBBDDsinconexion (String sql, Statement sttm) {
		String res = "";

		ResultSet rs;
				
		try {
			rs = sttm.executeQuery(sql);
			rs.next();
			res = rs.getString(1);
				
		} catch (SQLException e) {
			
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : "+sql);
			
			log.error("ERROR BASE DE DATOS1 : "+e.getErrorCode());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getMessage());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getCause());
			
			log.error("ERROR BASE DE DATOS2 : "+e.getSQLState());
			
		} 
		
		
	    return res;
	  }

	//Duplica las comillas simples para usar el texto dentro de un literal SQL
	private static String escaparComillas (String texto) {
		return (texto == null) ? null : texto.replace("'", "''");
	}
	
}
