package com.melnevo.index.merge_request;

import java.io.Serializable;
import java.util.List;

import org.conqat.engine.index.shared.MergeRequestIdentifier;
import org.conqat.engine.service.shared.client.ServiceCallException;
import org.conqat.lib.commons.collections.CollectionUtils;

/**
 * An abstract class to support querying for merge requests and simplify the calling step.
 * An implementation can be found for each supported Code Collaboration Platform.
 */
public abstract class MergeRequestProvider<PlatformSpecificMergeRequest> {

	/** Returns the platform specific merge request for the given id */
	public abstract PlatformSpecificMergeRequest getPlatformMergeRequest(long id) throws ServiceCallException;

	/** Returns all merge requests for the current repository that are currently open */
	protected abstract List<PlatformSpecificMergeRequest> getPlatformMergeRequests() throws ServiceCallException;

	/** Returns all merge requests to be reused for subsequent queries */
	public List<MergeRequest> getMergeRequests() throws ServiceCallException {
		// Unsupported merge requests, such as cross-repository ones, are dropped before
		// conversion, so callers never see them.
		List<PlatformSpecificMergeRequest> mergeRequests = getPlatformMergeRequests();
		mergeRequests = CollectionUtils.filterWithException(mergeRequests, this::isMergeRequestSupported);
		return convertToMergeRequests(mergeRequests);
	}

	/**
	 * Returns the merge request with the given id, or null if there is none or it
	 * is not supported.
	 */
	public MergeRequest getMergeRequest(long id) throws ServiceCallException {
		// The platform result may be null; null is passed on instead of throwing.
		PlatformSpecificMergeRequest mergeRequest = getPlatformMergeRequest(id);
		if (mergeRequest != null) {
			// Null is also returned for an unsupported merge request, so callers cannot tell
			// "gone" from "unsupported".
			if(isMergeRequestSupported(mergeRequest))
				return convertToMergeRequest(mergeRequest);
		}
		return null;
	}


	/**
	 * Every adapter getter may call the platform, so a ServiceCallException from any field aborts
	 * the whole conversion.
	 */
	public MergeRequest convertToMergeRequest(PlatformSpecificMergeRequest mergeRequest) throws ServiceCallException {
		MergeRequestAdapter converter = createMergeRequestAdapter(mergeRequest);
		return new MergeRequest(converter.getIdentifier(), converter.getStatus(), converter.getTitle(),
				converter.getSourceBranchAndCommit(), converter.getTargetBranch(), converter.getUrl());
	}

	protected abstract MergeRequestAdapter createMergeRequestAdapter(PlatformSpecificMergeRequest mergeRequest);

	/** Converts the given platform specific merge requests */
	public List<MergeRequest> convertToMergeRequests(List<PlatformSpecificMergeRequest> mergeRequests) throws ServiceCallException {
		// One failing conversion aborts the list; no partial result is returned.
		return CollectionUtils.mapWithException(mergeRequests, this::convertToMergeRequest);
	}

	/**
	 * Returns true if this merge request can be supported by this implementation.
	 * False, if the analysis cannot handle a merge request.
	 */
	public boolean isMergeRequestSupported(PlatformSpecificMergeRequest mergeRequest) throws ServiceCallException {
		// By default only cross-repository merge requests are rejected; subclasses may narrow this
		// further.
		return !isCrossRepositoryMergeRequest(mergeRequest);
	}

	/** @return true, if the source and target repositories are different */
	protected abstract boolean isCrossRepositoryMergeRequest(PlatformSpecificMergeRequest mergeRequest) throws ServiceCallException;

	/** Returns the name of the repository this merge request provider connects to. */
	public abstract String getRepositoryName();

	/**
	 * Maps one platform merge request onto the fields of MergeRequest; one adapter is built per
	 * conversion.
	 */
	protected interface MergeRequestAdapter {

		MergeRequestIdentifier getIdentifier() throws ServiceCallException;

		EMergeRequestStatus getStatus() throws ServiceCallException;

		String getTitle() throws ServiceCallException;

		SourceBranchAndCommit getSourceBranchAndCommit() throws ServiceCallException;

		String getTargetBranch() throws ServiceCallException;

		String getUrl() throws ServiceCallException;
	}

	/** DTO for a merge request's source branch and commit. */
	public static class SourceBranchAndCommit implements Serializable {

		private static final long serialVersionUID = 1L;

		public final String sourceBranchName;

		public final String sourceCommitHash;

		public SourceBranchAndCommit(String sourceBranchName, String sourceCommitHash) {
			this.sourceBranchName = sourceBranchName;
			this.sourceCommitHash = sourceCommitHash;
		}
	}

}
