package de.fraunhofer.iese.ind2uce.connectors.amqp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.policy.Event;
import de.fraunhofer.iese.ind2uce.api.policy.identifier.PolicyId;
import de.fraunhofer.iese.ind2uce.connectors.Authentication;

import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the connector against the RabbitMQ broker on localhost and reads what it publishes from
 * queues of the test's own, bound to the exchanges.
 */
class PdpAMQPConnectorTest
{
    private static final String URL = "amqp://guest:guest@localhost:5672/";

    private Connection connection;
    private Channel channel;

    @BeforeEach
    void connect()
        throws Exception
    {
        this.connection = new ConnectionFactory().newConnection();
        this.channel = this.connection.createChannel();
    }

    /**
     * Closing the connection deletes the exclusive queues the test made.
     */
    @AfterEach
    void disconnect()
        throws Exception
    {
        this.connection.close();
    }

    private String bind( String exchange )
        throws Exception
    {
        String queue = this.channel.queueDeclare().getQueue();
        this.channel.queueBind( queue, exchange, "" );
        return queue;
    }

    private String receive( String queue )
        throws Exception
    {
        for ( int i = 0; i < 50; i++ )
        {
            GetResponse response = this.channel.basicGet( queue, true );
            if ( response != null )
            {
                return new String( response.getBody() );
            }
            Thread.sleep( 100 );
        }
        return null;
    }

    @Test
    void publishesEachControlMessageToItsExchange()
        throws Exception
    {
        PdpAMQPConnector pdp = new PdpAMQPConnector( URL );
        // All queues are bound first: the exchanges are auto-deleted when their last queue goes.
        String deploy = bind( "ind2uce.deployPolicy" );
        String update = bind( "ind2uce.updatePolicy" );
        String revoke = bind( "ind2uce.revokePolicy" );
        String add = bind( "ind2uce.addToBlacklist" );
        String remove = bind( "ind2uce.scopeReset" );
        String caches = bind( "ind2uce.clearPDPCaches" );
        String reset = bind( "ind2uce.reset" );
        String event = bind( "ind2uce.event" );
        List<EnforcementScopeId> scopes = Arrays.asList( new EnforcementScopeId( "s1" ), new EnforcementScopeId( "s2" ) );

        assertEquals( "{\"identifier\":\"urn:component:ind2uce:pdp:AMQP-online\"}",
                      Ind2uceEntity.getGson().toJson( pdp.getId() ) );

        assertEquals( true, pdp.deploy( "policy", "zone" ) );
        assertEquals( "policy~~ZONEID~~zone", receive( deploy ) );

        assertEquals( true, pdp.updatePolicy( "policy", "zone" ) );
        assertEquals( "policy~~ZONEID~~zone", receive( update ) );
        assertEquals( true, pdp.updatePolicyWithNewId( "policy", new PolicyId( "old" ), "zone" ) );
        assertEquals( "policy~~ZONEID~~zone~~OLDPOLICYID~~old", receive( update ) );

        assertEquals( true, pdp.revokePolicy( new PolicyId( "p1" ) ) );
        assertEquals( "{\"identifier\":\"p1\"}", receive( revoke ) );

        String list = "[{\"identifier\":\"s1\"},{\"identifier\":\"s2\"}]";
        assertEquals( true, pdp.addToBlacklist( scopes ) );
        assertEquals( list, receive( add ) );
        assertEquals( true, pdp.removeFromBlacklist( scopes ) );
        assertEquals( list, receive( remove ) );

        assertEquals( true, pdp.clearAllCaches() );
        assertEquals( "cc", receive( caches ) );
        assertEquals( true, pdp.reset() );
        assertEquals( "r", receive( reset ) );

        assertNull( pdp.timerDecisionRequest( Arrays.asList( new Event( "a" ), new Event( "b" ) ) ) );
        assertEquals( "{\"action\":\"a\"}", receive( event ) );
        assertEquals( "{\"action\":\"b\"}", receive( event ) );
        assertNull( receive( event ) );
    }

    @Test
    void connectsWithAuthenticationOrSeparateParts()
        throws Exception
    {
        PdpAMQPConnector withAuthentication =
            new PdpAMQPConnector( "amqp://localhost:5672/", new Authentication( "guest", "guest" ) );
        assertNotNull( withAuthentication.getId() );
        assertEquals( "PdpAMQPConnector: amqp://localhost:5672/", withAuthentication.toString() );

        PdpAMQPConnector fromParts = new PdpAMQPConnector( "amqp", "localhost", 5672, "", "guest", "guest" );
        assertNotNull( fromParts.getId() );
        assertEquals( "PdpAMQPConnector: amqp://guest:guest@localhost:5672/", fromParts.toString() );
    }

    @Test
    void refusesWhatItCannotConnectTo()
        throws Exception
    {
        int closedPort;
        try ( ServerSocket socket = new ServerSocket( 0 ) )
        {
            closedPort = socket.getLocalPort();
        }
        String noBroker = "amqp://guest:guest@localhost:" + closedPort + "/";

        assertThrows( IllegalArgumentException.class, () -> new PdpAMQPConnector( (URI) null ) );
        assertThrows( IllegalArgumentException.class, () -> new PdpAMQPConnector( "amqps://guest:guest@localhost:5672/" ) );
        assertThrows( IllegalArgumentException.class, () -> new PdpAMQPConnector( "amqp://guest@localhost:5672/" ) );
        assertThrows( IllegalArgumentException.class, () -> new PdpAMQPConnector( noBroker ) );
        assertThrows( IllegalArgumentException.class, () -> new PdpAMQPConnector( URL + "noSuchVhost" ) );
    }

    @Test
    void refusesMissingArguments()
        throws Exception
    {
        PdpAMQPConnector pdp = new PdpAMQPConnector( URL );

        assertThrows( IllegalArgumentException.class, () -> pdp.deploy( null, "zone" ) );
        assertThrows( IllegalArgumentException.class, () -> pdp.updatePolicy( null, "zone" ) );
        assertThrows( IllegalArgumentException.class, () -> pdp.updatePolicyWithNewId( null, new PolicyId( "old" ), "zone" ) );
        assertThrows( IllegalArgumentException.class, () -> pdp.revokePolicy( null ) );
        assertThrows( IllegalArgumentException.class, () -> pdp.addToBlacklist( null ) );
        assertThrows( IllegalArgumentException.class, () -> pdp.removeFromBlacklist( null ) );
    }
}
