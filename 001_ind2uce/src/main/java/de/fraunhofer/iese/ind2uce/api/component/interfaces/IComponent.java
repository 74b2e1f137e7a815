package de.fraunhofer.iese.ind2uce.api.component.interfaces;

import de.fraunhofer.iese.ind2uce.api.component.identifier.ComponentId;

import java.io.IOException;

/**
 * An IND2UCE component.
 */
public interface IComponent {

    /**
     * @return the id of this component
     * @throws IOException if the component cannot be reached
     */
    ComponentId getId() throws IOException;

    /**
     * Resets the component.
     *
     * @return whether the reset was sent
     * @throws IOException if the component cannot be reached
     */
    boolean reset() throws IOException;

    /**
     * Initializes the component.
     *
     * @param params the initialization parameters
     * @return whether the component was initialized
     * @throws IOException if the component cannot be reached
     */
    boolean initialize(String... params) throws IOException;
}
