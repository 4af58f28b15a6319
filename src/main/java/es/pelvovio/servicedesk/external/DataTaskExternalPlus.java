/*
 * Decides whether a filter applies to the current incident and, if it does, applies it. The
 * incident's service version is read first and keys every later lookup. The incident parameters
 * and the given transition are joined into a "@@"-separated criteria string. Only when that string
 * matches exactly one configured value row are the phase, the group and their descriptions read
 * from it. The filter is then created through the inherited external service and a technical
 * comment records it; service failures are logged and not rethrown.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DataTaskExternalPlus  extends DataTaskExternal {
	protected static Log log = LogFactory.getLog (DataTaskExternalPlus.class);

	final protected void Filtrado (String TRANSICION) {
				
		Boolean Filtrar = false;
		String Procedimiento = "";
		
		Procedimiento = Metodos.LeeVersion (incidentId);
		
		log.info ("[Tique]: " +incidentId+" - [Metodo]: LeeVersion - [Version]: "+Procedimiento);
		
		String Cadena = ""; 
		
		// TRANSICION fills any criteria slot named TRANSICION that no incident parameter supplies.
		Cadena = Metodos.CreaCadena (incidentId, Procedimiento, TRANSICION, incidentParams);
		
		Filtrar = Metodos.VerificaFiltro(incidentId, Procedimiento, Cadena);
		
		if (Filtrar) {
			
			String Fase = "";
			String Grupo = "";
			String DescripcionGrupo = "";
			String DescripcionFase = "";
			
			Fase = Metodos.BuscaDato (Procedimiento, Cadena, "FASE");
			
			log.info ("[Tique]: " +incidentId+" - [Metodo]: ConsultarValores - [Version]: "+Procedimiento+" - [Valor Filtro Aplicar - FASE]: "+Fase);
			
			Grupo = Metodos.BuscaDato (Procedimiento, Cadena, "GRUPO");
			
			log.info ("[Tique]: " +incidentId+" - [Metodo]: ConsultarValores - [Version]: "+Procedimiento+" - [Valor Filtro Aplicar - GRUPO]: "+Grupo);
			
			DescripcionFase = Metodos.BuscaDato (Procedimiento, Cadena, "DESCRIPCIONFASE");
			
			DescripcionGrupo = Metodos.BuscaDato (Procedimiento, Cadena, "DESCRIPCIONGRUPO");
			
			// BuscaDato yields an empty string when the name is not a criteria column, so both
			// phase and group must be non-empty here; the descriptions only feed the comment text
			// and may be empty.
			if ((Fase != null) && (Grupo != null) && !Fase.isEmpty() && !Grupo.isEmpty()) {
				
				try {
			        iClassesExternalService.crearFiltro(incidentId, Grupo, Fase);
			        
			        log.info ("[Tique]: " +incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Aplicacion Filtro - FASE]: "+Fase+" - [Aplicacion Filtro  - GRUPO]: "+Grupo);
			        
			        String Texto_Comentario = null;		
			        
			        Texto_Comentario = "Aplicado Filtro (FASE / GRUPO): "+DescripcionFase + " / " + DescripcionGrupo;
			        
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO (incidentId, Texto_Comentario);
					// The comment is added only after crearFiltro returns; if either call throws,
					// the catch logs the phase and group and the method returns normally.
					iClassesExternalService.anadirComentario(comentario);
					
					log.info ("[Tique]: " +incidentId+" - [Metodo]: InsertaComentario - [Version]: "+Procedimiento+" - [Comentario] : "+Texto_Comentario+" - [Mensaje]: Comentario insertado");
					
				} catch (ExternalClassServiceException e) {
						
						log.info ("[Tique]: " +incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Error Aplicacion Filtro - FASE]: "+Fase+" - [Error Aplicacion Filtro  - GRUPO]: "+Grupo);
							        
				}
			
			} else {
				
				log.info ("[Tique]: " +incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Error Aplicacion Filtro - FASE]: "+Fase+" - [Error Aplicacion Filtro  - GRUPO]: "+Grupo);
				
			}
		}
	}

}
