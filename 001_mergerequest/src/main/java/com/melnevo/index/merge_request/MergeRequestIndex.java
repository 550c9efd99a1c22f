package com.melnevo.index.merge_request;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.conqat.engine.index.repository.ResultListCallback;
import org.conqat.engine.index.shared.MergeRequestIdentifier;
import org.conqat.engine.persistence.index.IProjectIndex;
import org.conqat.engine.persistence.index.Index;
import org.conqat.engine.persistence.index.IndexBase;
import org.conqat.engine.persistence.index.schema.EStorageOption;
import org.conqat.engine.persistence.store.IStore;
import org.conqat.engine.persistence.store.StorageException;
import org.conqat.engine.persistence.store.util.StorageUtils;
import org.conqat.lib.commons.collections.PairList;
import org.conqat.lib.commons.io.ByteArrayUtils;
import org.conqat.lib.commons.string.StringUtils;

/**
 * Persists information to find merge requests given a commit hash and
 * vice-versa. To keep both mappings apart, the keys are prefixed with either
 * {@code m2c} (mergerequest to commit) or {@code c2m} (commit to mergerequest).
 */
@Index(name = MergeRequestIndex.NAME, options = { EStorageOption.NO_ROLLBACK })
public class MergeRequestIndex extends IndexBase implements IProjectIndex {

	/** Canonical name of this index. */
	public static final String NAME = "merge-requests";

	/** Separator between key and id. */
	private static final String SEPARATOR = "#";

	/** Prefix under which merge request information is stored. */
	private static final String COMMIT_TO_MERGEREQUEST_PREFIX = "c2m" + ":";

	/** Prefix under which the head commit of a merge request is stored. */
	private static final String MERGEREQUEST_TO_COMMIT_PREFIX = "m2c" + ":";

	/** Prefix key for the last poll value for each repository. */
	private static final String LAST_POLL_PREFIX = "lp" + ":";

	public MergeRequestIndex(IStore store) {
		super(store);
	}

	/** Retrieves a merge request for a given commit hash of a merge request's head */
	public Optional<MergeRequest> getMergeRequest(String headCommit) throws StorageException {
		// A missing key makes this an empty Optional; the key uses the hash as given, with no case
		// folding.
		byte[] value = store.getWithString(createCommitHashKey(headCommit));
		return Optional.ofNullable(StorageUtils.deserialize(value));
	}

	/** Retrieves a merge request for a given identifier */
	public Optional<MergeRequest> getMergeRequest(MergeRequestIdentifier identifier) throws StorageException {
		Optional<String> commit = getHeadCommitForMergeRequest(identifier);
		if (commit.isPresent()) {
			return getMergeRequest(commit.get());
		}
		return Optional.empty();
	}

	/** Returns a list of all merge requests */
	public List<MergeRequest> getAllMergeRequests() throws StorageException {
		ResultListCallback<MergeRequest> result = new ResultListCallback<>();
		// Scans only the c2m prefix, so every stored merge request is read once and the m2c and lp
		// entries are skipped.
		store.scan(COMMIT_TO_MERGEREQUEST_PREFIX, result);
		return result.getResultOrThrowException();
	}

	/** Retrieves the head commit of the merge request with the given identifier */
	public Optional<String> getHeadCommitForMergeRequest(MergeRequestIdentifier identifier) throws StorageException {
		byte[] value = store.getWithString(createMergeRequestKey(identifier));
		return Optional.ofNullable(StringUtils.bytesToString(value));
	}

	/**
	 * Associates a merge request with the commit to which it currently points by
	 * name while removing previously existing maps. This returns true if anything
	 * changed in the index.
	 */
	public boolean reassociateMergeRequest(MergeRequest mergeRequest) throws StorageException {
		Optional<String> existingCommit = getHeadCommitForMergeRequest(mergeRequest.identifier);
		MergeRequest existingMergeRequest = null;
		if (existingCommit.isPresent()) {
			String commitHashKey = createCommitHashKey(existingCommit.get());
			existingMergeRequest = StorageUtils.deserialize(store.getWithString(commitHashKey));
			// The old commit entry is removed first so a moved head leaves no stale c2m entry; if
			// the head is unchanged, the put below writes it again.
			store.removeWithString(commitHashKey);
		}

		PairList<String, byte[]> keysValues = new PairList<>();
		String headCommit = mergeRequest.sourceHead;
		// Both directions are written in one batch so the m2c and c2m entries point at each other.
		keysValues.add(createMergeRequestKey(mergeRequest.identifier), StringUtils.stringToBytes(headCommit));
		keysValues.add(createCommitHashKey(headCommit), StorageUtils.serialize(mergeRequest));
		store.putWithStrings(keysValues);

		// Returns true when nothing was stored before or the stored merge request differs, so
		// re-storing an identical one reports no change.
		return existingMergeRequest == null || !existingMergeRequest.equals(mergeRequest);
	}

	/** Removes the passed merge request */
	public void removeMergeRequest(MergeRequestIdentifier identifier) throws StorageException {
		Optional<String> existingCommit = getHeadCommitForMergeRequest(identifier);
		if (existingCommit.isPresent()) {
			// Only acts when an m2c entry exists; a c2m entry without its m2c partner is left
			// untouched.
			store.removeWithStrings(Arrays.asList(createMergeRequestKey(identifier),
					createCommitHashKey(existingCommit.get())));
		}
	}

	/**
	 * In the code collaboration platform, repositories can be accessed through
	 * different URLs. These URLs contain a virtual part called /repos/ sometimes.
	 * We need to remove this to avoid confusion when comparing repository names
	 * with the key. The index is case-insensitive, so we need to unify the repository
	 * name prior to adding to or querying from the index.
	 */
	public static String sanitizeRepositoryName(String repositoryName) {
		// Example: "Org/Repos/Foo" becomes "org/foo", so both URL forms map to one key.
		return repositoryName.toLowerCase().replace("/repos/", "/");
	}

	/**
	 * Creates a key, which identifies merge requests by their unique identifier,
	 * for use in {@link #store} get/put/remove/scan operations. This key starts
	 * with {@link #MERGEREQUEST_TO_COMMIT_PREFIX}, so it can only be used for
	 * commit hashes related to the passed identifier, not equal to them.
	 */
	private static String createMergeRequestKey(MergeRequestIdentifier identifier) {
		// The same repository spelled in either case or with "/repos/" yields one key, e.g.
		// "m2c:org/foo#42".
		return MERGEREQUEST_TO_COMMIT_PREFIX + sanitizeRepositoryName(identifier.repositoryName) + SEPARATOR + identifier.id;
	}

	/**
	 * Creates a key that can be used in {@link #store} get/put/remove/scan
	 * operations. This key starts with {@link #COMMIT_TO_MERGEREQUEST_PREFIX},
	 * so it only works for identifiers attached to the passed commit hash.
	 */
	private static String createCommitHashKey(String commitHash) {
		return COMMIT_TO_MERGEREQUEST_PREFIX + commitHash;
	}

	/**
	 * Creates a key for a repository name that can be used in {@link #store} get/put/remove/scan
	 * operations. This key starts with {@link #LAST_POLL_PREFIX},
	 * so it only works for identifiers attached for {@link #store} operations related to the timestamp of the last polling for merge requests.
	 */
	private static String createLastPollKey(String repositoryName) {
		return LAST_POLL_PREFIX + sanitizeRepositoryName(repositoryName);
	}

	/**
	 * Gets the last poll operation timestamp for the specified repository or
	 * {@link Instant#EPOCH} if no timestamp is stored.
	 */
	public Instant getLastPollTimestamp(String repositoryName) throws StorageException {
		byte[] value = store.getWithString(createLastPollKey(repositoryName));

		// Repositories never polled read as EPOCH, so the first interval check always passes.
		if (value == null) {
			return Instant.EPOCH;
		} else {
			// Stored as epoch milliseconds, so sub-millisecond precision of the saved Instant is
			// lost.
			return Instant.ofEpochMilli(ByteArrayUtils.byteArrayToLong(value));
		}
	}

	/**
	 * Sets the last poll operation timestamp for the specified repository.
	 */
	public void setLastPollTimestamp(String repositoryName, Instant lastPollTimestamp) throws StorageException {
		store.putWithString(createLastPollKey(repositoryName), ByteArrayUtils.longToByteArray(lastPollTimestamp.toEpochMilli()));
	}
}
