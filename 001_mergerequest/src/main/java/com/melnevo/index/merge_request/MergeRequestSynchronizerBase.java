/*
 * Keeps the merge request index in step with a code collaboration platform for one repository.
 * execute builds a provider through the subclass and skips the run if the repository's last poll
 * is within the polling interval. Otherwise it removes or re-associates each merge request the
 * provider lists. It then re-fetches, one by one, stored merge requests the provider did not list,
 * so closed or changed ones are updated too. The poll timestamp is written only after all of this
 * succeeds.
 */
package com.melnevo.index.merge_request;

import com.melnevo.index.repository.git.common.GitRepositoryManagementConnectorDescriptorBase;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.conqat.engine.index.accounts.ExternalCredentials;
import org.conqat.engine.index.accounts.ExternalCredentialsIndex;
import org.conqat.engine.index.core.annotations.AnalysisStep;
import org.conqat.engine.index.core.annotations.EIndexAccessMode;
import org.conqat.engine.index.core.annotations.GlobalIndexAccess;
import org.conqat.engine.index.core.annotations.IndexAccess;
import org.conqat.engine.index.core.step.AnalysisStepBase;
import org.conqat.engine.index.option.ServerOptionIndex;
import org.conqat.engine.index.repository.base.AccountBasedRepositoryConnectorBase;
import org.conqat.engine.persistence.store.StorageException;
import org.conqat.engine.service.shared.client.ServiceCallException;

@AnalysisStep
public abstract class MergeRequestSynchronizerBase<Provider extends MergeRequestProvider<?>> extends AnalysisStepBase {

	private static final Logger LOGGER = LogManager.getLogger();

	@GlobalIndexAccess(EIndexAccessMode.READ_ONLY)
	protected ServerOptionIndex serverOptionIndex;

	@IndexAccess(EIndexAccessMode.READ_WRITE)
	protected MergeRequestIndex mergeRequestIndex;

	@GlobalIndexAccess(EIndexAccessMode.READ_ONLY)
	private ExternalCredentialsIndex externalCredentialsIndex;

	@Override
	public void execute() throws StorageException {
		try {
			Provider provider = createMergeRequestProvider();

			// If we have recently checked, we don't need to check again.
			if (!lastPollTimeExceedsInterval(provider.getRepositoryName())) {
				// Returning here leaves the stored timestamp untouched, so the interval keeps
				// counting from the last completed poll.
				return;
			}

			List<MergeRequest> mergeRequests = provider.getMergeRequests();

			for (MergeRequest mergeRequest : mergeRequests) {
				if (mergeRequest.shouldBeRemovedFromIndex()) {
					mergeRequestIndex.removeMergeRequest(mergeRequest.identifier);
				} else {
					mergeRequestIndex.reassociateMergeRequest(mergeRequest);
				}
			}
			updateNotOpenMergeRequests(provider, mergeRequests);
			// Reached only when every step above succeeded, so a ServiceCallException leaves the
			// old timestamp and the next run polls again.
			mergeRequestIndex.setLastPollTimestamp(provider.getRepositoryName(), Instant.now());
		} catch (ServiceCallException e) {
			// Only platform errors are caught here; a StorageException from the index propagates
			// to the caller.
			LOGGER.error(e.getMessage(), e);
		}
	}

	private boolean lastPollTimeExceedsInterval(String repositoryName) throws StorageException {
		Instant lastPollTimestamp = mergeRequestIndex.getLastPollTimestamp(repositoryName);
		// With no stored value the index returns Instant.EPOCH, so the first run for a repository
		// always polls.
		return lastPollTimestamp.plusSeconds(GitRepositoryManagementConnectorDescriptorBase.MERGE_REQUEST_POLLING_INTERVAL_SECONDS)
				.isBefore(Instant.now());
	}

	/** Initializes the Provider with repository specific credentials */
	protected abstract Provider createMergeRequestProvider() throws StorageException, ServiceCallException;

	protected ExternalCredentials getExternalCredentials(String accountIdentifier) throws StorageException {
		// An unknown account aborts provider creation with a StorageException instead of yielding
		// empty credentials.
		return AccountBasedRepositoryConnectorBase.getExternalCredentials(accountIdentifier, externalCredentialsIndex)
				.orElseThrow(() -> new StorageException("Account doesn't exist: " + accountIdentifier));
	}

	private void updateNotOpenMergeRequests(Provider provider, List<MergeRequest> mergeRequests) throws StorageException, ServiceCallException {
		List<MergeRequest> storedMergeRequests = mergeRequestIndex.getAllMergeRequests();
		// removeAll compares by MergeRequest.equals, and the loop in execute has just stored each
		// listed merge request, so what remains are stored entries the provider did not list,
		// including those of other repositories.
		storedMergeRequests.removeAll(mergeRequests);

		LOGGER.info("Found {} MRs, which are stored, but not listed as open on "
						+ "the code collaboration platform with ids {}", storedMergeRequests.size(),
				storedMergeRequests.stream().map(storedMergeRequest -> storedMergeRequest.identifier.toString())
						.collect(Collectors.joining(",")));

		String repositoryName = getRepositoryName();
		for (MergeRequest storedMergeRequest : storedMergeRequests) {
			// The index scan covers every repository, so entries belonging to another repository
			// are skipped here.
			if (!repositoryName.equals(storedMergeRequest.getRepositoryName())) {
				continue;
			}
			// The provider returns null both when the platform has no such merge request and when
			// it is unsupported, such as a cross-repository one; either way the stored entry is
			// removed by its stored identifier.
			MergeRequest mergeRequest = provider.getMergeRequest(storedMergeRequest.getId());
			if (mergeRequest == null) {
				mergeRequestIndex.removeMergeRequest(storedMergeRequest.identifier);
			} else if (mergeRequest.shouldBeRemovedFromIndex()) {
				mergeRequestIndex.removeMergeRequest(mergeRequest.identifier);
			} else {
				mergeRequestIndex.reassociateMergeRequest(mergeRequest);
			}
		}
	}

	protected abstract String getRepositoryName();
}
