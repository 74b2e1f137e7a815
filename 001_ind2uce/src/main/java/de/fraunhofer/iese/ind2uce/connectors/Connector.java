package de.fraunhofer.iese.ind2uce.connectors;

import de.fraunhofer.iese.ind2uce.api.component.ComponentType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the connector to a component over a protocol.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Connector {

    /**
     * @return the protocol the connector speaks, such as amqp
     */
    String protocol();

    /**
     * @return the type of the component it connects to
     */
    ComponentType type();
}
