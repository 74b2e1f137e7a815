package de.fraunhofer.iese.ind2uce.api.policy;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

/**
 * The decision a PDP takes on an event.
 */
public class AuthorizationDecision extends Ind2uceEntity {
}
