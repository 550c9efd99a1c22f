/*
 * Tests the merge request synchronization step against a fake platform kept in a map by id.
 * Provider turns each platform entry into a MergeRequest, lists only open ones and treats forks as
 * cross-repository, while Synchronizer supplies that provider and the repository name. Before each
 * test both indexes are put into the step. Setting failure makes every listing call throw. Each
 * test runs execute() and compares the index with merge requests built by the same helper the
 * adapter uses.
 */
package com.melnevo.index.merge_request;

import static com.melnevo.index.merge_request.EMergeRequestStatus.MERGED;
import static com.melnevo.index.merge_request.EMergeRequestStatus.OPEN;
import static com.melnevo.index.merge_request.MergeRequestIndexTest.mergeRequest;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.conqat.engine.index.accounts.ExternalCredentials;
import org.conqat.engine.index.accounts.ExternalCredentialsIndex;
import org.conqat.engine.index.shared.MergeRequestIdentifier;
import org.conqat.engine.persistence.store.InMemoryStore;
import org.conqat.engine.persistence.store.StorageException;
import org.conqat.engine.service.shared.client.ServiceCallException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MergeRequestSynchronizerTest {

	private static final String REPOSITORY = "org/foo";

	/** A merge request as the platform reports it. */
	private record PlatformMergeRequest(long id, EMergeRequestStatus status, String head, boolean fromFork) {
	}

	/** The platform's merge requests by id. */
	private final Map<Long, PlatformMergeRequest> platform = new HashMap<>();

	/** When set, every call to the platform fails with it. */
	private ServiceCallException failure;

	private final MergeRequestIndex index = new MergeRequestIndex(new InMemoryStore());

	private final ExternalCredentialsIndex credentials = new ExternalCredentialsIndex(new InMemoryStore());

	/**
	 * JUnit creates a new instance per test method, so the platform, failure, both indexes and the
	 * step start empty in each test.
	 */
	private final Synchronizer step = new Synchronizer();

	private class Provider extends MergeRequestProvider<PlatformMergeRequest> {

		@Override
		public PlatformMergeRequest getPlatformMergeRequest(long id) {
			// An unknown id gives null, and providerReadsOneMergeRequestOrNull expects
			// getMergeRequest to pass that null on.
			return platform.get(id);
		}

		@Override
		protected List<PlatformMergeRequest> getPlatformMergeRequests() throws ServiceCallException {
			// Only this listing call fails; reads of a single id ignore failure.
			if (failure != null) {
				throw failure;
			}
			// Only OPEN entries are listed, so merged ones drop out. The order follows the HashMap
			// and is unspecified.
			return platform.values().stream().filter(mergeRequest -> mergeRequest.status == OPEN).toList();
		}

		@Override
		protected boolean isCrossRepositoryMergeRequest(PlatformMergeRequest mergeRequest) {
			return mergeRequest.fromFork;
		}

		@Override
		public String getRepositoryName() {
			return REPOSITORY;
		}

		@Override
		protected MergeRequestAdapter createMergeRequestAdapter(PlatformMergeRequest mergeRequest) {
			// Building through the shared helper gives the title, branches and link that the
			// expected values in the assertions also get, so whole objects can be compared.
			MergeRequest converted = mergeRequest(REPOSITORY, mergeRequest.id, mergeRequest.status, mergeRequest.head);
			return new MergeRequestAdapter() {

				@Override
				public MergeRequestIdentifier getIdentifier() {
					return converted.identifier;
				}

				@Override
				public EMergeRequestStatus getStatus() {
					return converted.status;
				}

				@Override
				public String getTitle() {
					return converted.title;
				}

				@Override
				public SourceBranchAndCommit getSourceBranchAndCommit() {
					return new SourceBranchAndCommit(converted.sourceBranch, converted.sourceHead);
				}

				@Override
				public String getTargetBranch() {
					return converted.targetBranch;
				}

				@Override
				public String getUrl() {
					return converted.url;
				}
			};
		}
	}

	private class Synchronizer extends MergeRequestSynchronizerBase<Provider> {

		@Override
		protected Provider createMergeRequestProvider() {
			return new Provider();
		}

		@Override
		protected String getRepositoryName() {
			return REPOSITORY;
		}
	}

	@BeforeEach
	void injectIndexes() throws ReflectiveOperationException {
		// mergeRequestIndex is set directly, while externalCredentialsIndex is set by reflection
		// on the field declared in MergeRequestSynchronizerBase. If that field is renamed, the
		// lookup throws and every test fails in setup.
		step.mergeRequestIndex = index;
		Field field = MergeRequestSynchronizerBase.class.getDeclaredField("externalCredentialsIndex");
		field.setAccessible(true);
		field.set(step, credentials);
	}

	private void onPlatform(long id, EMergeRequestStatus status, boolean fromFork) {
		// The head is c followed by the id, so id 1 gives c1, matching the expected values.
		platform.put(id, new PlatformMergeRequest(id, status, "c" + id, fromFork));
	}

	@Test
	void storesOpenMergeRequestsButNoCrossRepositoryOnes() throws StorageException {
		onPlatform(1, OPEN, false);
		onPlatform(2, OPEN, true);
		onPlatform(3, MERGED, false);
		step.execute();
		// Of the three, only 1 qualifies: 2 comes from a fork, and 3 is merged, so the listing
		// omits it.
		assertEquals(List.of(mergeRequest(REPOSITORY, 1, OPEN, "c1")), index.getAllMergeRequests());
	}

	@Test
	void providerReadsOneMergeRequestOrNull() throws ServiceCallException {
		onPlatform(1, OPEN, false);
		onPlatform(2, OPEN, true);
		Provider provider = new Provider();
		assertEquals(mergeRequest(REPOSITORY, 1, OPEN, "c1"), provider.getMergeRequest(1));
		// Id 2 exists but comes from a fork, and id 3 does not exist; both are expected to give
		// null.
		assertNull(provider.getMergeRequest(2));
		assertNull(provider.getMergeRequest(3));
	}

	@Test
	void removesStoredMergeRequestsThatAreNoLongerOpen() throws StorageException {
		// This entry shares id 5 with one in REPOSITORY but must survive. REPOSITORY's 4 is merged
		// and its 5 is no longer listed, so both must go, while 1 is added. The assertion also
		// fixes the order of the list.
		MergeRequest otherRepository = mergeRequest("org/other", 5, OPEN, "c0");
		index.reassociateMergeRequest(otherRepository);
		index.reassociateMergeRequest(mergeRequest(REPOSITORY, 4, OPEN, "c4"));
		index.reassociateMergeRequest(mergeRequest(REPOSITORY, 5, OPEN, "c5"));
		onPlatform(1, OPEN, false);
		onPlatform(4, MERGED, false);
		step.execute();
		assertEquals(List.of(otherRepository, mergeRequest(REPOSITORY, 1, OPEN, "c1")), index.getAllMergeRequests());
	}

	@Test
	void skipsPollWithinInterval() throws StorageException {
		onPlatform(1, OPEN, false);
		step.execute();
		onPlatform(2, OPEN, false);
		// This run comes right after the first, within the polling interval, so 2 is expected not
		// to be fetched.
		step.execute();
		assertEquals(List.of(mergeRequest(REPOSITORY, 1, OPEN, "c1")), index.getAllMergeRequests());
	}

	@Test
	void platformFailureRecordsNoPollTime() throws StorageException {
		onPlatform(1, OPEN, false);
		failure = new ServiceCallException("platform down");
		// The test declares only StorageException, so the step must handle the platform failure
		// itself. The poll time stays at EPOCH, which lets the next run poll at once.
		step.execute();
		assertEquals(Instant.EPOCH, index.getLastPollTimestamp(REPOSITORY));

		failure = null;
		step.execute();
		assertEquals(List.of(mergeRequest(REPOSITORY, 1, OPEN, "c1")), index.getAllMergeRequests());
	}

	@Test
	void readsCredentialsOfExistingAccountsOnly() throws StorageException {
		credentials.storeCredentials(new ExternalCredentials("account", "user", "secret"));
		assertEquals("user", step.getExternalCredentials("account").username);
		// An account without stored credentials must give a StorageException with this exact
		// message rather than an empty result.
		StorageException missing = assertThrows(StorageException.class, () -> step.getExternalCredentials("nobody"));
		assertEquals("Account doesn't exist: nobody", missing.getMessage());
	}
}
