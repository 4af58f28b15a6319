// Stand-in for the exception that the service desk's external-class service throws.
package es.pelvovio.servicedesk.external.exception;

public class ExternalClassServiceException extends Exception {
	public ExternalClassServiceException (String mensaje) {
		super (mensaje);
	}
}
