package de.fraunhofer.iese.ind2uce.api.component.identifier;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

/**
 * Identifier of an enforcement scope.
 */
public class EnforcementScopeId extends Ind2uceEntity {

    private final String identifier;

    /**
     * @param identifier the identifier string
     */
    public EnforcementScopeId(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * @return the identifier string
     */
    public String getIdentifier() {
        return this.identifier;
    }
}
