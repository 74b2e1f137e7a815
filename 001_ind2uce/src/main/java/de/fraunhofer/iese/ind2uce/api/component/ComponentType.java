package de.fraunhofer.iese.ind2uce.api.component;

/**
 * Kinds of IND2UCE components.
 */
public enum ComponentType {
    /**
     * Policy decision point.
     */
    PDP
}
