// Stand-in for the service desk's field of an incident: its name and value.
package es.pelvovio.servicedesk.external.type;

public class DataTaskField {
	private final String name;
	private final Object value;

	public DataTaskField (String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName () {
		return name;
	}

	public Object getValue () {
		return value;
	}
}
