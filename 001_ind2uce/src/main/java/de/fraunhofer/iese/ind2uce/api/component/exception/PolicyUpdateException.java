package de.fraunhofer.iese.ind2uce.api.component.exception;

/**
 * Thrown when a deployed policy cannot be updated.
 */
public class PolicyUpdateException extends Exception {

    private static final long serialVersionUID = 1L;
}
