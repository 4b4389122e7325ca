/*
 * Qualifier backed by a public gln field that stays empty until assigned directly.
 */
package fe.amece;

import java.io.Serializable;

public class QualifierData implements Qualifier,Serializable {

	 public String gln = "";

	@Override
	public String getGln() {		
		return gln;
	}

}
