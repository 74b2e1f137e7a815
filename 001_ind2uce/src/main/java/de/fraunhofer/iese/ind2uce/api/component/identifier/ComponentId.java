package de.fraunhofer.iese.ind2uce.api.component.identifier;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

/**
 * Identifier of a component.
 */
public class ComponentId extends Ind2uceEntity {

    private final String identifier;

    /**
     * @param identifier the identifier string
     */
    public ComponentId(final String identifier) {
        this.identifier = identifier;
    }
}
