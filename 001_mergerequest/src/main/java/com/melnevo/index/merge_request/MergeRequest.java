/*
 * Holds one merge request as an immutable, serializable value: its identifier, status, title,
 * source branch with its head commit, target branch and link. The constructor unpacks a
 * SourceBranchAndCommit into the two source fields, and the two getters read through to the
 * identifier. Equality and hash code cover all seven fields. As a result, two snapshots of the
 * same merge request differ as soon as any field changes, such as a new head commit.
 */
package com.melnevo.index.merge_request;

import java.io.Serializable;
import java.util.Objects;

import org.conqat.engine.index.shared.MergeRequestIdentifier;

import com.melnevo.index.merge_request.MergeRequestProvider.SourceBranchAndCommit;

/** A merge request of a code collaboration platform, as stored in the {@link MergeRequestIndex}. */
public class MergeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public final MergeRequestIdentifier identifier;

	public final EMergeRequestStatus status;

	public final String title;

	public final String sourceBranch;

	/** The hash of the source branch's head commit. */
	public final String sourceHead;

	public final String targetBranch;

	public final String url;

	public MergeRequest(MergeRequestIdentifier identifier, EMergeRequestStatus status, String title,
			SourceBranchAndCommit source, String targetBranch, String url) {
		this.identifier = identifier;
		this.status = status;
		this.title = title;
		// The source must not be null, or this line throws a NullPointerException.
		this.sourceBranch = source.sourceBranchName;
		this.sourceHead = source.sourceCommitHash;
		this.targetBranch = targetBranch;
		this.url = url;
	}

	/** Returns true once the merge request is no longer open. */
	public boolean shouldBeRemovedFromIndex() {
		// A null status also counts as not open here.
		return status != EMergeRequestStatus.OPEN;
	}

	public String getRepositoryName() {
		return identifier.repositoryName;
	}

	public long getId() {
		return identifier.id;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MergeRequest)) {
			return false;
		}
		MergeRequest that = (MergeRequest) other;
		// The identifier must be non-null on this side, while the other six fields may be null.
		return identifier.equals(that.identifier) && status == that.status && Objects.equals(title, that.title)
				&& Objects.equals(sourceBranch, that.sourceBranch) && Objects.equals(sourceHead, that.sourceHead)
				&& Objects.equals(targetBranch, that.targetBranch) && Objects.equals(url, that.url);
	}

	@Override
	public int hashCode() {
		// Uses the same seven fields as equals, so equal objects always get equal hashes.
		return Objects.hash(identifier, status, title, sourceBranch, sourceHead, targetBranch, url);
	}
}
