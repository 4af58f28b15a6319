// Stand-in for the service desk's service that its external classes call back.
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

public interface IClassesExternalService {
	void crearFiltro (Long incidentId, String grupo, String fase) throws ExternalClassServiceException;

	void anadirComentario (TechnicalCommentExtDTO comentario) throws ExternalClassServiceException;
}
