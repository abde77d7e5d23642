/*
 * Holds an error message and numeric code together, so response models can carry them beside their
 * data.
 */
package net.talmetra.listentrain.model;

public class ErrorCode {

	public String errorInfoString;
	public int errorCode;
	public String getErrorInfoString() {
		return errorInfoString;
	}
	public void setErrorInfoString(String errorInfoString) {
		this.errorInfoString = errorInfoString;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	
	
}
