package org.conqat.engine.service.shared.client;

/** Stand-in for the engine's exception of a failed call to an external service. */
public class ServiceCallException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceCallException(String message) {
		super(message);
	}
}
