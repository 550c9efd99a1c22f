/*
 * Tests the merge request index on an in-memory store: storing and replacing merge requests,
 * finding them by head commit or identifier, removing them, and keeping one last-poll time per
 * repository. The assertions expect spellings such as Org/Repos/Foo and org/foo, or ORG/repos/BAR
 * and org/bar, to reach the same stored entries. Head commit hashes must match exactly. Each test
 * gets a fresh index, because JUnit creates a new instance per test method.
 */
package com.melnevo.index.merge_request;

import static com.melnevo.index.merge_request.EMergeRequestStatus.OPEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.conqat.engine.index.shared.MergeRequestIdentifier;
import org.conqat.engine.persistence.store.InMemoryStore;
import org.conqat.engine.persistence.store.StorageException;
import org.junit.jupiter.api.Test;

import com.melnevo.index.merge_request.MergeRequestProvider.SourceBranchAndCommit;

class MergeRequestIndexTest {

	private final MergeRequestIndex index = new MergeRequestIndex(new InMemoryStore());

	/**
	 * This repository spelling differs from the org/foo used in the lookups below.
	 */
	private final MergeRequest first = mergeRequest("Org/Repos/Foo", 1, OPEN, "c1");

	private final MergeRequest second = mergeRequest("org/bar", 2, OPEN, "c2");

	static MergeRequest mergeRequest(String repositoryName, long id, EMergeRequestStatus status, String head) {
		return new MergeRequest(new MergeRequestIdentifier(repositoryName, id), status, "Title " + id,
				new SourceBranchAndCommit("feature", head), "main", "https://example.org/" + id);
	}

	@Test
	void findsStoredMergeRequestsByCommitAndIdentifier() throws StorageException {
		assertTrue(index.reassociateMergeRequest(first));
		assertTrue(index.reassociateMergeRequest(second));
		// The count of two below expects this stored poll time not to be listed as a merge
		// request.
		index.setLastPollTimestamp("org/foo", Instant.now());

		assertEquals(Optional.of(first), index.getMergeRequest("c1"));
		assertEquals(Optional.of(first), index.getMergeRequest(new MergeRequestIdentifier("org/foo", 1)));
		assertEquals(Optional.of("c2"), index.getHeadCommitForMergeRequest(new MergeRequestIdentifier("ORG/repos/BAR", 2)));
		assertEquals(Optional.empty(), index.getMergeRequest(new MergeRequestIdentifier("org/foo", 2)));
		// Commit lookup is expected to be case-sensitive, so C1 does not find c1.
		assertEquals(Optional.empty(), index.getMergeRequest("C1"));
		List<MergeRequest> all = index.getAllMergeRequests();
		assertEquals(2, all.size());
		// Compared as sets because the order of the list is not checked here.
		assertEquals(Set.of(first, second), Set.copyOf(all));
	}

	@Test
	void reportsWhetherReassociationChangedAnything() throws StorageException {
		index.reassociateMergeRequest(first);
		// This is a new but equal object, so the false result must come from value equality, not
		// from identity.
		assertFalse(index.reassociateMergeRequest(mergeRequest("Org/Repos/Foo", 1, OPEN, "c1")));

		MergeRequest moved = mergeRequest("org/foo", 1, OPEN, "c3");
		assertTrue(index.reassociateMergeRequest(moved));
		// Replacing the head must also drop the entry for the old commit.
		assertEquals(Optional.empty(), index.getMergeRequest("c1"));
		assertEquals(Optional.of(moved), index.getMergeRequest(first.identifier));
		assertEquals(List.of(moved), index.getAllMergeRequests());
	}

	@Test
	void removesMergeRequest() throws StorageException {
		index.reassociateMergeRequest(first);
		index.reassociateMergeRequest(second);
		index.removeMergeRequest(new MergeRequestIdentifier("org/foo", 1));
		assertEquals(Optional.empty(), index.getMergeRequest("c1"));
		assertEquals(List.of(second), index.getAllMergeRequests());
	}

	@Test
	void remembersLastPollPerRepository() throws StorageException {
		assertEquals(Instant.EPOCH, index.getLastPollTimestamp("org/foo"));
		// The value has a millisecond part, so the check expects the stored time to keep
		// milliseconds.
		Instant polled = Instant.ofEpochMilli(1_700_000_000_123L);
		index.setLastPollTimestamp("Org/Repos/Foo", polled);
		assertEquals(polled, index.getLastPollTimestamp("org/foo"));
		// A repository that was never polled still gives EPOCH.
		assertEquals(Instant.EPOCH, index.getLastPollTimestamp("org/bar"));
	}
}
