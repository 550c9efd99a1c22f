package com.melnevo.index.merge_request;

/** The state of a merge request on the code collaboration platform. */
public enum EMergeRequestStatus {
	/**
	 * Only OPEN requests stay in the index; MERGED and CLOSED are removed.
	 */
	OPEN, MERGED, CLOSED
}
