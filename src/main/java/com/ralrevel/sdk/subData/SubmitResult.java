/*
 * Carries no data; a non-null instance only marks a successful submit.
 */
package com.ralrevel.sdk.subData;

public class SubmitResult {
	
	public SubmitResult() {
		super();
	}

}
