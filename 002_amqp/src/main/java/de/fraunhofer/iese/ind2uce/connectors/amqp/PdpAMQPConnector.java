/*
 * Presents a policy decision point over AMQP by turning each supported call into a one-way publish
 * through the send methods inherited from AbstractAMQPConnector. Constructors only parse or
 * forward connection details to the parent, which connects during construction. Deploy and update
 * calls join the policy text and the zone id, and in updatePolicyWithNewId also the old policy
 * identifier, into one string with literal ~~ZONEID~~ and ~~OLDPOLICYID~~ separators. Revocation
 * and blacklist calls send Gson JSON instead. Calls that need an answer from the decision point
 * have no AMQP path here and throw UnsupportedOperationException.
 */
package de.fraunhofer.iese.ind2uce.connectors.amqp;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;
import de.fraunhofer.iese.ind2uce.api.component.ComponentType;
import de.fraunhofer.iese.ind2uce.api.component.exception.EvaluationUndecidableException;
import de.fraunhofer.iese.ind2uce.api.component.exception.PolicyUpdateException;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.component.interfaces.IPolicyDecisionPoint;
import de.fraunhofer.iese.ind2uce.api.policy.AuthorizationDecision;
import de.fraunhofer.iese.ind2uce.api.policy.Event;
import de.fraunhofer.iese.ind2uce.api.policy.identifier.PolicyId;
import de.fraunhofer.iese.ind2uce.connectors.Authentication;
import de.fraunhofer.iese.ind2uce.connectors.Connector;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Connector( protocol = "amqp", type = ComponentType.PDP )
public class PdpAMQPConnector extends AbstractAMQPConnector implements IPolicyDecisionPoint, Serializable
{

    private static final long serialVersionUID = 3084799683945714423L;


    public PdpAMQPConnector( final String uri )
        throws RemoteException, IllegalArgumentException
    {
        // URI.create throws IllegalArgumentException on malformed text before any connection is
        // attempted.
        this( URI.create( uri ) );
    }


    public PdpAMQPConnector( final String uri, final Authentication authentication )
        throws RemoteException, IllegalArgumentException
    {
        this( URI.create( uri ), authentication );
    }


    public PdpAMQPConnector( final String scheme, final String host, final int port, final String name,
                             final String username, final String password )
    {
        super( scheme, host, port, name, username, password );
    }


    public PdpAMQPConnector( final URI uri, final Authentication authentication )
        throws RemoteException
    {
        super( uri, authentication );
    }


    public PdpAMQPConnector( final URI uri )
        throws RemoteException
    {
        super( uri );
    }


    public boolean clearAllCaches()
        throws IOException
    {
        // Returns false instead of throwing when the publish fails.
        return this.sendClearCacheMessageViaRabbitMQ();
    }


    public AuthorizationDecision decisionRequest( Event event )
        throws IOException, EvaluationUndecidableException
    {
        throw new UnsupportedOperationException( "Not implemented yet." );
    }


    public Map<Event, AuthorizationDecision> timerDecisionRequest( List<Event> events )
        throws IOException, EvaluationUndecidableException
    {
        // Each event is published as its own JSON message on the event exchange.
        this.sendEventMessageViaRabbitMQ( events );
        return null;
    }


    public boolean deploy( String policy, String zoneId )
        throws IOException
    {
        if ( null == policy )
        {
            throw new IllegalArgumentException( "A policy string must be provided." );
        }
        // For example, policy P and zone z give P~~ZONEID~~z. A null zoneId becomes the literal
        // text null.
        return this.sendDeployMessageViaRabbitMQ( policy + "~~ZONEID~~" + zoneId );
    }


    public boolean addToBlacklist( List<EnforcementScopeId> ids )
        throws IOException
    {
        // Null is rejected, but an empty list is still sent, as a message holding [].
        if ( null == ids )
        {
            throw new IllegalArgumentException( "A list of IDs must be provided." );
        }
        return this.sendBlackListMessageViaRabbitMQ( ids );
    }


    public boolean removeFromBlacklist( List<EnforcementScopeId> ids )
        throws IOException
    {
        if ( null == ids )
        {
            throw new IllegalArgumentException( "A list of IDs must be provided." );
        }
        return this.sendRemoveFromBlackListMessageViaRabbitMQ( ids );
    }


    public List<PolicyId> listDeployedPolicies()
        throws IOException
    {
        throw new UnsupportedOperationException( "Not implemented yet." );
    }


    public boolean revokePolicy( PolicyId policyId )
        throws IOException
    {
        if ( null == policyId )
        {
            throw new IllegalArgumentException( "A policyId object must be provided." );
        }
        // The id is sent in its Gson JSON form on the revoke exchange.
        return this.sendRevokeMessageViaRabbitMQ( Ind2uceEntity.getGson().toJson( policyId ) );
    }


    public boolean updatePolicy( String policy, String zoneId )
        throws IOException
    {
        if ( null == policy )
        {
            throw new IllegalArgumentException( "A policy string must be provided." );
        }
        // Builds the same format as deploy but publishes it on the update exchange.
        return this.sendUpdateMessageViaRabbitMQ( policy + "~~ZONEID~~" + zoneId );
    }


    public String getHealth()
        throws IOException
    {
        throw new UnsupportedOperationException( "Not implemented yet." );
    }


    public boolean updatePolicyWithNewId( String policy, PolicyId oldPolicyId, String zoneId )
        throws IOException, IllegalArgumentException, PolicyUpdateException
    {
        if ( null == policy )
        {
            throw new IllegalArgumentException( "A policy string must be provided." );
        }
        // For example, policy P, zone z and an old id whose identifier is x give
        // P~~ZONEID~~z~~OLDPOLICYID~~x, which is published on the same exchange that updatePolicy
        // uses.
        return this.sendUpdateDeployedMessageViaRabbitMQ( policy + "~~ZONEID~~" + zoneId + "~~OLDPOLICYID~~" +
                                                          oldPolicyId.getIdentifier() );
    }
}
