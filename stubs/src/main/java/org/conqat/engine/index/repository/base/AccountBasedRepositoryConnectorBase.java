package org.conqat.engine.index.repository.base;

import java.util.Optional;

import org.conqat.engine.index.accounts.ExternalCredentials;
import org.conqat.engine.index.accounts.ExternalCredentialsIndex;
import org.conqat.engine.persistence.store.StorageException;

/** Stand-in for the engine's base of repository connectors that log in with a stored account. */
public abstract class AccountBasedRepositoryConnectorBase {

	/** Looks the account up in the credentials index. */
	public static Optional<ExternalCredentials> getExternalCredentials(String accountIdentifier,
			ExternalCredentialsIndex externalCredentialsIndex) throws StorageException {
		return externalCredentialsIndex.getCredentials(accountIdentifier);
	}
}
