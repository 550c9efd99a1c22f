package org.conqat.engine.index.shared;

import java.io.Serializable;
import java.util.Objects;

/** Stand-in for the engine's identifier of a merge request: repository name and id. */
public class MergeRequestIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String repositoryName;

	public final long id;

	public MergeRequestIdentifier(String repositoryName, long id) {
		this.repositoryName = repositoryName;
		this.id = id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MergeRequestIdentifier && ((MergeRequestIdentifier) other).id == id
				&& Objects.equals(((MergeRequestIdentifier) other).repositoryName, repositoryName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(repositoryName, id);
	}

	@Override
	public String toString() {
		return repositoryName + "#" + id;
	}
}
