package fe.util;

/**
 * Result of a check: ok, a warning, and the message that explains it.
 */
public class SATStatus {

	private boolean ok;
	private boolean warning;
	/**
	 * Starts empty rather than null, so the message reads as "" until a check sets it.
	 */
	private String errorMessage = "";

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public String getErrorMessagne() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
