/*
 * Opens one RabbitMQ connection and channel per instance from an amqp URI or its parts. It
 * declares a fixed set of fanout exchanges on that channel and gives subclasses protected send
 * methods, each of which publishes one message to one of those exchanges. Construction goes
 * through initialize, which checks scheme and host, then through setupAMQPConnection, which
 * configures a ConnectionFactory, connects, opens the channel and declares the exchanges; a
 * failure at any of these steps surfaces as IllegalArgumentException. The send methods share the
 * channel field and report publish failure as false instead of throwing. Payloads are either Gson
 * JSON or strings built by the caller.
 */
package de.fraunhofer.iese.ind2uce.connectors.amqp;

import com.google.gson.Gson;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;
import de.fraunhofer.iese.ind2uce.api.component.identifier.ComponentId;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.component.interfaces.IComponent;
import de.fraunhofer.iese.ind2uce.api.policy.Event;
import de.fraunhofer.iese.ind2uce.connectors.Authentication;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAMQPConnector implements IComponent, Serializable {
    private static final Logger LOG = LoggerFactory.getLogger( AbstractAMQPConnector.class );

    /**
     * Names of the exchanges published to. Each is declared as fanout, so every queue bound to it
     * receives every message, and the empty routing key passed by the send methods plays no part
     * in delivery.
     */
    private static final String EXCHANGE_PDP_CLEAR_PDP_CACHES = "ind2uce.clearPDPCaches";
    private static final String EXCHANGE_PDP_RESET = "ind2uce.reset";
    private static final String EXCHANGE_PDP_REVOKE_POLICY = "ind2uce.revokePolicy";
    private static final String EXCHANGE_PDP_UPDATE_POLICY = "ind2uce.updatePolicy";
    private static final String EXCHANGE_PDP_DEPLOY_POLICY = "ind2uce.deployPolicy";
    private static final String EXCHANGE_PDP_ADD_TO_BLACKLIST = "ind2uce.addToBlacklist";
    private static final String EXCHANGE_PDP_REMOVE_FROM_BLACKLIST = "ind2uce.scopeReset";
    private static final String EXCHANGE_PDP_EVENT = "ind2uce.event";
    

    public static final String HEADER_NAME_URN = "ind2uce-urn";
    private static final String AMQP_TYPE_FANOUT = "fanout";
    private static final String ERROR_MESSAGE_SENDING_AMQP_MESSAGE = "Error while sending message via rabbit mq";


    private static final long serialVersionUID = 7329841237178547435L;
    public static final String VERSION = "3.0.23-SNAPSHOT";

    /**
     * Transient, so it is left out of serialized state.
     */
    protected final transient Gson gson = Ind2uceEntity.getGson();

    /**
     * Text form of the connection target, shown by toString. Each constructor sets it only after
     * initialize has returned, so a failed connection never produces an instance.
     */
    private String baseUrl;

    /**
     * Both fields are transient and are set only by setupAMQPConnection during construction; every
     * publish and the open check in getId go through the channel.
     */
    private transient Connection rabbitMQConnection;
    private transient Channel rabbitMQChannel;

    public AbstractAMQPConnector( URI uri )
    {
        assertNotNull( uri );

        // User info is split on colons and only the first two parts are used. For example, u:p:q
        // gives username u and password p.
        if ( uri.getUserInfo() != null )
        {
            LOG.debug( "Using supplied username/password to connect to amqp server." );
            String[] userInfo = uri.getUserInfo().split( ":" );

            if ( userInfo.length < 2 )
            {
                LOG.warn( "URL must contain username and password!" );
                throw new IllegalArgumentException( "URL must contain username and password!" );
            }

            this.initialize( uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), userInfo[0], userInfo[1] );
        }
        else
        {
            LOG.debug( "Using default username/password to connect to amqp server. No credentials supplied." );
            // Null credentials leave the ConnectionFactory's own default username and password in
            // place.
            this.initialize( uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), null, null );
        }

        this.baseUrl = uri.toASCIIString();
    }

    private void assertNotNull( URI uri )
    {
        if ( uri == null )
        {
            LOG.warn( "URL must not be null" );
            throw new IllegalArgumentException( "URL must not be null" );
        }
    }


    /**
     * baseUrl is built by plain concatenation, so a null username or password appears as the text
     * null, and a name with a leading slash gives a double slash.
     */
    public AbstractAMQPConnector( String scheme, String host, int port, String name, String username,
                                  String password )
    {
        this.initialize( scheme, host, port, name, username, password );
        this.baseUrl = scheme + "://" + username + ":" + password + "@" + host + ":" + port + "/" + name;
    }


    /**
     * Username and password come from toString of the Authentication principal and credentials;
     * any user info in the URI is ignored.
     */
    public AbstractAMQPConnector( URI uri, Authentication authentication )
    {
        assertNotNull( uri );
        this.initialize( uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(),
                         authentication.getPrincipal().toString(), authentication.getCredentials().toString() );
        this.baseUrl = uri.toASCIIString();
    }


    private void initialize( final String scheme, final String host, final int port, final String name,
                             final String username, final String password )
    {
        // A null scheme is accepted. Any other value except exactly amqp, including amqps, is
        // rejected before any connection is attempted.
        if ( null != scheme && !"amqp".equals( scheme ) )
        {
            LOG.warn( "Scheme " + scheme + " not supported." );
            throw new IllegalArgumentException( "Scheme " + scheme + " not supported" );
        }

        if ( host == null )
        {
            LOG.warn( "Host must not be null" );
            throw new IllegalArgumentException( "Host must not be null" );
        }

        this.setupAMQPConnection( host, port, name, username, password );
    }


    public boolean initialize( String... params )
        throws IOException
    {
        throw new UnsupportedOperationException( "initialize via rabbitMQ is not implemented yet." );
    }


    private void setupAMQPConnection( String host, int port, String name, String username, String password )
    {
        final ConnectionFactory rabbitMQconnectionFactory = new ConnectionFactory();

        rabbitMQconnectionFactory.setHost( host );
        // A non-positive port, such as the -1 that URI.getPort returns when no port is given,
        // falls back to the standard AMQP port.
        rabbitMQconnectionFactory.setPort( ( port > 0 ? port : ConnectionFactory.DEFAULT_AMQP_PORT ) );

        // Credentials are applied only as a pair; if either is null, both stay at the factory
        // defaults.
        if ( null != username && null != password )
        {
            rabbitMQconnectionFactory.setUsername( username );
            rabbitMQconnectionFactory.setPassword( password );
        }

        // URI paths begin with a slash, which is stripped, so /vh selects virtual host vh. A name
        // of length 0 or 1, such as a bare /, keeps the factory's default virtual host.
        if ( name != null && name.length() > 1 )
        {
            if ( name.startsWith( "/" ) )
            {
                rabbitMQconnectionFactory.setVirtualHost( name.substring( 1 ) );
            }
            else
            {
                rabbitMQconnectionFactory.setVirtualHost( name );
            }
        }

        //set heartbeat for 20 seconds by default
        rabbitMQconnectionFactory.setRequestedHeartbeat( 20 );


        try
        {
            this.rabbitMQConnection = rabbitMQconnectionFactory.newConnection();
            this.rabbitMQChannel = this.rabbitMQConnection.createChannel();

            // Exchanges are declared right after the channel opens, so the exchanges that later
            // publishes target already exist.
            this.declareExchanges();
        }
        catch ( IOException | TimeoutException e )
        {
            LOG.error( "Error while establishing connection to RabbitMQ", e );
            // A connection opened before the failure is closed, and its heartbeat thread with it.
            if ( null != this.rabbitMQConnection )
            {
                this.rabbitMQConnection.abort();
            }
            // Rethrown unchecked, keeping only the cause's message text, and this propagates out
            // of the constructor.
            throw new IllegalArgumentException( "Error while establishing connection to RabbitMQ: " + e.getMessage() );
        }
    }


    private void declareExchanges()
        throws IOException
    {
        // When there is no channel, declaration is skipped without an error.
        if ( null == this.rabbitMQChannel )
        {
            return;
        }

        try
        {
            //the durable flag is set to true, so that the exchanges survive when the server restarts
            //the autoDelete flag is set to true, so that the exchange is removed once no queue is bound to it anymore
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_DEPLOY_POLICY, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_REVOKE_POLICY, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_RESET, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_CLEAR_PDP_CACHES, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_EVENT, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_UPDATE_POLICY, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_ADD_TO_BLACKLIST, AMQP_TYPE_FANOUT, true, true, null );
            this.rabbitMQChannel
                .exchangeDeclare( EXCHANGE_PDP_REMOVE_FROM_BLACKLIST, AMQP_TYPE_FANOUT, true, true, null );
        }
        catch ( IOException e )
        {
            LOG.error( "Error declaring amqp exchanges.", e );
            // Rethrown after logging so that setupAMQPConnection can convert it into
            // IllegalArgumentException.
            throw e;
        }
    }


    /**
     * When the object is collected, the channel is closed before the connection that owns it.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        if ( rabbitMQChannel != null )
        {
            rabbitMQChannel.close();
        }

        if ( rabbitMQConnection != null )
        {
            rabbitMQConnection.close();
        }

        super.finalize();
    }


    public boolean reset()
        throws IOException
    {
        // The payload is a fixed marker and the exchange carries the meaning. The method returns
        // true only when the publish did not throw, because a failure propagates as IOException.
        this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_RESET, "", null, "r".getBytes() );
        return true;
    }


    public ComponentId getId()
        throws IOException
    {
        // Returns a fixed identifier while the channel is open and null once the channel has
        // closed.
        if ( this.rabbitMQChannel.isOpen() )
        {
            return new ComponentId( "urn:component:ind2uce:pdp:AMQP-online" );
        }
        else
        {
            return null;
        }
    }


    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.getClass().getSimpleName() + ": " + this.baseUrl;
    }


    /**
     * @return the baseUrl
     */
    public String getBaseUrl()
    {
        return baseUrl;
    }


    /**
     * @param baseUrl the baseUrl to set
     */
    public void setBaseUrl( String baseUrl )
    {
        this.baseUrl = baseUrl;
    }


    protected boolean sendBlackListMessageViaRabbitMQ( List<EnforcementScopeId> items )
    {
        try
        {
            // The whole list goes out as a single message holding one JSON array.
            this.rabbitMQChannel
                .basicPublish( EXCHANGE_PDP_ADD_TO_BLACKLIST, "", null, Ind2uceEntity.getGson().toJson( items ).getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendRemoveFromBlackListMessageViaRabbitMQ( List<EnforcementScopeId> items )
    {
        try
        {
            // Same JSON array format as the blacklist add, but published to the exchange named
            // scopeReset.
            this.rabbitMQChannel
                .basicPublish( EXCHANGE_PDP_REMOVE_FROM_BLACKLIST, "", null, Ind2uceEntity.getGson().toJson( items ).getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendDeployMessageViaRabbitMQ( String message )
    {
        try
        {
            // The string is converted to bytes with the platform default charset.
            this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_DEPLOY_POLICY, "", null, message.getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendRevokeMessageViaRabbitMQ( String message )
    {
        try
        {
            this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_REVOKE_POLICY, "", null, message.getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendUpdateMessageViaRabbitMQ( String message )
    {
        try
        {
            this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_UPDATE_POLICY, "", null, message.getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendUpdateDeployedMessageViaRabbitMQ( String message )
    {
        try
        {
            // Publishes to the same exchange as sendUpdateMessageViaRabbitMQ. Receivers can tell
            // the two apart only by the payload, which for updatePolicyWithNewId carries the extra
            // ~~OLDPOLICYID~~ part.
            this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_UPDATE_POLICY, "", null, message.getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendClearCacheMessageViaRabbitMQ()
    {
        try
        {
            // Fixed marker payload; the exchange alone identifies the request.
            this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_CLEAR_PDP_CACHES, "", null, "cc".getBytes() );
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }


    protected boolean sendEventMessageViaRabbitMQ( List<Event> events )
    {
        try
        {
            // One message per event, in list order. If a publish fails, events already sent stay
            // sent, the rest are skipped and false is returned. An empty list publishes nothing
            // and returns true.
            for ( Event e : events )
            {
                this.rabbitMQChannel.basicPublish( EXCHANGE_PDP_EVENT, "", null,
                                                   Ind2uceEntity.getGson().toJson( e ).getBytes() );
            }
        }
        catch ( IOException e )
        {
            LOG.error( ERROR_MESSAGE_SENDING_AMQP_MESSAGE, e );
            return false;
        }
        return true;
    }

}
