// Stand-in for the service desk's technical comment of an incident.
package es.pelvovio.servicedesk.external.dto;

public class TechnicalCommentExtDTO {
	private final Long incidentId;
	private final String texto;

	public TechnicalCommentExtDTO (Long incidentId, String texto) {
		this.incidentId = incidentId;
		this.texto = texto;
	}

	public Long getIncidentId () {
		return incidentId;
	}

	public String getTexto () {
		return texto;
	}
}
