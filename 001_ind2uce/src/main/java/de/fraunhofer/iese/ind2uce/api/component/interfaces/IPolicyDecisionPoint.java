package de.fraunhofer.iese.ind2uce.api.component.interfaces;

import de.fraunhofer.iese.ind2uce.api.component.exception.EvaluationUndecidableException;
import de.fraunhofer.iese.ind2uce.api.component.exception.PolicyUpdateException;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.policy.AuthorizationDecision;
import de.fraunhofer.iese.ind2uce.api.policy.Event;
import de.fraunhofer.iese.ind2uce.api.policy.identifier.PolicyId;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A policy decision point (PDP): it holds the deployed policies and decides on events.
 */
public interface IPolicyDecisionPoint extends IComponent {

    /**
     * @return whether the caches were cleared
     * @throws IOException if the PDP cannot be reached
     */
    boolean clearAllCaches() throws IOException;

    /**
     * @param event the event to decide on
     * @return the decision
     * @throws IOException if the PDP cannot be reached
     * @throws EvaluationUndecidableException if no decision can be taken
     */
    AuthorizationDecision decisionRequest(Event event) throws IOException, EvaluationUndecidableException;

    /**
     * @param events the events to decide on
     * @return the decision for each event
     * @throws IOException if the PDP cannot be reached
     * @throws EvaluationUndecidableException if no decision can be taken
     */
    Map<Event, AuthorizationDecision> timerDecisionRequest(List<Event> events)
            throws IOException, EvaluationUndecidableException;

    /**
     * @param policy the policy to deploy
     * @param zoneId the zone to deploy it to
     * @return whether the policy was deployed
     * @throws IOException if the PDP cannot be reached
     */
    boolean deploy(String policy, String zoneId) throws IOException;

    /**
     * @param ids the enforcement scopes to add to the blacklist
     * @return whether they were added
     * @throws IOException if the PDP cannot be reached
     */
    boolean addToBlacklist(List<EnforcementScopeId> ids) throws IOException;

    /**
     * @param ids the enforcement scopes to remove from the blacklist
     * @return whether they were removed
     * @throws IOException if the PDP cannot be reached
     */
    boolean removeFromBlacklist(List<EnforcementScopeId> ids) throws IOException;

    /**
     * @return the ids of the deployed policies
     * @throws IOException if the PDP cannot be reached
     */
    List<PolicyId> listDeployedPolicies() throws IOException;

    /**
     * @param policyId the policy to revoke
     * @return whether the policy was revoked
     * @throws IOException if the PDP cannot be reached
     */
    boolean revokePolicy(PolicyId policyId) throws IOException;

    /**
     * @param policy the new version of a deployed policy
     * @param zoneId the zone the policy is deployed to
     * @return whether the policy was updated
     * @throws IOException if the PDP cannot be reached
     */
    boolean updatePolicy(String policy, String zoneId) throws IOException;

    /**
     * @return the health of the PDP
     * @throws IOException if the PDP cannot be reached
     */
    String getHealth() throws IOException;

    /**
     * @param policy the policy that replaces the old one
     * @param oldPolicyId the id of the replaced policy
     * @param zoneId the zone the policy is deployed to
     * @return whether the policy was updated
     * @throws IOException if the PDP cannot be reached
     * @throws IllegalArgumentException if no policy is given
     * @throws PolicyUpdateException if the policy cannot be updated
     */
    boolean updatePolicyWithNewId(String policy, PolicyId oldPolicyId, String zoneId)
            throws IOException, IllegalArgumentException, PolicyUpdateException;
}
