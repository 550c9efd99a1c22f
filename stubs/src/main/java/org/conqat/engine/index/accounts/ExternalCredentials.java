package org.conqat.engine.index.accounts;

import java.io.Serializable;

/** Stand-in for the engine's credentials of an account on an external platform. */
public class ExternalCredentials implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String identifier;

	public final String username;

	public final String password;

	public ExternalCredentials(String identifier, String username, String password) {
		this.identifier = identifier;
		this.username = username;
		this.password = password;
	}
}
