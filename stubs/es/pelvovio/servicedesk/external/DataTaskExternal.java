// Stand-in for the service desk's base of its external classes: the service desk fills these fields before it runs one.
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.List;

public abstract class DataTaskExternal {
	protected Long incidentId;
	protected List<DataTaskField> incidentParams;
	protected IClassesExternalService iClassesExternalService;
}
