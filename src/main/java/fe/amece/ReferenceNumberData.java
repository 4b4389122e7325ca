/*
 * Serializable ReferenceNumber whose date defaults to the day the instance is created, formatted
 * yyyyMMdd in the default time zone. Its identification starts empty.
 */
package fe.amece;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReferenceNumberData implements ReferenceNumber, Serializable {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Relies on sdf being declared above, because field initializers run in textual order;
	 * otherwise sdf would still be null here.
	 */
	public String referenceDate = sdf.format(new Date());
	public String referenceIdentification = "";

	@Override
	public String getReferenceIdentification() {
		return referenceIdentification;
	}

	@Override
	public String getReferenceDate() {
		return referenceDate;
	}

}
