package com.melnevo.index.repository.git.common;

/** Settings shared by the connectors to git repository management platforms. */
public abstract class GitRepositoryManagementConnectorDescriptorBase {

	/** The least time between two polls of a repository's merge requests. */
	public static final int MERGE_REQUEST_POLLING_INTERVAL_SECONDS = 60;
}
