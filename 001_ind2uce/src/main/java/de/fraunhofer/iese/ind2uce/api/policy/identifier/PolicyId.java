package de.fraunhofer.iese.ind2uce.api.policy.identifier;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

/**
 * Identifier of a policy.
 */
public class PolicyId extends Ind2uceEntity {

    private final String identifier;

    /**
     * @param identifier the identifier string
     */
    public PolicyId(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * @return the identifier string
     */
    public String getIdentifier() {
        return this.identifier;
    }
}
