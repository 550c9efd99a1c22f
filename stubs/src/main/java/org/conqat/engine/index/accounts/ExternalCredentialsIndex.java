package org.conqat.engine.index.accounts;

import java.util.Optional;

import org.conqat.engine.persistence.index.IndexBase;
import org.conqat.engine.persistence.store.IStore;
import org.conqat.engine.persistence.store.StorageException;
import org.conqat.engine.persistence.store.util.StorageUtils;

/** Stand-in for the engine's global index of account credentials, keyed by account identifier. */
public class ExternalCredentialsIndex extends IndexBase {

	public ExternalCredentialsIndex(IStore store) {
		super(store);
	}

	public void storeCredentials(ExternalCredentials credentials) throws StorageException {
		store.putWithString(credentials.identifier, StorageUtils.serialize(credentials));
	}

	public Optional<ExternalCredentials> getCredentials(String identifier) throws StorageException {
		return Optional.ofNullable(StorageUtils.deserialize(store.getWithString(identifier)));
	}
}
