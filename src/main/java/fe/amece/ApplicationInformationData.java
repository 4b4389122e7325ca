/*
 * Empty serializable ApplicationInformation carrying no data fields.
 */
package fe.amece;

import java.io.Serializable;

public class ApplicationInformationData implements ApplicationInformation, Serializable {

	private static final long serialVersionUID = 1L;
}
