package de.fraunhofer.iese.ind2uce.example;

import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.policy.AuthorizationDecision;
import de.fraunhofer.iese.ind2uce.api.policy.Event;
import de.fraunhofer.iese.ind2uce.api.policy.identifier.PolicyId;
import de.fraunhofer.iese.ind2uce.connectors.amqp.PdpAMQPConnector;
import de.fraunhofer.iese.ind2uce.json.GsonEditor;
import de.fraunhofer.iese.ind2uce.logger.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Hands policies and events on to the PDP.
 */
@RestController
public class PolicyController {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyController.class);

    @Autowired
    private PdpAMQPConnector pdp;

    @Autowired
    @Qualifier("enforcementScopeId")
    private EnforcementScopeId enforcementScopeId;

    /**
     * Request parameters of these types are given as JSON.
     *
     * @param binder the binder of the request
     */
    @InitBinder
    public void initBinder(final WebDataBinder binder) {
        binder.registerCustomEditor(EnforcementScopeId.class, new GsonEditor(EnforcementScopeId.class));
        binder.registerCustomEditor(PolicyId.class, new GsonEditor(PolicyId.class));
    }

    /**
     * @return the enforcement scope of this service
     */
    @GetMapping("/scope")
    public EnforcementScopeId scope() {
        return this.enforcementScopeId;
    }

    /**
     * @param policy the policy to deploy
     * @param scope the enforcement scope whose zone gets the policy
     * @return whether the policy was sent
     * @throws IOException if the PDP cannot be reached
     */
    @PostMapping("/policies")
    public boolean deploy(@RequestBody final String policy, @RequestParam final EnforcementScopeId scope)
            throws IOException {
        final boolean sent = this.pdp.deploy(policy, scope.getIdentifier());
        LOG.info("Deployed policy to zone {}: {}", scope.getIdentifier(), sent);
        return sent;
    }

    /**
     * @param id the policy to revoke
     * @return whether the revocation was sent
     * @throws IOException if the PDP cannot be reached
     */
    @DeleteMapping("/policies")
    public boolean revoke(@RequestParam final PolicyId id) throws IOException {
        final boolean sent = this.pdp.revokePolicy(id);
        LOG.info("Revoked policy {}: {}", id.getIdentifier(), sent);
        return sent;
    }

    /**
     * @param events the events to publish
     * @return what the PDP answers
     * @throws Exception if the PDP cannot be reached or decide
     */
    @PostMapping("/events")
    public Map<Event, AuthorizationDecision> events(@RequestBody final List<Event> events) throws Exception {
        LOG.info("Publishing {} events", events.size());
        return this.pdp.timerDecisionRequest(events);
    }
}
