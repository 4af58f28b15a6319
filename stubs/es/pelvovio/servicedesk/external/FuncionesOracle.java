// Stand-in for Oracle's INSTR with four arguments, which H2 lacks; stubs/sdk.sql registers it as INSTR.
package es.pelvovio.servicedesk.external;

public final class FuncionesOracle {
	private FuncionesOracle () {
	}

	// Posicion (desde 1) de la aparicion numero ocurrencia de buscado en texto, a partir de posicion; 0 si no la hay
	public static Integer instr (String texto, String buscado, int posicion, int ocurrencia) {
		if (texto == null || buscado == null) {
			return null;
		}
		// Unlike Oracle's INSTR, a negative posicion is not counted back from the end here.
		int encontrado = posicion - 2;
		for (int contador = 1; contador <= ocurrencia; contador++) {
			encontrado = texto.indexOf (buscado, encontrado + 1);
			if (encontrado < 0) {
				return 0;
			}
		}
		return encontrado + 1;
	}
}
